package unnamed;

import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.List;

/**
 * A docs item as a list row shows it: a copy of a store item's values (ItemGrouper.toUiItem) together
 * with the uri that opens it.
 */
public class DocsListItem extends UiItem {
    private String itemId;
    private String name;
    private String displayName;
    private ItemType type;
    private boolean isNew;
    private long childrenCount;
    private String parentId;
    private long restrictionsMask;
    private String rootParentId;
    private long sizeInBytes;
    private DocsConstants.DocsSource source;
    private List<String> tagList;
    private long unifiedModifiedTime;
    private long lastViewedTime;
    private ItemType parentType;
    private long downloadManagerId;
    private long uploadManagerId;
    private long syncManagerId;
    private String filePath;
    private long createTime;
    private String createdBy;
    private int secondaryBitmask;
    private int publicShareCount;
    private String itemVersion;
    private SpecialItemType specialItemType;
    private Uri itemUri;
    private String mimeType;
    private int localBitMask;
    private boolean hidden;
    private boolean isProtected;
    private boolean favourite;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public ItemType getType() {
        return type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public long getChildrenCount() {
        return childrenCount;
    }

    public void setChildrenCount(long childrenCount) {
        this.childrenCount = childrenCount;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public long getRestrictionsMask() {
        return restrictionsMask;
    }

    public void setRestrictionsMask(long restrictionsMask) {
        this.restrictionsMask = restrictionsMask;
    }

    public String getRootParentId() {
        return rootParentId;
    }

    public void setRootParentId(String rootParentId) {
        this.rootParentId = rootParentId;
    }

    public long getSizeInBytes() {
        return sizeInBytes;
    }

    public void setSizeInBytes(long sizeInBytes) {
        this.sizeInBytes = sizeInBytes;
    }

    public DocsConstants.DocsSource getSource() {
        return source;
    }

    public void setSource(DocsConstants.DocsSource source) {
        this.source = source;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public long getUnifiedModifiedTime() {
        return unifiedModifiedTime;
    }

    public void setUnifiedModifiedTime(long unifiedModifiedTime) {
        this.unifiedModifiedTime = unifiedModifiedTime;
    }

    public long getLastViewedTime() {
        return lastViewedTime;
    }

    public void setLastViewedTime(long lastViewedTime) {
        this.lastViewedTime = lastViewedTime;
    }

    public ItemType getParentType() {
        return parentType;
    }

    public void setParentType(ItemType parentType) {
        this.parentType = parentType;
    }

    public long getDownloadManagerId() {
        return downloadManagerId;
    }

    public void setDownloadManagerId(long downloadManagerId) {
        this.downloadManagerId = downloadManagerId;
    }

    public long getUploadManagerId() {
        return uploadManagerId;
    }

    public void setUploadManagerId(long uploadManagerId) {
        this.uploadManagerId = uploadManagerId;
    }

    public long getSyncManagerId() {
        return syncManagerId;
    }

    public void setSyncManagerId(long syncManagerId) {
        this.syncManagerId = syncManagerId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public int getSecondaryBitmask() {
        return secondaryBitmask;
    }

    public void setSecondaryBitmask(int secondaryBitmask) {
        this.secondaryBitmask = secondaryBitmask;
    }

    public int getPublicShareCount() {
        return publicShareCount;
    }

    public void setPublicShareCount(int publicShareCount) {
        this.publicShareCount = publicShareCount;
    }

    public String getItemVersion() {
        return itemVersion;
    }

    public void setItemVersion(String itemVersion) {
        this.itemVersion = itemVersion;
    }

    public SpecialItemType getSpecialItemType() {
        return specialItemType;
    }

    public void setSpecialItemType(SpecialItemType specialItemType) {
        this.specialItemType = specialItemType;
    }

    public Uri getItemUri() {
        return itemUri;
    }

    public void setItemUri(Uri itemUri) {
        this.itemUri = itemUri;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getLocalBitMask() {
        return localBitMask;
    }

    public void setLocalBitMask(int localBitMask) {
        this.localBitMask = localBitMask;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isProtected() {
        return isProtected;
    }

    public void setProtected(boolean isProtected) {
        this.isProtected = isProtected;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean isFile() {
        return type == ItemType.FILE;
    }

    public boolean isDir() {
        return type == ItemType.DIR;
    }

    // The names the list screens and actions read the same values under.

    public String getId() {
        return itemId;
    }

    public ItemType getItemType() {
        return type;
    }

    public ItemType getParentItemType() {
        return parentType;
    }

    public long getRestrictions() {
        return restrictionsMask;
    }

    public long getPrimaryMask() {
        return restrictionsMask;
    }

    public int getSecondaryMask() {
        return secondaryBitmask;
    }

    public long getModifiedDate() {
        return unifiedModifiedTime;
    }

    public long getModifiedTime() {
        return unifiedModifiedTime;
    }

    public long getLastViewedDate() {
        return lastViewedTime;
    }

    public Uri getUri() {
        return itemUri;
    }

    public long getSize() {
        return sizeInBytes;
    }

    public boolean hasSize() {
        return sizeInBytes > 0;
    }

    public SpecialItemType getSpecialType() {
        return specialItemType;
    }

    public DocsConstants.DocsSource getSourceType() {
        return source;
    }

    public String getPath() {
        return filePath;
    }

    public boolean isFolder() {
        return isDir();
    }

    public boolean isFileItem() {
        return isFile();
    }

    public boolean isRootSite() {
        return type == ItemType.ROOT_SITE;
    }

    public boolean isSourceItem() {
        return type == ItemType.SOURCE;
    }

    /** True when the name or the display name holds the search text, case ignored. */
    public boolean matchesSearch(String searchText) {
        if (searchText == null || searchText.isEmpty()) {
            return true;
        }
        String needle = searchText.toLowerCase();
        return (name != null && name.toLowerCase().contains(needle))
                || (displayName != null && displayName.toLowerCase().contains(needle));
    }

    /** The state of this item's download, NOT_STARTED when it has none. */
    public DownloadState getDownloadState() {
        if (downloadManagerId <= 0) {
            return DownloadState.NOT_STARTED;
        }
        DownloadRecord download = DownloadManager.getInstance().getDownload(downloadManagerId);
        return download == null ? DownloadState.NOT_STARTED : download.getState();
    }

    public boolean isDownloaded() {
        return getDownloadState() == DownloadState.COMPLETE;
    }

    public boolean isInProgress() {
        DownloadState state = getDownloadState();
        return state == DownloadState.ONGOING || state == DownloadState.WAITING
                || state == DownloadState.WAITING_FOR_NETWORK || state == DownloadState.POST_DOWNLOAD_PROCESSING;
    }

    public boolean hasError() {
        return getDownloadState() == DownloadState.FAILED;
    }

    // The states the list rows, the icons and the actions read off the item.

    public boolean isSite() {
        return type == ItemType.SITE;
    }

    /** A folder shared with the user. */
    public boolean isShared() {
        return specialItemType == SpecialItemType.SHARED_FOLDER;
    }

    /** The item has a special role in its source (shared folder, local item, favourites). */
    public boolean isSpecial() {
        return specialItemType != null && specialItemType != SpecialItemType.NONE;
    }

    /** The item is protected: it opens only after the user authenticates. */
    public boolean isLocked() {
        return isProtected || RestrictionUtil.requiresAuth(restrictionsMask);
    }

    /** The item's masks hold restrictions. */
    public boolean isRestricted() {
        return PermissionBits.hasRestrictions(restrictionsMask);
    }

    /**
     * The item can't be used here: a file whose download is restricted and that isn't on the
     * device, or a folder nothing may be added to.
     */
    public boolean isDisabled() {
        if (isFile()) {
            return RestrictionUtil.isDownloadRestricted(secondaryBitmask) && !isDownloaded();
        }
        return isDir() && RestrictionUtil.isRestricted(secondaryBitmask);
    }

    /** The file carries local edits: its new content was handed to the upload manager. */
    public boolean isEdited() {
        return isFile() && uploadManagerId > 0;
    }

    /** The edited content of the file is still being uploaded. */
    public boolean isEditInProgress() {
        return isEdited() && UploadManagerService.getInstance().isUploadIncomplete(uploadManagerId);
    }

    /** A list-only row (the ".." row or a section header) that stands for no item. */
    public boolean isPlaceholder() {
        return type == ItemType.DUMMY || type == ItemType.HEADER;
    }

    /** Sources, root sites and sites show no size or date line. */
    public boolean isDetailsHidden() {
        return isSourceItem() || isRootSite() || isSite();
    }

    /** The row stands for nothing that can be opened: a placeholder, or an item its source hides. */
    public boolean isUnavailable() {
        return isPlaceholder() || hidden;
    }
}
