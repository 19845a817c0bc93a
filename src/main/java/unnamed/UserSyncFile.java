/*
 * Holds one file row of the user sync store and converts it both ways: fromCursor fills a new
 * instance from the current Cursor row by column name, and toContentValues builds the map for
 * writing it back. Many columns are kept in inherited ItemInfo fields whose names do not match the
 * column, so both methods must be edited together to keep the round trip intact. The getters
 * answer the DocsDBItem contract, several with fixed values for this source. The accessors at the
 * end serve a file created on the device, and some of them write two fields at once.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;
import com.zalrenex.secure.EncryptionInfo;
import com.google.gson.Gson;

/*
 * A file of the user sync store, read from and written to its database row.
 */
public class UserSyncFile extends ItemInfo implements DocsDBItem {

    /**
     * Server id of the file; getServerId and getDocId both return it, and setDocId and setFileId
     * both write it.
     */
    public String docId = "";

    public String fileName = "";
    public String localFilePath = "";
    public String fileUrl = "";
    public int downloadedVersion = 0; // last downloaded version
    public int viewedVersion = 0; // last viewed version
    public String docType = "";
    public String mimeType = "";
    /**
     * -1 means no download or upload manager id is set; fromCursor overwrites both with the stored
     * columns.
     */
    public long downloadMgrId = -1;
    public long uploadMgrId = -1;
    /**
     * Null when the row has no encryption data; it is stored as JSON text in the encryptionInfo
     * column.
     */
    public EncryptionInfo encryptionInfo = null;
    public String shaChecksum = "";
    public String shaChecksumEnc = "";
    /**
     * Stored in the status column, and also serves as the create state through getCreateState;
     * getPublicShareCount treats 0 and 1 specially.
     */
    public int status = 0;
    public boolean protectedFile;

    public int publicShareCount;
    public String shareLink;

    /**
     * Not stored in the row; fromCursor builds it from the row id.
     */
    public Uri contentUri;

    public boolean favourite;

    @Override
    public String getServerId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setDownloadMgrId(long downloadMgrId) {
        this.downloadMgrId = downloadMgrId;
    }

    public void setUploadMgrId(long uploadMgrId) {
        this.uploadMgrId = uploadMgrId;
    }

    public String getShaChecksumEnc() {
        return shaChecksumEnc;
    }

    public void setShaChecksumEnc(String shaChecksumEnc) {
        this.shaChecksumEnc = shaChecksumEnc;
    }

    public EncryptionInfo getEncryptionInfo() {
        return encryptionInfo;
    }

