package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

/**
 * A file picked in the navigation dialog for import. The list travels back to DocsActivity under
 * "IMPORT_DATA". Two items are equal when their URIs are, so a row can be unselected by building
 * the item again.
 */
public class ImportItem implements Parcelable {

    public final Uri uri;
    public final DocsSource source;
    public final long restrictionsMask;
    public final int localBitMask;

    public ImportItem(Uri uri, DocsSource source, long restrictionsMask, int localBitMask) {
        this.uri = uri;
        this.source = source;
        this.restrictionsMask = restrictionsMask;
        this.localBitMask = localBitMask;
    }

    public ImportItem(Parcel in) {
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        int sourceOrdinal = in.readInt();
        this.source = sourceOrdinal < 0 ? null : DocsSource.fromOrdinal(sourceOrdinal);
        this.restrictionsMask = in.readLong();
        this.localBitMask = in.readInt();
    }

    public Uri getUri() {
        return uri;
    }

    public DocsSource getSource() {
        return source;
    }

    public long getRestrictionsMask() {
        return restrictionsMask;
    }

    public int getLocalBitMask() {
        return localBitMask;
    }

    /**
     * The item's database id is the last segment of its content URI; a URI without a numeric last
     * segment gives 0.
     */
    public Long getDbId() {
        String last = uri == null ? null : uri.getLastPathSegment();
        try {
            return last == null ? Long.valueOf(0) : Long.valueOf(last);
        } catch (NumberFormatException e) {
            return Long.valueOf(0);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImportItem)) {
            return false;
        }
        ImportItem other = (ImportItem) o;
        return uri == null ? other.uri == null : uri.equals(other.uri);
    }

    @Override
    public int hashCode() {
        return uri == null ? 0 : uri.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeInt(source == null ? -1 : source.ordinal());
        dest.writeLong(restrictionsMask);
        dest.writeInt(localBitMask);
    }

    public static final Parcelable.Creator<ImportItem> CREATOR = new Parcelable.Creator<ImportItem>() {
        @Override
        public ImportItem createFromParcel(Parcel in) {
            return new ImportItem(in);
        }

        @Override
        public ImportItem[] newArray(int size) {
            return new ImportItem[size];
        }
    };
}
