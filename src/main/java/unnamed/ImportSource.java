package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

/**
 * The folder an import from the docstore lands in: its source and root parent id. Sent to the
 * navigation and recents dialogs under "IMPORT_SOURCE_DETAILS".
 */
public class ImportSource implements Parcelable {

    public final String rootParentId;
    public final DocsSource source;

    public ImportSource(String rootParentId, DocsSource source) {
        this.rootParentId = rootParentId;
        this.source = source;
    }

    public ImportSource(Parcel in) {
        this.rootParentId = in.readString();
        int sourceOrdinal = in.readInt();
        this.source = sourceOrdinal < 0 ? null : DocsSource.fromOrdinal(sourceOrdinal);
    }

    public String getRootParentId() {
        return rootParentId;
    }

    public DocsSource getSource() {
        return source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rootParentId);
        dest.writeInt(source == null ? -1 : source.ordinal());
    }

    public static final Parcelable.Creator<ImportSource> CREATOR = new Parcelable.Creator<ImportSource>() {
        @Override
        public ImportSource createFromParcel(Parcel in) {
            return new ImportSource(in);
        }

        @Override
        public ImportSource[] newArray(int size) {
            return new ImportSource[size];
        }
    };
}
