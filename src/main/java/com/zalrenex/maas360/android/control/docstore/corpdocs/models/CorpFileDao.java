/*
 * Maps one corporate-docs file row between a database Cursor and ContentValues, and exposes it
 * through the DocsDBItem and CorpDocsItemBase accessors. fromCursor reads each column into a
 * field, and toContentValues writes the same fields back under the same column names, so a row
 * that is read and saved again keeps its values. Several inherited fields carry columns with other
 * names, such as syncState holding parentFolderId and version holding size. Many getters and
 * setters are aliases over one field, so a value set under one name is read back under all of
 * them. Download state is checked against the shared DownloadManager instance using the stored
 * manager id.
 */
package com.zalrenex.maas360.android.control.docstore.corpdocs.models;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.MaasEncryptionInfo;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;
import com.google.gson.Gson;

import unnamed.BitFlags;
import unnamed.DocsDBItem;
import unnamed.CorpDocsItemBase;
import unnamed.DownloadManager;
import unnamed.DownloadRecord;
import unnamed.ItemType;
import unnamed.SpecialItemType;

/**
 * Database Access Object for Corporate Docs
 *
 */

public class CorpFileDao extends CorpDocsItemBase implements DocsDBItem {

    /**
     * Stored in the _encryptionType column by enum name and parsed back with valueOf, so renaming
     * a constant makes rows saved under the old name fail to load.
     */
    public enum ENCRYPTION_TYPE {
        NONE, POST_PROCESSING, WHILE_DOWNLOADING
    }

    /**
     * Server-side document id. getItemId, getServerId, setItemId and setDocId all read or write
     * this field, not the numeric row id held in itemId.
     */
    public String docId = "";

    public String fileName = "";
    public String localFilePath = "";
    public String fileUrl = "";
    public int downloadedVersion = 0;

    public int viewedVersion = 0;

    public String docType = "";
    public String mimeType = "";
    /**
     * -1 means no download has been registered, and isDownloadFinished then reports finished
     * without asking the DownloadManager.
     */
    public long downloadMgrId = -1;

    /**
     * -1 until an upload id is set. It is saved to _uploadMgrID unchanged.
     */
    public long uploadMgrId = -1;

    /**
     * Serialized to JSON with Gson for the _encryptionInfo column. A null value is written as the
     * JSON text null, and Gson reads that text back as null.
     */
    public MaasEncryptionInfo encryptionInfo = null;
    public String sha1 = "";
    public String encSha1 = "";

    /**
     * Defaults to NONE, and fromCursor resets it to NONE when the column is null, so it is not
     * null right after loading.
     */
    public ENCRYPTION_TYPE encryptionType = ENCRYPTION_TYPE.NONE;

    /**
     * Built by fromCursor from the provider's corpDocsFiles path plus the row id. It is not
     * written by toContentValues.
     */
    public Uri contentUri;

    /**
     * Saved as _locallyCreated. isLocal and getSpecialItemType both read it.
     */
    public boolean locallyCreated = false;

    public String saveToLocation;
    /**
     * Read from and written to the localBitMask column. getLocalBitMask returns it as is, while
     * getSecondaryBitmask is fixed at 0.
     */
    public int localBitMask;

    /**
     * Loaded from _protectedFile, where only 1 counts as true. isProtected returns it.
     */
    public boolean protectedFile;

    public boolean favouriteFile;

    /**
     * The "_shareId" column: the server share the file came in.
     */
    public String shareId = "";

    /**
     * The share's name, carried from the source item to a local copy. Not stored.
     */
    public String shareName = "";

    /**
     * Not stored: every stored corp file is visible.
     */
    public boolean hidden;

