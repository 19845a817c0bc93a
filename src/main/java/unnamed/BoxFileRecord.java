package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.box.boxandroidlibv2.dao.BoxAndroidFile;
import com.box.boxjavalibv2.dao.BoxItemPermissions;
import com.box.boxjavalibv2.utils.ISO8601DateParser;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.List;

/**
 * A Box file as stored in the BoxNetFiles provider table; the file counterpart of BoxFolderRecord.
 * It always reports type FILE.
 */
public class BoxFileRecord extends DocsRecordBase implements DocsDBItem {
    public static final String TAG = "BoxFileRecord";
    public Uri contentUri;
    public String docId;
    public String fileName;
    public String localFilePath;
    public String fileUrl;
    public int downloadedVersion;
    public int viewedVersion;
    public String docType;
    public String mimeType;
    public long downloadMgrId;
    public long uploadMgrId;
    public long reportingActionTime;
    public String createdBy;
    public int secondaryBitmask;
    public int localBitMask;
    public boolean local;

    public BoxFileRecord() {
        docId = "";
        fileName = "";
        localFilePath = "";
        fileUrl = "";
        docType = "";
        mimeType = "";
        downloadMgrId = -1;
        uploadMgrId = -1;
    }

    /**
     * Builds the record from a file of a Box listing or upload: shareId is the share, parentId the
     * local parent folder. Only NumberFormatException is caught, as for folders.
     */
    public BoxFileRecord(BoxAndroidFile file, String shareId, String parentId) {
        this();
        try {
            this.fileName = file.getName();
            this.displayName = DocsUtils.stripFileSuffix(file.getName());
            this.docId = file.getId();
            if (file.getPathCollection() != null) {
                this.pathToReach = file.getPathCollection().toString();
            }
            this.version = file.getVersionNumber();
            this.parentFolderId = parentId;
            this.shareId = shareId;
            this.docType = DocsUtils.getFileExtension(file.getName());
            if (file.getSize() != null) {
                this.size = (long) Double.parseDouble(file.getSize().toString());
            }
            if (file.getCreatedBy() != null) {
                this.createdBy = file.getCreatedBy().getName();
            }
            this.createdTime = DocsUtils.parseDateWithFallback(file.getCreatedAt(), "yyyy-MM-dd'T'HH:mm:ssZ", "");
            this.modifiedTime = DocsUtils.parseDateWithFallback(file.getModifiedAt(), "yyyy-MM-dd'T'HH:mm:ssZ", "");
            BoxItemPermissions permissions = file.getPermissions();
            this.secondaryBitmask = 0;
            if (permissions != null) {
                // each right Box denies sets a restriction bit, as for folders
                if (!permissions.canDelete()) {
                    this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 1);
                    this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 4);
                }
                if (!permissions.canDownload()) {
                    this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 16);
                }
                if (!permissions.canUpload()) {
                    this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 8);
                }
                if (!permissions.canRename()) {
                    this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 2);
                }
                if (!permissions.canShare()) {
                    this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 128);
                }
            }
            this.mimeType = FileExtensions.getMimeTypeForExtension(this.docType);
            if (file.getSharedLink() != null) {
                this.shareLink = file.getSharedLink().getUrl();
                if (file.getSharedLink().getUnsharedAt() != null) {
                    this.shareLinkExpiration = ISO8601DateParser.parseSilently(file.getSharedLink().getUnsharedAt()).getTime();
                }
            } else {
                this.shareLink = "";
            }
        } catch (NumberFormatException ex) {
            this.createdTime = 0;
            this.modifiedTime = 0;
            Logger3.log(TAG, "Exception while converting time " + ex);
        }
    }

    public static BoxFileRecord fromCursor(Cursor cursor) {
        BoxFileRecord record = new BoxFileRecord();
        record.localId = cursor.getLong(cursor.getColumnIndex("_id"));
        record.docId = cursor.getString(cursor.getColumnIndex("_docId"));
        record.displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
        record.description = cursor.getString(cursor.getColumnIndex("_description"));
        record.pathToReach = cursor.getString(cursor.getColumnIndex("_pathToReach"));
        record.createdTime = cursor.getLong(cursor.getColumnIndex("_createdTime"));
        record.modifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
        record.localCreatedAt = cursor.getLong(cursor.getColumnIndex("_localCreatedAt"));
        record.localUpdatedAt = cursor.getLong(cursor.getColumnIndex("localUpdatedAt"));
        record.lastSyncedTime = cursor.getLong(cursor.getColumnIndex("lastSyncedTime"));
        record.recentlyAccessedAt = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
        record.reportingActionTime = cursor.getLong(cursor.getColumnIndex("_reportingActionTime"));
        record.parentFolderId = cursor.getString(cursor.getColumnIndex("parentFolderId"));
        record.size = cursor.getLong(cursor.getColumnIndex("size"));
        record.version = cursor.getString(cursor.getColumnIndex("version"));
        record.shareId = cursor.getString(cursor.getColumnIndex("_shareId"));
        record.fileName = cursor.getString(cursor.getColumnIndex("_fileName"));
        record.localFilePath = cursor.getString(cursor.getColumnIndex("_localFilePath"));
        record.fileUrl = cursor.getString(cursor.getColumnIndex("_fileURL"));
        record.downloadedVersion = cursor.getInt(cursor.getColumnIndex("_downloadedVersion"));
        record.viewedVersion = cursor.getInt(cursor.getColumnIndex("_viewedVersion"));
        record.docType = cursor.getString(cursor.getColumnIndex("_docType"));
        record.mimeType = cursor.getString(cursor.getColumnIndex("_mimeType"));
        record.downloadMgrId = cursor.getLong(cursor.getColumnIndex("_downloadMgrID"));
        record.uploadMgrId = cursor.getLong(cursor.getColumnIndex("_uploadMgrID"));
        record.tempParentId = cursor.getString(cursor.getColumnIndex("tempParentId"));
        record.settingsBitMask = cursor.getLong(cursor.getColumnIndex("_settingsBitMask"));
        record.syncMgrId = cursor.getLong(cursor.getColumnIndex("_syncMgrID"));
        record.createdBy = cursor.getString(cursor.getColumnIndex("createdBy"));
        record.secondaryBitmask = cursor.getInt(cursor.getColumnIndex("secondaryBitMask"));
        record.shareLink = cursor.getString(cursor.getColumnIndex("shareLink"));
        record.shareLinkExpiration = cursor.getLong(cursor.getColumnIndex("shareLinkExpiration"));
        record.contentUri = ContentUris.withAppendedId(Uri.parse(
                "content://com.zalrenex.maas360.android.control.docstore.boxnet.provider/BoxNetFiles"), record.localId);
        return record;
    }

    /**
     * Keys match the columns read in fromCursor; _id is not written.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_docId", this.docId);
        values.put("_displayName", this.displayName);
        values.put("_description", this.description);
        values.put("_pathToReach", this.pathToReach);
        values.put("_createdTime", this.createdTime);
        values.put("_modifiedTime", this.modifiedTime);
        values.put("_localCreatedAt", this.localCreatedAt);
        values.put("localUpdatedAt", this.localUpdatedAt);
        values.put("lastSyncedTime", this.lastSyncedTime);
        values.put("recentlyAccessedAt", this.recentlyAccessedAt);
        values.put("_reportingActionTime", this.reportingActionTime);
        values.put("parentFolderId", this.parentFolderId);
        values.put("size", this.size);
        values.put("version", this.version);
        values.put("_showNotification", this.showNotification);
        values.put("_isNew", this.newItem);
        values.put("tempParentId", this.tempParentId);
        values.put("_syncMgrID", this.syncMgrId);
        values.put("_fileName", this.fileName);
        values.put("_localFilePath", this.localFilePath);
        values.put("_fileURL", this.fileUrl);
        values.put("_downloadedVersion", this.downloadedVersion);
        values.put("_viewedVersion", this.viewedVersion);
        values.put("_docType", this.docType);
        values.put("_mimeType", this.mimeType);
        values.put("_downloadMgrID", this.downloadMgrId);
        values.put("_uploadMgrID", this.uploadMgrId);
        values.put("_shareId", this.shareId);
        values.put("_settingsBitMask", this.settingsBitMask);
        values.put("createdBy", this.createdBy);
        values.put("secondaryBitMask", this.secondaryBitmask);
        values.put("shareLink", this.shareLink);
        values.put("shareLinkExpiration", this.shareLinkExpiration);
        return values;
    }

    // ---- DocsDBItem

    @Override public long getChildrenCount() { return 0; }
    @Override public long getCreateTime() { return this.createdTime; }
    @Override public String getCreatedBy() { return this.createdBy; }
    @Override public String getDisplayName() { return this.displayName; }
    @Override public long getDownloadManagerId() { return this.downloadMgrId; }
    @Override public String getFilePath() { return this.localFilePath; }
    @Override public String getItemId() { return Long.toString(this.localId); }
    @Override public String getItemVersion() { return this.version; }
    @Override public long getLastViewedTime() { return this.recentlyAccessedAt; }
    @Override public int getLocalBitMask() { return this.localBitMask; }
    @Override public long getLocalId() { return this.localId; }
    @Override public long getModifiedTime() { return this.modifiedTime; }
    @Override public String getMimeType() { return this.mimeType; }
    @Override public String getName() { return this.fileName; }
    /** Files at the top of the share have parent "0", Box's root folder. */
    @Override public ItemType getParentType() { return "0".equals(this.parentFolderId) ? ItemType.SOURCE : ItemType.DIR; }
    @Override public String getParentId() { return this.parentFolderId; }
    @Override public int getPublicShareCount() { return 0; }
    @Override public long getRestrictionsMask() { return this.settingsBitMask; }
    @Override public String getRootParentId() { return this.shareId; }
    @Override public int getSecondaryBitmask() { return this.secondaryBitmask; }
    @Override public String getServerId() { return this.docId; }
    @Override public long getSizeInBytes() { return this.size; }
    @Override public DocsConstants.DocsSource getSource() { return DocsConstants.DocsSource.BOX; }
    @Override public SpecialItemType getSpecialItemType() { return SpecialItemType.NONE; }
    @Override public long getSyncManagerId() { return this.syncMgrId; }
    @Override public String getTempParentId() { return this.tempParentId; }
    @Override public List<String> getTagList() { return null; }
    @Override public ItemType getType() { return ItemType.FILE; }
    /** The later of the server's and the local change time. */
    @Override public long getUnifiedModifiedTime() { return Math.max(this.modifiedTime, this.localUpdatedAt); }
    @Override public String getUrl() { return this.fileUrl; }
    @Override public long getUploadManagerId() { return this.uploadMgrId; }
    @Override public boolean isFavourite() { return false; }
    @Override public boolean isHidden() { return false; }
    @Override public boolean isLocal() { return this.local; }
    @Override public boolean isNew() { return false; }
    @Override public boolean isProtected() { return false; }

    // ---- record fields under the names the Box code uses

    public long getId() { return this.localId; }
    public String getDocType() { return this.docType; }
    public String getShareLink() { return this.shareLink; }
    public long getShareLinkExpiration() { return this.shareLinkExpiration; }
    public long getFileSize() { return this.size; }
    public void setFileSize(long size) { this.size = size; }
    public void setSizeInBytes(long size) { this.size = size; }
    public String getPath() { return this.pathToReach; }
    public void setPath(String path) { this.pathToReach = path; }
    /** The file's extension (stored as its doc type). */
    public String getTags() { return this.docType; }
    public void setTags(String docType) { this.docType = docType; }
    public void setExtension(String extension) { this.docType = extension; }
    public void setItemVersion(String version) { this.version = version; }
    public void setVersion(String version) { this.version = version; }
    /** The restriction flags Box's permissions give (same as the secondary bitmask). */
    public int getFlags() { return this.secondaryBitmask; }
    public void setFlags(int flags) { this.secondaryBitmask = flags; }
    public void setSecondaryBitmask(int bitmask) { this.secondaryBitmask = bitmask; }
    public void setRestrictionsMask(long mask) { this.settingsBitMask = mask; }
    public void setPrimaryMask(long mask) { this.settingsBitMask = mask; }
    public void setLocalBitMask(int mask) { this.localBitMask = mask; }
    public void setName(String fileName) { this.fileName = fileName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setServerId(String serverId) { this.docId = serverId; }
    public void setParentId(String parentId) { this.parentFolderId = parentId; }
    public void setRootParentId(String shareId) { this.shareId = shareId; }
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
    public void setCreatedTime(long time) { this.createdTime = time; }
    public void setModifiedTime(long time) { this.modifiedTime = time; }
    /** When the row was last brought in line with the server. */
    public void setSyncTime(long time) { this.localUpdatedAt = time; }
    public void setLocalFilePath(String path) { this.localFilePath = path; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public void setDownloadManagerId(long id) { this.downloadMgrId = id; }
    /** The download job holding the local copy. */
    public void setJobIdentity(long id) { this.downloadMgrId = id; }
    public void setUploadId(long id) { this.uploadMgrId = id; }
    /** Cleared once the file has reached Box, so the row is no longer pending. */
    public void setTempParentId(String tempParentId) { this.tempParentId = tempParentId; }
    public String getExtension() { return this.docType; }
    /** Marks a file made on the device that Box does not have yet. */
    public void setLocal(boolean local) { this.local = local; }

    @Override
    public String toString() {
        return "ID: " + this.localId + ", DOC_ID: " + this.docId + ", FilePath: " + this.localFilePath
                + ", DisplayName: " + this.displayName + ", Size: " + this.size + ", ShareId: " + this.shareId;
    }
}
