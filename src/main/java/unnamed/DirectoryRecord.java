package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.List;

/**
 * A Google Drive folder as the GoogleDriveDirectories table keeps it. The folder counterpart of
 * GoogleDriveFile: fromCursor reads the columns toContentValues writes.
 */
public class DirectoryRecord implements DocsDBItem {
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.zalrenex.maas360.android.control.docstore.googledrive.provider/GoogleDriveDirectories");

    public String itemId;
    public String serverId;
    public String path = "";
    public String displayName = "";
    public String createdBy = "";
    public long createdTime;
    public long modifiedTime;
    public long serverModifiedTime;
    public long accessedTime;
    public long lastSyncedTime;
    public String parentId = "0";
    public String rootParentId;
    public String tempParentId = "";
    public long size;
    public long version;
    public long syncManagerId = -1;
    public long settingsBitMask;
    public int secondaryBitMask;
    public int localBitMask;
    public String etag;
    public boolean locallyCreated;
    public Uri contentUri;

    public DirectoryRecord() {
    }

    /** A folder as Drive lists it, the folder counterpart of GoogleDriveFile's Drive constructor. */
    public DirectoryRecord(com.google.api.services.drive.model.File that, String rootParentId, String parentId, long version) {
        this.serverId = that.getId();
        this.path = that.getTitle();
        this.displayName = that.getTitle();
        if (that.getOwners() != null && that.getOwners().size() > 0) {
            this.createdBy = that.getOwners().get(0).getDisplayName();
        }
        this.rootParentId = rootParentId;
        this.parentId = parentId;
        if (that.getCreatedDate() != null)
            this.createdTime = that.getCreatedDate().getValue();
        if (that.getModifiedDate() != null)
            this.modifiedTime = that.getModifiedDate().getValue();
        this.version = version;
        this.etag = that.getEtag();
        if (!Boolean.TRUE.equals(that.getEditable())) {
            this.secondaryBitMask = BitFlags.addFlags(this.secondaryBitMask, 1 | 4 | 2 | 256);
        }
        if (that.getSharedWithMeDate() != null) {
            this.secondaryBitMask = BitFlags.addFlags(this.secondaryBitMask, 1 | 128);
        }
    }

    /** The row the cursor is on; the cursor must expose every column read here. */
    public static DirectoryRecord fromCursor(Cursor c) {
        DirectoryRecord dir = new DirectoryRecord();
        dir.itemId = c.getString(c.getColumnIndex("_id"));
        dir.serverId = c.getString(c.getColumnIndex("_folderId"));
        dir.path = c.getString(c.getColumnIndex("_fileName"));
        dir.displayName = c.getString(c.getColumnIndex("_displayName"));
        dir.createdBy = c.getString(c.getColumnIndex("createdBy"));
        dir.createdTime = c.getLong(c.getColumnIndex("_createdTime"));
        dir.modifiedTime = c.getLong(c.getColumnIndex("_modifiedTime"));
        dir.serverModifiedTime = c.getLong(c.getColumnIndex("localUpdatedAt"));
        dir.accessedTime = c.getLong(c.getColumnIndex("recentlyAccessedAt"));
        dir.lastSyncedTime = c.getLong(c.getColumnIndex("lastSyncedTime"));
        dir.parentId = c.getString(c.getColumnIndex("parentFolderId"));
        dir.rootParentId = c.getString(c.getColumnIndex("_shareId"));
        dir.tempParentId = c.getString(c.getColumnIndex("tempParentId"));
        dir.size = c.getLong(c.getColumnIndex("size"));
        dir.version = c.getLong(c.getColumnIndex("version"));
        dir.syncManagerId = c.getLong(c.getColumnIndex("_syncMgrID"));
        dir.settingsBitMask = c.getLong(c.getColumnIndex("_settingsBitMask"));
        dir.secondaryBitMask = c.getInt(c.getColumnIndex("secondaryBitMask"));
        dir.localBitMask = c.getInt(c.getColumnIndex("localBitMask"));
        dir.etag = c.getString(c.getColumnIndex("etag"));
        dir.locallyCreated = c.getInt(c.getColumnIndex("_locallyCreated")) == 1;
        dir.contentUri = ContentUris.withAppendedId(CONTENT_URI, Long.parseLong(dir.itemId));
        return dir;
    }

