/*
 * Holds one document-store item for a navigation dialog: its id, parent and root ids, types,
 * source, name, MIME type, flags and three bit masks. It turns the item into ContentValues keyed
 * by upper-case column names, or writes it to and reads it from a Parcel. Setters and getters only
 * assign and return fields. writeToParcel and readFromParcel must list fields in the same order.
 * Enums go as ordinals, booleans as 1 or 0 ints, and the Uri as a string. The Parcel constructor
 * and CREATOR both go through readFromParcel.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.ItemLocation;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

public class NavigationDialogItem implements Parcelable {
    public String itemId;
    public String parentId;
    public String rootParentId;
    public DOCUMENT_TYPE itemType;
    public DOCUMENT_TYPE parentItemType;
    public String name;
    public String mimeType;
    public String sourceCategory;
    public boolean downloaded;
    public boolean hidden;
    public DocsConstants.Source source;
    public Uri uniqueUri;
    public String filePath;

    public int localBitMask;
    public int secondaryBitMask;
    public long settingsBitMask;
    /**
     * Starts as NONE rather than null, so toString and ordinal calls on it work even when no
     * setter ran.
     */
    public ItemLocation specialItemType = ItemLocation.NONE;
    public boolean protectedItem;

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemType(DOCUMENT_TYPE itemType) {
        this.itemType = itemType;
    }

    public void setLocalBitMask(int localBitMask) {
        this.localBitMask = localBitMask;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentItemType(DOCUMENT_TYPE parentItemType) {
        this.parentItemType = parentItemType;
    }

    public void setProtected(boolean protectedItem) {
        this.protectedItem = protectedItem;
    }

    public void setRootParentId(String rootParentId) {
        this.rootParentId = rootParentId;
    }

    public void setSecondaryBitMask(int secondaryBitMask) {
        this.secondaryBitMask = secondaryBitMask;
    }

    public void setSettingsBitMask(long settingsBitMask) {
        this.settingsBitMask = settingsBitMask;
    }

    public void setSource(DocsConstants.Source source) {
        this.source = source;
    }

    public void setSourceCategory(String sourceCategory) {
        this.sourceCategory = sourceCategory;
    }

    public void setSpecialItemType(ItemLocation specialItemType) {
        this.specialItemType = specialItemType;
    }

    public void setUniqueUri(Uri uniqueUri) {
        this.uniqueUri = uniqueUri;
    }

    public NavigationDialogItem() {

    }

    /**
     * itemType, parentItemType, source, uniqueUri and specialItemType have toString called on
     * them, so a null in any of these throws NullPointerException. The String fields may be null
     * and are stored as null values.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ITEM_ID", itemId);
        values.put("PARENT_ID", parentId);
        values.put("ROOT_PARENT_ID", rootParentId);
        values.put("ITEM_TYPE", itemType.toString());
        values.put("PARENT_ITEM_TYPE", parentItemType.toString());
        values.put("IS_DOWNLOADED", downloaded);
        values.put("IS_HIDDEN", hidden);
        values.put("IS_PROTECTED", protectedItem);
        values.put("SOURCE", source.toString());
        values.put("UNIQUE_URI", uniqueUri.toString());
        values.put("MIME_TYPE", mimeType);
        values.put("FILE_PATH", filePath);

        values.put("LOCAL_BIT_MASK", localBitMask);
        values.put("SECONDARY_BIT_MASK", secondaryBitMask);
        // Only the settings mask is a long; the local and secondary masks are stored as ints.
        values.put("SETTINGS_BIT_MASK", settingsBitMask);
        values.put("SOURCE_CATEGORY", sourceCategory);
        values.put("NAME", name);
        values.put("SPECIAL_ITEM_TYPE", specialItemType.toString());
        values.put("FILE_PATH", filePath);
        // The modified time is read from the clock on each call rather than kept in a field, so
        // two conversions of the same item give different MODIFIED_TIME values.
        values.put("MODIFIED_TIME", System.currentTimeMillis());

        return values;
    }

    public String getItemId() {
        return itemId;
    }

    public int getLocalBitMask() {
        return localBitMask;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public DOCUMENT_TYPE getParentItemType() {
        return parentItemType;
    }

    public String getRootParentId() {
        return rootParentId;
    }

    public long getSettingsBitMask() {
        return settingsBitMask;
    }

    public DocsConstants.Source getSource() {
        return source;
    }

    public String getSourceCategory() {
        return sourceCategory;
    }

    public DOCUMENT_TYPE getItemType() {
        return itemType;
    }

    public Uri getUniqueUri() {
        return uniqueUri;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * filePath is not part of the parcel form, so an item rebuilt from a Parcel has a null
     * filePath.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(itemId);
        dest.writeString(parentId);
        dest.writeString(rootParentId);
        // Enums are written as their index in values(). readFromParcel maps the index back the
        // same way, so both sides need the same constant order: ordinal 2 becomes values()[2].
        dest.writeInt(itemType.ordinal());
        dest.writeInt(source.ordinal());
        dest.writeInt(parentItemType.ordinal());
        dest.writeLong(settingsBitMask);
        dest.writeInt(secondaryBitMask);
        // Booleans are sent as ints: true as 1, false as 0.
        dest.writeInt(downloaded ? 1 : 0);
        dest.writeString(sourceCategory);
        dest.writeInt(specialItemType.ordinal());

        // The Uri is sent as its string form and parsed back with Uri.parse, so uniqueUri must be
        // non-null here.
        dest.writeString(uniqueUri.toString());
        dest.writeString(mimeType);
        dest.writeInt(localBitMask);
        dest.writeInt(hidden ? 1 : 0);
        dest.writeInt(protectedItem ? 1 : 0);
    }

    public static final Parcelable.Creator<NavigationDialogItem> CREATOR = new Parcelable.Creator<NavigationDialogItem>() {
        @Override
        public NavigationDialogItem createFromParcel(Parcel source) {
            return new NavigationDialogItem(source);
        }

        @Override
        public NavigationDialogItem[] newArray(int size) {
            return new NavigationDialogItem[size];
        }
    };

    public boolean isProtected() {
        return protectedItem;
    }

    /**
     * Enum constants are singletons, so identity comparison is enough; this is true only for
     * SHARED_FOLDER.
     */
    public boolean isSharedFolder() {
        return (specialItemType == ItemLocation.SHARED_FOLDER);
    }

    // Reads the fields in the same order writeToParcel writes them
    public final void readFromParcel(Parcel source) {
        name = source.readString();
        itemId = source.readString();
        parentId = source.readString();
        rootParentId = source.readString();
        // An int outside the enum's range throws ArrayIndexOutOfBoundsException here.
        itemType = DOCUMENT_TYPE.values()[source.readInt()];
        this.source = DocsConstants.Source.values()[source.readInt()];
        parentItemType = DOCUMENT_TYPE.values()[source.readInt()];
        settingsBitMask = source.readLong();
        secondaryBitMask = source.readInt();
        // Only 1 reads as true; 0 or any other value reads as false.
        downloaded = source.readInt() == 1 ? true : false;
        sourceCategory = source.readString();
        specialItemType = ItemLocation.values()[source.readInt()];

        uniqueUri = Uri.parse(source.readString());
        mimeType = source.readString();
        localBitMask = source.readInt();
        hidden = source.readInt() == 1 ? true : false;
        protectedItem = source.readInt() == 1 ? true : false;
    }

    /**
     * The constructor delegates to readFromParcel. That method is final, so a subclass cannot
     * change how fields are read while this object is still being built.
     */
    public NavigationDialogItem(Parcel source) {
        readFromParcel(source);
    }
}
