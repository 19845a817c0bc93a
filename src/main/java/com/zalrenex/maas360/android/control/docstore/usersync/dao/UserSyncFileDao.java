/*
 * Maps one row of the user-sync files table to and from a file object exposed through IDocsDBItem.
 * loadFromCursor fills the inherited item fields and the file-only fields from the cursor's
 * current row, then derives the row's content URI. The file-only fields cover name, local path,
 * URL, versions, MIME and doc type, download and upload manager ids, checksums and share data.
 * getContentValues writes the same columns back without _id. Encryption details travel as one JSON
 * text column, decoded with Gson on load and encoded on save. getPublicShareCount derives its
 * result from status instead of returning the stored count directly.
 */
package com.zalrenex.maas360.android.control.docstore.usersync.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.SPECIAL_ITEM_TYPE;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;
import com.zalrenex.secure.EncryptionInfo;
import com.google.gson.Gson;

public class UserSyncFileDao extends UserSyncItemDao implements IDocsDBItem {

    /**
     * Provider URI for this row. Only loadFromCursor sets it, so it is null for an instance built
     * with new.
     */
    private Uri contentUri;

    // specific to files
    private String docId = "";

    /**
     * Name reported by getName. Files report this field rather than the inherited displayName that
     * folders use.
     */
    private String fileName = "";

    /**
     * Local path returned by getFilePath; it is empty until it is set or loaded.
     */
    private String localFilePath = "";

    /**
     * Returned by both getUrl and getFileUrl.
     */
    private String fileUrl = "";

    // version of file downloaded
    private int downloadedVersion = 0;

    // version viewed by user
    private int viewedVersion = 0;

    private String docType = "";
    private String mimeType = "";
    /**
     * Both manager ids start at -1 on a new instance. Loading replaces them with the
     * _downloadMgrID and _uploadMgrID columns, and the getters return them unchanged.
     */
    private long downloadMgrId = -1;
    private long uploadMgrId = -1;
    /**
     * Null means there is no encryption record. It is saved as an empty string and restored as
     * null.
     */
    private EncryptionInfo encryptionInfo = null;
    private String sha1 = "";
    private String encSha1 = "";
    /**
     * Stored count. getPublicShareCount reports it only when status is neither 0 nor 1.
     */
    private int publicShareCount;
    private String shareLink;
    /**
     * Defaults to 0, so a freshly built object reports -1 from getPublicShareCount until another
     * status is set or loaded.
     */
    private int status = 0;
    private String responseFileUrl = "";

    @Override
    public String getParentId() {
        return parentFolderId;
    }

    /**
     * Every file from this source reports the fixed root id "0", whatever its parentFolderId is.
     */
    @Override
    public String getRootParentId() {
        return "0";
    }

    /**
     * Returns the same Share flag for every file, independent of the stored bitmasks.
     */
    @Override
    public long getRestrictionsMask() {
        return Share.FLAG_ENFORCE_WORKPLACE_SETTING;
    }

    @Override
    public long getCreateTime() {
        return createdTime;
    }