    /**
     * Builds an item from the cursor's current row, so the caller must position the cursor first.
     * Columns are looked up by name, so their order in the projection does not matter. Any pairing
     * of field and column changed here must be changed the same way in toContentValues.
     */
    public static CorpFileDao fromCursor(Cursor cursor) {
        CorpFileDao item = new CorpFileDao();
        item.itemId = cursor.getInt(cursor.getColumnIndex("_id"));
        item.docId = cursor.getString(cursor.getColumnIndex("_docId"));
        item.displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
        item.parentId = cursor.getString(cursor.getColumnIndex("_description"));
        item.path = cursor.getString(cursor.getColumnIndex("_pathToReach"));
        item.viewTimestamp = cursor.getLong(cursor.getColumnIndex("_createdTime"));
        item.modifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
        item.sharedTime = cursor.getLong(cursor.getColumnIndex("_localCreatedAt"));
        item.size = cursor.getLong(cursor.getColumnIndex("localUpdatedAt"));
        item.createdTime = cursor.getLong(cursor.getColumnIndex("lastSyncedTime"));
        item.lastViewedTime = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
        item.syncTime = cursor.getLong(cursor.getColumnIndex("_reportingActionTime"));
        item.syncState = cursor.getString(cursor.getColumnIndex("parentFolderId"));
        item.version = cursor.getLong(cursor.getColumnIndex("size"));
        item.itemVersion = cursor.getString(cursor.getColumnIndex("version"));
        item.previewUrl = cursor.getString(cursor.getColumnIndex("_shareType"));
        item.shareId = cursor.getString(cursor.getColumnIndex("_shareId"));
        item.lastSyncTime = cursor.getLong(cursor.getColumnIndex("_settingsBitMask"));
        // Stored as an integer flag where only exactly 1 counts as true, so 0 or any other value
        // reads as false.
        item.newItem = cursor.getInt(cursor.getColumnIndex("_isNew")) == 1;
        item.tags = cursor.getString(cursor.getColumnIndex("_tags"));

        item.fileName = cursor.getString(cursor.getColumnIndex("_fileName"));
        item.localFilePath = cursor.getString(cursor.getColumnIndex("_localFilePath"));
        item.fileUrl = cursor.getString(cursor.getColumnIndex("_fileURL"));
        item.previewUrl = cursor.getString(cursor.getColumnIndex("_shareType"));
        item.shareId = cursor.getString(cursor.getColumnIndex("_shareId"));
        item.lastSyncTime = cursor.getLong(cursor.getColumnIndex("_settingsBitMask"));
        item.newItem = cursor.getInt(cursor.getColumnIndex("_isNew")) == 1;
        item.starred = cursor.getInt(cursor.getColumnIndex("_showNotification")) == 1;
        item.tags = cursor.getString(cursor.getColumnIndex("_tags"));
        item.downloadedVersion = cursor.getInt(cursor.getColumnIndex("_downloadedVersion"));
        item.viewedVersion = cursor.getInt(cursor.getColumnIndex("_viewedVersion"));
        item.docType = cursor.getString(cursor.getColumnIndex("_docType"));
        item.mimeType = cursor.getString(cursor.getColumnIndex("_mimeType"));
        item.downloadMgrId = cursor.getInt(cursor.getColumnIndex("_downloadMgrID"));
        item.uploadMgrId = cursor.getInt(cursor.getColumnIndex("_uploadMgrID"));
        // The JSON text is parsed only when the column is not null. Otherwise encryptionInfo keeps
        // its null default.
        String dbValue = cursor.getString(cursor.getColumnIndex("_encryptionInfo"));
        if (dbValue != null) {
            Gson gson = new Gson();
            item.encryptionInfo = gson.fromJson(dbValue, MaasEncryptionInfo.class);
        }
        item.sha1 = cursor.getString(cursor.getColumnIndex("_sha1"));
        item.encSha1 = cursor.getString(cursor.getColumnIndex("_encSha1"));
        item.sharedWith = cursor.getString(cursor.getColumnIndex("_userGroupBits"));

        // valueOf throws for text that is not an enum name, so this column must hold only names
        // written by toContentValues, for example POST_PROCESSING.
        dbValue = cursor.getString(cursor.getColumnIndex("_encryptionType"));
        if (dbValue != null) {
            item.encryptionType = ENCRYPTION_TYPE.valueOf(dbValue);
        } else {
            item.encryptionType = ENCRYPTION_TYPE.NONE;
        }
        // Appends the row id to the provider path, so row 42 gets a URI ending in
        // /corpDocsFiles/42.
        item.contentUri = ContentUris.withAppendedId(
                Uri.parse("content://com.zalrenex.maas360.android.control.docstore.corporatedocs.provider/corpDocsFiles"),
                item.itemId);
        item.locallyCreated = cursor.getInt(cursor.getColumnIndex("_locallyCreated")) == 1;
        item.saveToLocation = cursor.getString(cursor.getColumnIndex("_saveToLocation"));
        item.localBitMask = cursor.getInt(cursor.getColumnIndex("localBitMask"));
        item.protectedFile = cursor.getInt(cursor.getColumnIndex("_protectedFile")) == 1;
        item.favouriteFile = cursor.getInt(cursor.getColumnIndex("_favouriteFile")) == 1;
        return item;
    }