    public void setEncryptionInfo(EncryptionInfo encryptionInfo) {
        this.encryptionInfo = encryptionInfo;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getShaChecksum() {
        return shaChecksum;
    }

    public void setShaChecksum(String shaChecksum) {
        this.shaChecksum = shaChecksum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResponseFileUrl() {
        return responseFileUrl;
    }

    public void setResponseFileUrl(String responseFileUrl) {
        this.responseFileUrl = responseFileUrl;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setPublicShareCount(int publicShareCount) {
        this.publicShareCount = publicShareCount;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Read from and written to the responseFileUrl column.
     */
    public String responseFileUrl = "";

    @Override
    public DocsConstants.DocsSource getSource() {
        return DocsConstants.DocsSource.USER_SYNC;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public SpecialItemType getSpecialItemType() {
        return SpecialItemType.NONE;
    }

    @Override
    public ItemType getType() {
        return ItemType.FILE;
    }

    @Override
    public long getCreateTime() {
        return createdTime;
    }

    @Override
    public boolean isNew() {
        // Always false, whatever the stored _isNew column holds; fromCursor puts that column into
        // deleted.
        return false;
    }

    @Override
    public long getSizeInBytes() {
        return totalSize;
    }

    @Override
    public String getName() {
        return fileName;
    }

    @Override
    public String getFilePath() {
        return localFilePath;
    }

    @Override
    public boolean isLocal() {
        // Fixed false for this source, as are isHidden and isNew.
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public long getChildrenCount() {
        return 0;
    }

    @Override
    public long getLocalId() {
        // The row _id is kept in the inherited contentLength field, so the local id is the
        // database row id: row 42 gives 42 here and "42" from getItemId.
        return contentLength;
    }

    @Override
    public String getItemId() {
        return Long.toString(contentLength);
    }

    @Override
    public String toString() {
        // TempParentId is printed from parentTypeValue, which holds the tempParentId column.
        return "Id: " + contentLength
                + ", DocId: " + docId
                + ", FilePath: " + localFilePath
                + ", FileName: " + fileName
                + ", DownloadMgrId: " + downloadMgrId
                + ", UploadMgrId: " + uploadMgrId
                + ", SyncMgrId: " + syncManagerId
                + ", ModifiedTime: " + modifiedTime
                + ", ParentId: " + parentId
                + ", TempParentId: " + parentTypeValue;
    }

    @Override
    public boolean isProtected() {
        return protectedFile;
    }

    @Override
    public String getUrl() {
        return this.fileUrl;
    }

    @Override
    public long getRestrictionsMask() {
        // Every user sync file reports the same fixed restriction flag, whatever its own bitmasks
        // hold.
        return Share.FLAG_ENFORCE_WORKPLACE_SETTING;
    }

    @Override
    public long getDownloadManagerId() {
        return downloadMgrId;
    }

    @Override
    public long getUploadManagerId() {
        return uploadMgrId;
    }

    @Override
    public String getRootParentId() {
        // Fixed "0" for every file; getRootFolderServerId returns this value too.
        return "0";
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public int getPublicShareCount() {
        // The sentinel -1 is returned while status is 0 or 1, and any other status gives the
        // stored count: status 2 with publicShareCount 3 gives 3, and status 1 gives -1.
        if (status == 0 || status == 1)
            return -1;
        return publicShareCount;
    }

    @Override
    public boolean isFavourite() {
        return favourite;
    }

    @Override
    public String getTempParentId() {
        return parentTypeValue;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    /**
     * The cursor must already sit on a row that has every column named below; nothing here moves
     * or closes it, so the caller keeps ownership of the cursor.
     */
    public static UserSyncFile fromCursor(Cursor cursor) {
        UserSyncFile file = new UserSyncFile();

        // The row id goes into contentLength, which getLocalId, getItemId, toString and the
        // content Uri all read.
        file.contentLength = cursor.getInt(cursor.getColumnIndex("_id"));

        file.docId = cursor.getString(cursor.getColumnIndex("_docId"));

        file.displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
        file.description = cursor.getString(cursor.getColumnIndex("_description"));
        file.path = cursor.getString(cursor.getColumnIndex("_pathToReach"));

        file.createdTime = cursor.getLong(cursor.getColumnIndex("_createdTime"));
        file.modifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
        file.syncedTime = cursor.getLong(cursor.getColumnIndex("_localCreatedAt"));
        file.serverTime = cursor.getLong(cursor.getColumnIndex("localUpdatedAt"));

        file.cacheTime = cursor.getLong(cursor.getColumnIndex("lastSyncedTime"));
        file.lastViewedTime = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
        file.parentId = cursor.getString(cursor.getColumnIndex("parentFolderId"));
        file.status = cursor.getInt(cursor.getColumnIndex("status"));

        file.totalSize = cursor.getLong(cursor.getColumnIndex("size"));
        file.itemVersion = cursor.getString(cursor.getColumnIndex("version"));

        file.revision = cursor.getLong(cursor.getColumnIndex("_settingsBitMask"));
        // _isNew is read into deleted, with 1 as true and any other value as false.
        file.deleted = cursor.getInt(cursor.getColumnIndex("_isNew")) == 1;
        file.tagString = cursor.getString(cursor.getColumnIndex("tags"));

        file.fileName = cursor.getString(cursor.getColumnIndex("_fileName"));
        file.localFilePath = cursor.getString(cursor.getColumnIndex("_localFilePath"));
        file.fileUrl = cursor.getString(cursor.getColumnIndex("_fileURL"));

        file.revision = cursor.getLong(cursor.getColumnIndex("_settingsBitMask"));
        file.deleted = cursor.getInt(cursor.getColumnIndex("_isNew")) == 1;
        // readOnly comes from the _showNotification column, with 1 as true.
        file.readOnly = cursor.getInt(cursor.getColumnIndex("_showNotification")) == 1;
        file.tagString = cursor.getString(cursor.getColumnIndex("tags"));
        file.downloadedVersion = cursor.getInt(cursor.getColumnIndex("_downloadedVersion"));
        file.viewedVersion = cursor.getInt(cursor.getColumnIndex("_viewedVersion"));

        file.docType = cursor.getString(cursor.getColumnIndex("_docType"));
        file.mimeType = cursor.getString(cursor.getColumnIndex("_mimeType"));

        file.syncManagerId = cursor.getInt(cursor.getColumnIndex("_syncMgrID"));
        file.downloadMgrId = cursor.getInt(cursor.getColumnIndex("_downloadMgrID"));
        file.uploadMgrId = cursor.getInt(cursor.getColumnIndex("_uploadMgrID"));

        file.publicShareCount = cursor.getInt(cursor.getColumnIndex("publicShareCount"));
        file.shareLink = cursor.getString(cursor.getColumnIndex("shareLink"));

        // Null or empty text gives null. Because toContentValues writes "" for a null
        // encryptionInfo, a file saved without encryption data reads back as null, not as an empty
        // object.
        String encryptionInfoString = cursor.getString(cursor.getColumnIndex("encryptionInfo"));
        if (!TextUtils.isEmpty(encryptionInfoString)) {
            Gson gson = new Gson();
            file.encryptionInfo = gson.fromJson(encryptionInfoString, EncryptionInfo.class);
        } else {
            file.encryptionInfo = null;
        }

        file.shaChecksum = cursor.getString(cursor.getColumnIndex("shaChecksum"));
        file.shaChecksumEnc = cursor.getString(cursor.getColumnIndex("shaChecksumEnc"));

        // The fields below differ from their columns: updateRequired goes to pageIndex, ownerId to
        // ownerName, createUser to createdBy, and tempParentId to parentTypeValue.
        file.pageIndex = cursor.getInt(cursor.getColumnIndex("updateRequired"));
        file.ownerName = cursor.getString(cursor.getColumnIndex("ownerId"));
        file.createdBy = cursor.getString(cursor.getColumnIndex("createUser"));
        file.parentTypeValue = cursor.getString(cursor.getColumnIndex("tempParentId"));
        file.responseFileUrl = cursor.getString(cursor.getColumnIndex("responseFileUrl"));
        // The share columns live in inherited fields with other names: shareId in checksum,
        // shareToUserId in contentType, shareBitmask in fileSize, and isShared in folder.
        file.checksum = cursor.getString(cursor.getColumnIndex("shareId"));
        file.contentType = cursor.getString(cursor.getColumnIndex("shareToUserId"));
        file.fileSize = cursor.getInt(cursor.getColumnIndex("shareBitmask"));
        // isShared is stored as text, not an int, and is true for "true" in any letter case, which
        // matches the "true" or "false" that toContentValues writes.
        file.folder = cursor.getString(cursor.getColumnIndex("isShared")).equalsIgnoreCase("true");
        file.secondaryBitmask = cursor.getInt(cursor.getColumnIndex("secondaryBitmask"));
        file.localBitMask = cursor.getInt(cursor.getColumnIndex("localBitMask"));
        // The content Uri is the provider's UserSyncFiles Uri with the row id appended, so row 42
        // ends in /UserSyncFiles/42.
        file.contentUri = ContentUris.withAppendedId(Uri.parse("content://com.zalrenex.maas360.android.control.docstore.usersync.provider/UserSyncFiles"), file.contentLength);
        file.protectedFile = cursor.getInt(cursor.getColumnIndex("_protectedFile")) == 1;
        file.favourite = cursor.getInt(cursor.getColumnIndex("_favouriteFile")) == 1;
        return file;
    }

    /**
     * Read from and written to the localBitMask column.
     */
    public int localBitMask;

    @Override
    public int getLocalBitMask() {
        return localBitMask;
    }

    public void setLocalBitMask(int localBitMask) {
        this.localBitMask = localBitMask;
    }

    /**
     * _id, _protectedFile and _favouriteFile are not put, so an update with this map keeps those
     * columns as they are, and an insert leaves them to the database; contentUri is not stored
     * either.
     */
    public ContentValues toContentValues() {
        ContentValues recordValues = new ContentValues();
        recordValues.put("_docId", docId);
        recordValues.put("_displayName", displayName);
        recordValues.put("_description", description);
        recordValues.put("_pathToReach", path);
        recordValues.put("_createdTime", createdTime);
        recordValues.put("_modifiedTime", modifiedTime);
        recordValues.put("_localCreatedAt", syncedTime);
        recordValues.put("localUpdatedAt", serverTime);
        recordValues.put("lastSyncedTime", cacheTime);
        recordValues.put("recentlyAccessedAt", lastViewedTime);
        recordValues.put("parentFolderId", parentId);
        recordValues.put("status", status);
        recordValues.put("size", totalSize);
        recordValues.put("version", itemVersion);
        recordValues.put("_syncMgrID", syncManagerId);

        recordValues.put("_fileName", fileName);
        recordValues.put("_localFilePath", localFilePath);
        recordValues.put("_fileURL", fileUrl);
        recordValues.put("_settingsBitMask", revision);
        // Booleans go in as Boolean values, which SQLite keeps as 1 or 0, and fromCursor reads
        // them back by comparing the int to 1.
        recordValues.put("_isNew", deleted);
        recordValues.put("_showNotification", readOnly);
        recordValues.put("tags", tagString);
        recordValues.put("updateRequired", pageIndex);
        recordValues.put("_downloadedVersion", downloadedVersion);
        recordValues.put("_viewedVersion", viewedVersion);
        recordValues.put("_docType", docType);
        recordValues.put("_mimeType", mimeType);
        recordValues.put("_downloadMgrID", downloadMgrId);
        recordValues.put("_uploadMgrID", uploadMgrId);

        // An empty string stands for no encryption data, and fromCursor turns it back into null.
        if (encryptionInfo == null) {
            recordValues.put("encryptionInfo", "");
        } else {
            Gson gson = new Gson();
            recordValues.put("encryptionInfo", gson.toJson(encryptionInfo));
        }

        recordValues.put("shaChecksum", shaChecksum);
        recordValues.put("shaChecksumEnc", shaChecksumEnc);

        // ownerName, not the ownerId field, goes to the ownerId column; setOwnerId writes both
        // fields, so the stored owner follows it.
        recordValues.put("ownerId", ownerName);
        recordValues.put("createUser", createdBy);
        recordValues.put("tempParentId", parentTypeValue);
        recordValues.put("publicShareCount", publicShareCount);
        recordValues.put("shareLink", shareLink);

        recordValues.put("responseFileUrl", responseFileUrl);
        // These mirror the share mapping in fromCursor: checksum is shareId, fileSize is
        // shareBitmask, contentType is shareToUserId, and folder is isShared.
        recordValues.put("shareId", checksum );
        recordValues.put("shareBitmask", fileSize);
        recordValues.put("shareToUserId", contentType);
        recordValues.put("isShared", Boolean.toString(folder));
        recordValues.put("secondaryBitmask", secondaryBitmask);
        recordValues.put("localBitMask", localBitMask);

        return recordValues;
    }

    // ---- create/upload state of a file made on the device ----

    public int downloadState = 0;
    /**
     * This field, downloadState above, and uploadUrl, ownerId and category below are never touched
     * by fromCursor or toContentValues, so they are lost when the file is reloaded from its row.
     */
    public String fileType = "";
    /**
     * Only a copy: getSettingsBitMask reads revision, and revision is what the _settingsBitMask
     * column stores.
     */
    public long settingsBitMask = 0;
    /** The pre-signed URL the server returns for uploading the content. */
    public String uploadUrl = "";
    public String ownerId = "";
    public String category = "";

    public String getDocId() {
        return docId;
    }

    public void setFileId(String fileId) {
        this.docId = fileId;
    }

    public String getVersion() {
        return itemVersion;
    }

    public void setVersion(String version) {
        this.itemVersion = version;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Sets fileName and displayName together, so getName and the _fileName and _displayName
     * columns agree.
     */
    public void setName(String name) {
        this.fileName = name;
        this.displayName = name;
    }

    /**
     * Writes parentId, which getParentId returns and the parentFolderId column stores.
     */
    public void setParentServerId(String parentServerId) {
        this.parentId = parentServerId;
    }

    /** The temporary parent id is kept in parentTypeValue, as getTempParentId reads it. */
    public void setTempParentId(String tempParentId) {
        this.parentTypeValue = tempParentId;
    }

    /** User sync files all sit under the one root, so the root folder's server id is the root parent id. */
    public String getRootFolderServerId() {
        return getRootParentId();
    }

    /** The cached copy of a file is its local file. */
    public String getCacheId() {
        return localFilePath;
    }

    /**
     * Permission bits are the inherited secondary bitmask, which is stored in the secondaryBitmask
     * column.
     */
    public long getPermissionBits() {
        return getSecondaryBitmask();
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /** The create state is the file's status: 0 until the server has created the file, then 1 (2 once committed). */
    public int getCreateState() {
        return status;
    }

    /**
     * Writes status, so it also changes what getPublicShareCount returns, for example -1 again
     * after setting 0.
     */
    public void setCreateState(int createState) {
        this.status = createState;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getSettingsBitMask() {
        return revision;
    }

    public void setSettingsBitMask(long settingsBitMask) {
        // Both fields are written so the copy agrees with revision, and only revision reaches the
        // row.
        this.settingsBitMask = settingsBitMask;
        this.revision = settingsBitMask;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setPreSignedUrl(String preSignedUrl) {
        this.uploadUrl = preSignedUrl;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
        // ownerName is updated as well because it is the field saved to the ownerId column.
        this.ownerName = ownerId;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
