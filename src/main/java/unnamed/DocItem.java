package unnamed;

import android.content.ContentValues;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain docs item the screens build themselves: a row of the recents table, a navigation target
 * or a placeholder. It carries only what was set on it; the DocsDBItem view of it answers from those
 * fields.
 */
public class DocItem implements DocsDBItem {
    private String name;
    private String fileName;
    private String itemId;
    private String parentId;
    private String parentPath;
    private String rootParentId;
    private String sourceKey;
    private ItemType itemType = ItemType.FILE;
    private ItemType parentItemType = ItemType.DIR;
    private DocsConstants.DocsSource source;
    private int settingsBitMask;
    private int secondaryBitMask;
    private int localBitMask;
    private boolean downloaded;
    private boolean hidden;
    private boolean isProtected;
    private String filePath;
    private String sourceCategory;
    private SpecialItemType specialItemType = SpecialItemType.NONE;
    private Uri uniqueUri;
    private String mimeType;

    /** The item id under the other name the recents dialog reads it by. */
    public String getId() { return itemId; }
    public void setId(String id) { this.itemId = id; }
    public void setName(String name) { this.name = name; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public void setParentId(String parentId) { this.parentId = parentId; }
    public String getParentPath() { return parentPath; }
    public void setParentPath(String parentPath) { this.parentPath = parentPath; }
    public void setRootParentId(String rootParentId) { this.rootParentId = rootParentId; }
    public String getSourceKey() { return sourceKey; }
    public void setSourceKey(String sourceKey) { this.sourceKey = sourceKey; }
    public ItemType getItemType() { return itemType; }
    public void setItemType(ItemType itemType) { this.itemType = itemType; }
    public ItemType getParentItemType() { return parentItemType; }
    public void setParentItemType(ItemType parentItemType) { this.parentItemType = parentItemType; }
    public void setSource(DocsConstants.DocsSource source) { this.source = source; }
    public int getSettingsBitMask() { return settingsBitMask; }
    public void setSettingsBitMask(int settingsBitMask) { this.settingsBitMask = settingsBitMask; }
    public void setSecondaryBitMask(int secondaryBitMask) { this.secondaryBitMask = secondaryBitMask; }
    public void setLocalBitMask(int localBitMask) { this.localBitMask = localBitMask; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    public void setProtected(boolean isProtected) { this.isProtected = isProtected; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getSourceCategory() { return sourceCategory; }
    public void setSourceCategory(String sourceCategory) { this.sourceCategory = sourceCategory; }
    public void setSpecialItemType(SpecialItemType specialItemType) { this.specialItemType = specialItemType; }
    public Uri getUniqueUri() { return uniqueUri; }
    public void setUniqueUri(Uri uniqueUri) { this.uniqueUri = uniqueUri; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }

    /** The row of the recents table; the columns are those RecentsTable.readItem reads back. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("NAME", name);
        values.put("ITEM_ID", itemId);
        values.put("PARENT_ID", parentId);
        values.put("ROOT_PARENT_ID", rootParentId);
        values.put("ITEM_TYPE", itemType == null ? null : itemType.name());
        values.put("SOURCE", source == null ? null : source.name());
        values.put("PARENT_ITEM_TYPE", parentItemType == null ? null : parentItemType.name());
        values.put("SETTINGS_BIT_MASK", settingsBitMask);
        values.put("SECONDARY_BIT_MASK", secondaryBitMask);
        values.put("LOCAL_BIT_MASK", localBitMask);
        values.put("IS_DOWNLOADED", String.valueOf(downloaded));
        values.put("IS_HIDDEN", String.valueOf(hidden));
        values.put("IS_PROTECTED", String.valueOf(isProtected));
        values.put("FILE_PATH", filePath);
        values.put("SOURCE_CATEGORY", sourceCategory);
        values.put("SPECIAL_ITEM_TYPE", specialItemType == null ? null : specialItemType.name());
        values.put("UNIQUE_URI", uniqueUri == null ? null : uniqueUri.toString());
        values.put("MIME_TYPE", mimeType);
        values.put("MODIFIED_TIME", System.currentTimeMillis());
        return values;
    }

    @Override public long getChildrenCount() { return 0; }
    @Override public long getCreateTime() { return 0; }
    @Override public String getCreatedBy() { return null; }
    @Override public String getDisplayName() { return name; }
    @Override public long getDownloadManagerId() { return -1; }
    @Override public String getFilePath() { return filePath; }
    @Override public String getItemId() { return itemId; }
    @Override public String getItemVersion() { return null; }
    @Override public long getLastViewedTime() { return 0; }
    @Override public int getLocalBitMask() { return localBitMask; }
    @Override public long getLocalId() {
        try {
            return itemId == null ? -1 : Long.parseLong(itemId);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
    @Override public long getModifiedTime() { return 0; }
    @Override public String getMimeType() { return mimeType; }
    @Override public String getName() { return name; }
    @Override public ItemType getParentType() { return parentItemType; }
    @Override public String getParentId() { return parentId; }
    @Override public int getPublicShareCount() { return 0; }
    @Override public long getRestrictionsMask() { return settingsBitMask; }
    @Override public String getRootParentId() { return rootParentId; }
    @Override public int getSecondaryBitmask() { return secondaryBitMask; }
    @Override public String getServerId() { return itemId; }
    @Override public long getSizeInBytes() { return 0; }
    @Override public DocsConstants.DocsSource getSource() { return source; }
    @Override public SpecialItemType getSpecialItemType() { return specialItemType; }
    @Override public long getSyncManagerId() { return -1; }
    @Override public String getTempParentId() { return null; }
    @Override public List<String> getTagList() { return new ArrayList<>(); }
    @Override public ItemType getType() { return itemType; }
    @Override public long getUnifiedModifiedTime() { return 0; }
    @Override public String getUrl() { return null; }
    @Override public long getUploadManagerId() { return -1; }
    @Override public boolean isFavourite() { return false; }
    @Override public boolean isHidden() { return hidden; }
    @Override public boolean isLocal() { return false; }
    @Override public boolean isNew() { return false; }
    @Override public boolean isProtected() { return isProtected; }

    // The row states the navigation dialog reads off the item.

    /** The repository type of a source or root-site row (the source's category). */
    public String getSourceSubType() { return sourceCategory; }

    /** A folder shared with the user. */
    public boolean isShared() { return specialItemType == SpecialItemType.SHARED_FOLDER; }

    /** The item is protected: it opens only after the user authenticates. */
    public boolean isLocked() { return isProtected || RestrictionUtil.requiresAuth(settingsBitMask); }

    /**
     * The item can't be used here: a file whose download is restricted and that isn't on the
     * device, or a folder nothing may be added to.
     */
    public boolean isDisabled() {
        if (itemType == ItemType.FILE) {
            return RestrictionUtil.isDownloadRestricted(secondaryBitMask) && !downloaded;
        }
        return itemType == ItemType.DIR && RestrictionUtil.isRestricted(secondaryBitMask);
    }

    /** A file row that may be picked: its content is on the device. */
    public boolean isSelectable() { return itemType == ItemType.FILE && downloaded; }
}