    /**
     * Writes the fields under the column names fromCursor reads. _id, _protectedFile and
     * _favouriteFile are not put, so an insert leaves them to the database and an update leaves
     * them as they were.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("_docId", docId);
        values.put("_displayName", displayName);
        values.put("_description", parentId);
        values.put("_pathToReach", path);
        values.put("_createdTime", viewTimestamp);
        values.put("_modifiedTime", modifiedTime);
        values.put("_localCreatedAt", sharedTime);
        values.put("localUpdatedAt", size);
        values.put("lastSyncedTime", createdTime);
        values.put("recentlyAccessedAt", lastViewedTime);
        values.put("_reportingActionTime", syncTime);
        values.put("parentFolderId", syncState);
        values.put("size", version);
        values.put("version", itemVersion);

        values.put("_fileName", fileName);
        values.put("_localFilePath", localFilePath);
        values.put("_fileURL", fileUrl);
        values.put("_shareType", previewUrl);
        values.put("_shareId", shareId);
        values.put("_settingsBitMask", lastSyncTime);
        // Booleans are put as Boolean values, which SQLite stores as 1 or 0, matching the == 1
        // checks in fromCursor.
        values.put("_isNew", newItem);
        values.put("_showNotification", starred);
        values.put("_tags", tags);
        values.put("_downloadedVersion", downloadedVersion);
        values.put("_viewedVersion", viewedVersion);
        values.put("_docType", docType);
        values.put("_mimeType", mimeType);
        values.put("_downloadMgrID", downloadMgrId);
        values.put("_uploadMgrID", uploadMgrId);
        Gson gson = new Gson();
        values.put("_encryptionInfo", gson.toJson(encryptionInfo));
        values.put("_sha1", sha1);
        values.put("_encSha1", encSha1);
        // An enum without a toString override gives its name here, which is the form valueOf in
        // fromCursor expects. A null encryptionType set through a setter makes this line throw
        // NullPointerException.
        values.put("_encryptionType", encryptionType.toString());
        values.put("_userGroupBits", sharedWith);
        values.put("_locallyCreated", locallyCreated);
        values.put("_saveToLocation", saveToLocation);
        values.put("localBitMask", localBitMask);

        return values;
    }

    // Getters and setters

    @Override
    public String getMimeType() {
        return mimeType;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String type) {
        this.docType = type;
    }

    @Override
    public String getFilePath() {
        return localFilePath;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localPath) {
        localFilePath = localPath;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public long getCreateTime() {
        // viewTimestamp holds the _createdTime column, so this returns the stored creation time.
        return viewTimestamp;
    }

    @Override
    public long getDownloadManagerId() {
        return downloadMgrId;
    }

    public void setDownloadManagerId(long downloadManagerId) {
        this.downloadMgrId = downloadManagerId;
    }

    @Override
    public long getUploadManagerId() {
        return uploadMgrId;
    }

    @Override
    public String getItemId() {
        // Returns the server doc id string, while getLocalId, getId and getRowId return the
        // numeric row id.
        return docId;
    }

    @Override
    public String getName() {
        return fileName;
    }

    public void setFileName(String name) {
        fileName = name;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    /**
     * Returns true when no download id is set (-1) or when the DownloadManager has no record for
     * the id. Otherwise it returns the record's canRetry result. Each call looks the id up again
     * in the shared instance, so the answer can change between calls.
     */
    public boolean isDownloadFinished() {
        if (downloadMgrId == -1) {
            return true;
        }
        DownloadManager downloadManager = DownloadManager.getInstance();
        DownloadRecord dl = downloadManager.getDownload(downloadMgrId);
        if (dl == null) {
            return true;
        } else {
            return dl.canRetry();
        }
    }

    public ENCRYPTION_TYPE getEncryptionType() {
        return encryptionType;
    }

