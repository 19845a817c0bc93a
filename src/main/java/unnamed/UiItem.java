package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

/**
 * The identity of a docs item as the screens hand it on between each other (the "UI_ITEM_LIST" of
 * copy, move and add-to-folder): id, type, source, name and the masks the target checks. Two items
 * are equal when id, type and source match. A list row item (DocsListItem) is one too; its values are
 * read through the getters, so it parcels with its own values.
 */
public class UiItem implements Parcelable {
    private String itemId;
    private ItemType itemType;
    private DocsConstants.DocsSource source;
    private String name;
    private long restrictionsMask;
    private int localBitMask;
    private String displayPath;

    protected UiItem() {
    }

    public UiItem(String itemId, ItemType itemType, DocsConstants.DocsSource source, String name,
            long restrictionsMask, int localBitMask) {
        this.itemId = itemId;
        this.itemType = itemType;
        this.source = source;
        this.name = name;
        this.restrictionsMask = restrictionsMask;
        this.localBitMask = localBitMask;
    }

    public UiItem(String itemId, ItemType itemType, DocsConstants.DocsSource source, String name,
            long restrictionsMask, String displayPath) {
        this(itemId, itemType, source, name, restrictionsMask, 0);
        this.displayPath = displayPath;
    }

    protected UiItem(Parcel in) {
        itemId = in.readString();
        int type = in.readInt();
        itemType = type < 0 ? null : ItemType.fromOrdinal(type);
        int src = in.readInt();
        source = src < 0 ? null : DocsConstants.DocsSource.fromOrdinal(src);
        name = in.readString();
        restrictionsMask = in.readLong();
        localBitMask = in.readInt();
        displayPath = in.readString();
    }

    public String getItemId() {
        return itemId;
    }

    public String getId() {
        return getItemId();
    }

    public ItemType getItemType() {
        return itemType;
    }

    public ItemType getType() {
        return getItemType();
    }

    public DocsConstants.DocsSource getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public long getRestrictionsMask() {
        return restrictionsMask;
    }

    public int getLocalBitMask() {
        return localBitMask;
    }

    public String getDisplayPath() {
        return displayPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UiItem)) {
            return false;
        }
        UiItem other = (UiItem) o;
        return java.util.Objects.equals(getItemId(), other.getItemId()) && getItemType() == other.getItemType()
                && getSource() == other.getSource();
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(getItemId(), getItemType(), getSource());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getItemId());
        dest.writeInt(getItemType() == null ? -1 : getItemType().ordinal());
        dest.writeInt(getSource() == null ? -1 : getSource().ordinal());
        dest.writeString(getName());
        dest.writeLong(getRestrictionsMask());
        dest.writeInt(getLocalBitMask());
        dest.writeString(getDisplayPath());
    }

    public static final Parcelable.Creator<UiItem> CREATOR = new Parcelable.Creator<UiItem>() {
        public UiItem createFromParcel(Parcel in) {
            return new UiItem(in);
        }

        public UiItem[] newArray(int size) {
            return new UiItem[size];
        }
    };
}