    @Override
    public DOCUMENT_TYPE getType() {
        return DOCUMENT_TYPE.FILE;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Local row id as text, so id 7 gives "7"; getServerId returns docId instead.
     */
    @Override
    public String getItemId() {
        return Long.toString(id);
    }

    @Override
    public String getUrl() {
        return fileUrl;
    }

    @Override
    public long getLocalId() {
        return id;
    }

    /**
     * Files have no children, so this is always 0.
     */
    @Override
    public long getChildrenCount() {
        return 0;
    }

    @Override
    public long getSizeInBytes() {
        return itemSize;
    }

    /**
     * Returns fileName, not the inherited displayName, even though both are persisted.
     */
    @Override
    public String getName() {
        return fileName;
    }

    @Override
    public DocsConstants.Source getSource() {
        return DocsConstants.Source.USER_SYNC;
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
    public String getFilePath() {
        return localFilePath;
    }

    /**
     * Example: status 2 with a stored count of 5 returns 5, while status 0 or 1 with the same
     * count returns -1. Callers can therefore treat -1 as "count not reported", separate from a
     * real 0.
     */
    @Override
    public int getPublicShareCount() {
        // status 0 and 1 report -1 instead of the stored count
        if (status != 0 && status != 1) {
            return publicShareCount;
        } else {
            return -1;
        }
    }

    public String getDocType() {
        return docType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public EncryptionInfo getEncryptionInfo() {
        return encryptionInfo;
    }

    public String getSha1() {
        return sha1;
    }

    public String getEncSha1() {
        return encSha1;
    }

    public int getStatus() {
        return status;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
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

    public void setEncryptionInfo(EncryptionInfo encryptionInfo) {
        this.encryptionInfo = encryptionInfo;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public void setEncSha1(String encSha1) {
        this.encSha1 = encSha1;
    }

    public void setPublicShareCount(int publicShareCount) {
        this.publicShareCount = publicShareCount;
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

    /**
     * Returns false whatever the isNew field loaded from _isNew holds.
     */
    @Override
    public boolean isNew() {
        return false;
    }

    /**
     * Reads the cursor's current row, so the caller must position the cursor first; columns are
     * found by name. _isNew and _showNotification count as true only when the stored int is
     * exactly 1.
     */
    public static UserSyncFileDao loadFromCursor(final Cursor c) {
        UserSyncFileDao file = new UserSyncFileDao();
        file.id = c.getInt(c.getColumnIndex("_id"));
        file.docId = c.getString(c.getColumnIndex("_docId"));
        file.displayName = c.getString(c.getColumnIndex("_displayName"));
        file.description = c.getString(c.getColumnIndex("_description"));
        file.pathToReach = c.getString(c.getColumnIndex("_pathToReach"));
        file.createdTime = c.getLong(c.getColumnIndex("_createdTime"));
        file.modifiedTime = c.getLong(c.getColumnIndex("_modifiedTime"));
        file.localCreatedTime = c.getLong(c.getColumnIndex("_localCreatedAt"));
        file.localUpdatedTime = c.getLong(c.getColumnIndex("localUpdatedAt"));
        file.lastSyncedTime = c.getLong(c.getColumnIndex("lastSyncedTime"));
        file.recentAccessedAt = c.getLong(c.getColumnIndex("recentlyAccessedAt"));
        file.parentFolderId = c.getString(c.getColumnIndex("parentFolderId"));
        file.status = c.getInt(c.getColumnIndex("status"));
        file.itemSize = c.getLong(c.getColumnIndex("size"));
        file.itemVersion = c.getString(c.getColumnIndex("version"));
        file.settingsBitMask = c.getLong(c.getColumnIndex("_settingsBitMask"));
        file.isNew = (c.getInt(c.getColumnIndex("_isNew")) == 1);
        file.tags = c.getString(c.getColumnIndex("tags"));
        file.fileName = c.getString(c.getColumnIndex("_fileName"));
        file.localFilePath = c.getString(c.getColumnIndex("_localFilePath"));
        file.fileUrl = c.getString(c.getColumnIndex("_fileURL"));
        file.settingsBitMask = c.getLong(c.getColumnIndex("_settingsBitMask"));
        file.isNew = (c.getInt(c.getColumnIndex("_isNew")) == 1);
        file.showNotification = (c.getInt(c.getColumnIndex("_showNotification")) == 1);
        file.tags = c.getString(c.getColumnIndex("tags"));
        file.downloadedVersion = c.getInt(c.getColumnIndex("_downloadedVersion"));
        file.viewedVersion = c.getInt(c.getColumnIndex("_viewedVersion"));
        file.docType = c.getString(c.getColumnIndex("_docType"));
        file.mimeType = c.getString(c.getColumnIndex("_mimeType"));
        file.syncMgrId = c.getInt(c.getColumnIndex("_syncMgrID"));
        file.downloadMgrId = c.getInt(c.getColumnIndex("_downloadMgrID"));
        file.uploadMgrId = c.getInt(c.getColumnIndex("_uploadMgrID"));
        file.publicShareCount = c.getInt(c.getColumnIndex("publicShareCount"));
        file.shareLink = c.getString(c.getColumnIndex("shareLink"));
        // A null or empty string leaves encryptionInfo null. Any other value is parsed as JSON
        // into EncryptionInfo with a new Gson instance, so malformed JSON surfaces here as a Gson
        // parse exception.
        String encryptionInfoString = c.getString(c.getColumnIndex("encryptionInfo"));
        if (!TextUtils.isEmpty(encryptionInfoString)) {
            file.encryptionInfo = new Gson().fromJson(encryptionInfoString, EncryptionInfo.class);
        } else {
            file.encryptionInfo = null;
        }
        file.sha1 = c.getString(c.getColumnIndex("shaChecksum"));
        file.encSha1 = c.getString(c.getColumnIndex("shaChecksumEnc"));
        file.updateRequired = c.getInt(c.getColumnIndex("updateRequired"));
        file.ownerId = c.getString(c.getColumnIndex("ownerId"));
        file.createUser = c.getString(c.getColumnIndex("createUser"));
        file.tempParentId = c.getString(c.getColumnIndex("tempParentId"));
        file.responseFileUrl = c.getString(c.getColumnIndex("responseFileUrl"));
        
        // fields for docShare
        file.maasShareId = c.getString(c.getColumnIndex("shareId"));
        file.sharedToUserId = c.getString(c.getColumnIndex("shareToUserId"));
        file.shareBitmask = c.getInt(c.getColumnIndex("shareBitmask"));
        // Any casing of "true" marks the file shared. A null column throws, because
        // equalsIgnoreCase is called on the value directly.
        String sharedStr = c.getString(c.getColumnIndex("isShared"));
        file.isShared = sharedStr.equalsIgnoreCase("true");
        file.secondaryBitmask = c.getInt(c.getColumnIndex("secondaryBitmask"));

        // The row id is appended to this base URI, so row 7 gives .../UserSyncFiles/7.
        Uri uri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.usersync.provider/UserSyncFiles");
        file.contentUri = ContentUris.withAppendedId(uri, file.id);
        return file;
    }

    /**
     * Builds insert or update values under the same column names loadFromCursor reads. _id is left
     * out, so the database keeps or assigns the row id, and contentUri is never written.
     */
    public ContentValues getContentValues() {
        ContentValues c = new ContentValues();
        c.put("_docId", docId);
        c.put("_displayName", displayName);
        c.put("_description", description);
        c.put("_pathToReach", pathToReach);
        c.put("_createdTime", createdTime);
        c.put("_modifiedTime", modifiedTime);
        c.put("_localCreatedAt", localCreatedTime);
        c.put("localUpdatedAt", localUpdatedTime);
        c.put("lastSyncedTime", lastSyncedTime);
        c.put("recentlyAccessedAt", recentAccessedAt);
        c.put("parentFolderId", parentFolderId);
        c.put("status", status);
        c.put("size", itemSize);
        c.put("version", itemVersion);
        c.put("_syncMgrID", syncMgrId);
        c.put("_fileName", fileName);
        c.put("_localFilePath", localFilePath);
        c.put("_fileURL", fileUrl);
        c.put("_settingsBitMask", settingsBitMask);
        // Booleans are stored as Boolean values, and loadFromCursor reads them back as ints
        // compared with 1.
        c.put("_isNew", isNew);
        c.put("_showNotification", showNotification);
        c.put("tags", tags);
        c.put("updateRequired", updateRequired);

        c.put("_downloadedVersion", downloadedVersion);
        c.put("_viewedVersion", viewedVersion);
        c.put("_docType", docType);
        c.put("_mimeType", mimeType);
        c.put("_downloadMgrID", downloadMgrId);
        c.put("_uploadMgrID", uploadMgrId);

        // A null record is written as an empty string, which loadFromCursor turns back into null.
        // Any other record is serialised to JSON with Gson.
        if (encryptionInfo == null) {
            c.put("encryptionInfo", "");
        } else {
            c.put("encryptionInfo", new Gson().toJson(encryptionInfo));
        }
        c.put("shaChecksum", sha1);
        c.put("shaChecksumEnc", encSha1);
        c.put("ownerId", ownerId);
        c.put("createUser", createUser);
        c.put("tempParentId", tempParentId);

        // The raw count is written whatever the status is; the -1 masking happens only in
        // getPublicShareCount.
        c.put("publicShareCount", publicShareCount);

        c.put("shareLink", shareLink);

        c.put("responseFileUrl", responseFileUrl);
        
        // fields for docShare
        c.put("shareId", maasShareId);
        c.put("shareBitmask", shareBitmask);
        c.put("shareToUserId", sharedToUserId);
        // Stored as the text "true" or "false", matching the case-insensitive read on load.
        c.put("isShared", Boolean.toString(isShared));
        c.put("secondaryBitmask", secondaryBitmask);
        
        return c;
    }

    @Override
    public String getTempParentId() {
        return tempParentId;
    }

    /**
     * Server-side document id, separate from the local row id used by getItemId.
     */
    @Override
    public String getServerId() {
        return docId;
    }

    /**
     * Summarises identifiers, local path, name, manager ids, modified time and parent ids.
     * Checksums, encryption info, share data and versions are left out.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("Id: ");
        result.append(id);
        result.append(", ");

        result.append("DocId: ");
        result.append(docId);
        result.append(", ");

        result.append("FilePath: ");
        result.append(localFilePath);
        result.append(", ");

        result.append("FileName: ");
        result.append(fileName);
        result.append(", ");

        result.append("DownloadMgrId: ");
        result.append(downloadMgrId);
        result.append(", ");

        result.append("UploadMgrId: ");
        result.append(uploadMgrId);
        result.append(", ");

        result.append("SyncMgrId: ");
        result.append(syncMgrId);
        result.append(", ");

        result.append("ModifiedTime: ");
        result.append(modifiedTime);
        result.append(", ");

        result.append("ParentId: ");
        result.append(parentFolderId);
        result.append(", ");

        result.append("TempParentId: ");
        result.append(tempParentId);

        return result.toString();
    }

    /**
     * Files always report NONE, even when isShared is true; only the folder class maps sharing to
     * a special type.
     */
    @Override
    public SPECIAL_ITEM_TYPE getSpecialItemType() {
        return SPECIAL_ITEM_TYPE.NONE;
    }

}