    public void setEncryptionType(ENCRYPTION_TYPE encryptionType) {
        this.encryptionType = encryptionType;
    }

    public MaasEncryptionInfo getEncryptionInfo() {
        return encryptionInfo;
    }

    public void setEncryptionInfo(MaasEncryptionInfo encInfo) {
        this.encryptionInfo = encInfo;
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public String getEncSha1() {
        return encSha1;
    }

    public void setEncSha1(String encsha1) {
        this.encSha1 = encsha1;
    }

    @Override
    public String getUrl() {
        return fileUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFileMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public boolean isLocal() {
        return locallyCreated;
    }

    public void setLocallyCreated(boolean locallyCreated) {
        this.locallyCreated = locallyCreated;
    }

    public String getSaveToLocation() {
        return saveToLocation;
    }

    public void setSaveToLocation(String saveToLocation) {
        this.saveToLocation = saveToLocation;
    }

    public void setLocalBitMask(int localBitMask) {
        this.localBitMask = localBitMask;
    }

    @Override
    public String getServerId() {
        return docId;
    }

    @Override
    public String getParentId() {
        // Returns the folder id written by setFolderId or setParentFolderId.
        return syncState;
    }

    @Override
    public String getRootParentId() {
        // Fixed at "0", the same id that getParentType treats as the root.
        return "0";
    }

    @Override
    public String getTempParentId() {
        return "";
    }

    @Override
    public boolean isProtected() {
        return protectedFile;
    }

    @Override
    public boolean isFavourite() {
        return favouriteFile;
    }

    @Override
    public boolean isHidden() {
        // fromCursor and toContentValues never touch hidden, so a loaded item reports false until
        // setHidden is called.
        return hidden;
    }

    @Override
    public DocsConstants.DocsSource getSource() {
        return DocsConstants.DocsSource.CORP_DOCS;
    }

    @Override
    public ItemType getType() {
        return ItemType.FILE;
    }

    @Override
    public long getChildrenCount() {
        return 0;
    }

    @Override
    public long getLocalId() {
        return itemId;
    }

    @Override
    public SpecialItemType getSpecialItemType() {
        // A locally created file reports IS_LOCAL. Any other file, including any loaded with
        // _locallyCreated not equal to 1, reports NONE.
        return locallyCreated ? SpecialItemType.IS_LOCAL : SpecialItemType.NONE;
    }

    @Override
    public long getSyncManagerId() {
        return 0;
    }

    @Override
    public int getPublicShareCount() {
        return 0;
    }

    /**
     * A parent id of "0" makes the parent the SOURCE. Any other value, null included, gives DIR:
     * syncState "17" gives DIR.
     */
    @Override
    public ItemType getParentType() {
        ItemType type = ItemType.DIR;
        if ("0".equals(syncState)) { // files under root
            type = ItemType.SOURCE;
        }
        return type;
    }

    // Settings mask with the workplace-setting enforcement flag always applied
    @Override
    public long getRestrictionsMask() {
        // lastSyncTime holds the _settingsBitMask column. The result of setFlagsLong is returned
        // and not stored back, so getSettingsBitMask still returns the mask as saved.
        long bitMask = lastSyncTime;
        bitMask = BitFlags.setFlagsLong(bitMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
        return bitMask;
    }

    @Override
    public long getSizeInBytes() {
        // version holds the size column, so this returns the stored byte count.
        return version;
    }

    /**
     * Same as fromCursor, under the name the DB helper uses.
     */
    public static CorpFileDao loadFromCursor(Cursor cursor) {
        return fromCursor(cursor);
    }

    /**
     * Alias of toContentValues for callers using the file-oriented name.
     */
    public ContentValues getContentValuesForFile() {
        return toContentValues();
    }

    /**
     * @return The database row id
     */
    public long getId() {
        return itemId;
    }

    /**
     * The same row id as getId and getLocalId.
     */
    public long getRowId() {
        return itemId;
    }

    public long getSettingsBitMask() {
        return lastSyncTime;
    }

    /**
     * Stores the mask as given. getRestrictionsMask adds the enforcement flag only when it is
     * read.
     */
    public void setRestrictionsMask(long settingsBitMask) {
        this.lastSyncTime = settingsBitMask;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    /**
     * Alias of setShareId. Both write the field saved as _shareId.
     */
    public void setDocShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public void setShareType(String shareType) {
        // previewUrl holds the "_shareType" column.
        this.previewUrl = shareType;
    }

    public void setDescription(String description) {
        // parentId holds the "_description" column.
        this.parentId = description;
    }

    public void setFolderId(String folderId) {
        // syncState holds the "parentFolderId" column, which getParentId reads.
        this.syncState = folderId;
    }

    /**
     * tags holds the _tags column.
     */
    public void setCategory(String category) {
        this.tags = category;
    }

    public void setUserGroupBitsString(String userGroupBits) {
        this.sharedWith = userGroupBits;
    }

    public void setDownloadMgrId(long downloadMgrId) {
        this.downloadMgrId = downloadMgrId;
    }

    /**
     * Same as setDownloadMgrId and setDownloadManagerId: all three write downloadMgrId.
     */
    public void setDownloadId(long downloadMgrId) {
        this.downloadMgrId = downloadMgrId;
    }

    /**
     * The name shown for the file, without extension; setFullName sets the file name.
     */
    public void setName(String name) {
        this.displayName = name;
    }

    public void setFullName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * docType is saved to _docType, so the extension given here is what getDocType returns.
     */
    public void setExtension(String extension) {
        this.docType = extension;
    }

    public void setFilePath(String filePath) {
        this.localFilePath = filePath;
    }

    /**
     * Unboxes the Long, so a null argument throws NullPointerException. setItemSize sets the same
     * field from a primitive.
     */
    public void setFileSize(Long fileSize) {
        // version holds the "size" column, which getSizeInBytes reads.
        this.version = fileSize;
    }

    public void setItemId(String docId) {
        this.docId = docId;
    }

    public void setLastAccessTime(long lastAccessTime) {
        this.lastViewedTime = lastAccessTime;
    }

    public void setLocalFile(boolean localFile) {
        this.locallyCreated = localFile;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    // The names the older corp docs code uses for the same fields

    public MaasEncryptionInfo getMaaSEncryptionInfo() {
        return encryptionInfo;
    }

    public void setMaaSEncryptionInfo(MaasEncryptionInfo encInfo) {
        this.encryptionInfo = encInfo;
    }

    public ENCRYPTION_TYPE getEncType() {
        return encryptionType;
    }

    public void setEncType(ENCRYPTION_TYPE encryptionType) {
        this.encryptionType = encryptionType;
    }

    public void setItemSize(long size) {
        this.version = size;
    }

    public void setParentFolderId(String folderId) {
        this.syncState = folderId;
    }

    public void setPathToReach(String path) {
        this.path = path;
    }

    public void setSettingsBitMask(long settingsBitMask) {
        this.lastSyncTime = settingsBitMask;
    }

    public String getUserGroupBits() {
        return sharedWith;
    }

    public void setUserGroupBits(String userGroupBits) {
        this.sharedWith = userGroupBits;
    }

    /**
     * Returns modifiedTime, which is stored in _modifiedTime.
     */
    public long getLastModifiedTime() {
        return modifiedTime;
    }

    public long getLocalUpdatedTime() {
        // size holds the "localUpdatedAt" column.
        return size;
    }

    public void setReportingActionTime(long time) {
        // syncTime holds the "_reportingActionTime" column.
        this.syncTime = time;
    }

    public void setShowNotification(boolean showNotification) {
        // starred holds the "_showNotification" column.
        this.starred = showNotification;
    }

    public void setNew(boolean isNew) {
        this.newItem = isNew;
    }

    @Override
    public String toString() {
        // Labels follow the column meaning: lastSyncTime is printed as SettingsBitMask and version
        // as Size.
        return "ID: " + itemId + ", DOC_ID: " + docId + ", FilePath: " + localFilePath + ", DisplayName: " + displayName +
                ", DownloadMgrId: "
                + downloadMgrId + " , SettingsBitMask: " + lastSyncTime + " , Size: " + version;
    }

    @Override
    public int getLocalBitMask() {
        return localBitMask;
    }

    @Override
    public int getSecondaryBitmask() {
        // No secondary bits are kept for corp files, so this returns 0 for every item.
        return 0;
    }
}