    /** The columns fromCursor reads, except _id. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_folderId", serverId);
        values.put("_fileName", path);
        values.put("_displayName", displayName);
        values.put("createdBy", createdBy);
        values.put("_createdTime", createdTime);
        values.put("_modifiedTime", modifiedTime);
        values.put("localUpdatedAt", serverModifiedTime);
        values.put("recentlyAccessedAt", accessedTime);
        values.put("lastSyncedTime", lastSyncedTime);
        values.put("parentFolderId", parentId);
        values.put("_shareId", rootParentId);
        values.put("tempParentId", tempParentId);
        values.put("size", size);
        values.put("version", version);
        values.put("_syncMgrID", syncManagerId);
        values.put("_settingsBitMask", settingsBitMask);
        values.put("secondaryBitMask", secondaryBitMask);
        values.put("localBitMask", localBitMask);
        values.put("etag", etag);
        values.put("_locallyCreated", locallyCreated);
        return values;
    }

    /** Keeps the local-only values (row id, sync and local state) of an older record of the same folder. */
    public DirectoryRecord mergeFrom(DirectoryRecord local) {
        this.itemId = local.itemId;
        this.contentUri = local.contentUri;
        this.tempParentId = local.tempParentId;
        this.syncManagerId = local.syncManagerId;
        this.accessedTime = local.accessedTime;
        this.lastSyncedTime = local.lastSyncedTime;
        this.localBitMask = local.localBitMask;
        this.settingsBitMask = local.settingsBitMask;
        return this;
    }

    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setPath(String path) { this.path = path; }
    public void setName(String name) { this.path = name; }
    /** A folder has no extension: its display name is its name too (the name Drive is sent). */
    public void setDisplayName(String displayName) { this.displayName = displayName; this.path = displayName; }
    public void setParentId(String parentId) { this.parentId = parentId; }
    public void setRootParentId(String rootParentId) { this.rootParentId = rootParentId; }
    public void setSize(long size) { this.size = size; }
    public void setServerModifiedTime(long serverModifiedTime) { this.serverModifiedTime = serverModifiedTime; }
    public void setRestrictionsMask(long restrictionsMask) { this.settingsBitMask = restrictionsMask; }
    public void setSecondaryBitmask(int secondaryBitmask) { this.secondaryBitMask = secondaryBitmask; }
    public long getVersion() { return version; }
    public long getLastSyncedTime() { return lastSyncedTime; }

    /** The local flags of the folder (its localBitMask). */
    public int getAttributes() { return localBitMask; }
    public void setAttributes(int attributes) { this.localBitMask = attributes; }

    @Override public long getChildrenCount() { return 0; }
    @Override public long getCreateTime() { return createdTime; }
    @Override public String getCreatedBy() { return createdBy; }
    @Override public String getDisplayName() { return displayName; }
    @Override public long getDownloadManagerId() { return -1; }
    @Override public String getFilePath() { return null; }
    @Override public String getItemId() { return itemId; }
    @Override public String getItemVersion() { return Long.toString(version); }
    @Override public long getLastViewedTime() { return accessedTime; }
    @Override public int getLocalBitMask() { return localBitMask; }
    /** Throws NumberFormatException while itemId is null or not numeric. */
    @Override public long getLocalId() { return Long.parseLong(itemId); }
    @Override public long getModifiedTime() { return modifiedTime; }
    @Override public String getMimeType() { return null; }
    @Override public String getName() { return path; }
    @Override public ItemType getParentType() { return "0".equals(parentId) ? ItemType.SOURCE : ItemType.DIR; }
    @Override public String getParentId() { return parentId; }
    @Override public int getPublicShareCount() { return 0; }
    @Override public long getRestrictionsMask() { return settingsBitMask; }
    @Override public String getRootParentId() { return rootParentId; }
    @Override public int getSecondaryBitmask() { return secondaryBitMask; }
    @Override public String getServerId() { return serverId; }
    @Override public long getSizeInBytes() { return 0; }
    @Override public DocsConstants.DocsSource getSource() { return DocsConstants.DocsSource.GOOGLE_DRIVE; }
    @Override public SpecialItemType getSpecialItemType() { return locallyCreated ? SpecialItemType.IS_LOCAL : SpecialItemType.NONE; }
    @Override public long getSyncManagerId() { return syncManagerId; }
    @Override public String getTempParentId() { return tempParentId; }
    @Override public List<String> getTagList() { return null; }
    @Override public ItemType getType() { return ItemType.DIR; }
    @Override public long getUnifiedModifiedTime() { return Math.max(modifiedTime, serverModifiedTime); }
    @Override public String getUrl() { return null; }
    @Override public long getUploadManagerId() { return -1; }
    @Override public boolean isFavourite() { return false; }
    @Override public boolean isHidden() { return false; }
    @Override public boolean isLocal() { return locallyCreated; }
    @Override public boolean isNew() { return false; }
    @Override public boolean isProtected() { return false; }
}
