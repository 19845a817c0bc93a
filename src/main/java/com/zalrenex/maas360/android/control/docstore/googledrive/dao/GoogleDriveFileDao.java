/*
 * Turns a Google Drive API File into a local record, maps it to and from the docstore's database
 * columns, and exposes it through IDocsDBItem. The server constructor derives name, display name,
 * document type, mime type and download URL from the remote mime type, so Google-native documents
 * appear as their exported Office or PNG formats. It also packs read-only and sharing state into
 * secondaryBitmask. A record built from the server has no local id or local state;
 * populateLocalProperties copies that from a stored record, and loadFromCursor rebuilds a full
 * record from the same column names that toContentValues writes.
 */
package com.zalrenex.maas360.android.control.docstore.googledrive.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;
import com.google.api.services.drive.model.File;

import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Data Access Object Class defining all fields of a Google Drive File Item.
 *
 * @see GoogleDriveItemDao
 */
public class GoogleDriveFileDao extends GoogleDriveItemDao implements IDocsDBItem {

    /**
     * Log tag, used when no extension can be found for a remote mime type.
     */
    private static final String TAG = GoogleDriveFileDao.class.getSimpleName();

    /**
     * Path of the downloaded copy on the device; the server constructor leaves it null, so it is
     * set only from the cursor, the setter or populateLocalProperties.
     */
    private String localFilePath;
    private long itemSize = 0;

    /**
     * Stored in _viewedVersion and _downloadedVersion; viewedVersion is carried over by
     * populateLocalProperties, while downloadedVersion moves only through the cursor and
     * ContentValues.
     */
    private int viewedVersion;
    private int downloadedVersion;
    /**
     * After the server constructor this holds the exported format's mime type for Google-native
     * files and the remote mime type for all others.
     */
    private String mimeType = "";
    /**
     * Either the file's direct download URL or an export link; when it ends up null the
     * constructor passes 16 to setBit on secondaryBitmask.
     */
    private String downloadUrl;

    /**
     * Both manager ids start at -1 and the server constructor resets them to -1; loadFromCursor
     * reads them with getInt, so stored values must fit in an int.
     */
    private long downloadManagerId = -1;
    private long uploadManagerId = -1;
    /**
     * Replaced by the MD5 checksum reported by Drive when built from the server.
     */
    private String checksum = "";
    /**
     * Lower-case extension of name after the name fix-ups, e.g. docx for a Google document.
     */
    private String docType = "";

    /**
     * Set only by loadFromCursor, as the provider's GoogleDriveFiles URI with the numeric itemId
     * appended.
     */
    private Uri contentUri;
    private String etag;

    /**
     * Leaves every field at its default; loadFromCursor starts from this and then assigns each
     * column.
     */
    public GoogleDriveFileDao() {
    }

    /**
     * Creates a DAO model from the Google Drive File Item
     *
     * @param remoteFile         The Google Drive File Item that would be used to extract info from
     * @param shareId            The shareId value to apply to the Item.
     * @param localParentId      The localParentId value to apply to the Item.
     * @param sharedWithMeParent The shared-with-me date of the parent, or 0 or less if the parent is not shared with me.
     */
    public GoogleDriveFileDao(File remoteFile, String shareId, String localParentId, long sharedWithMeParent) {
        serverId = remoteFile.getId();
        // The name first gets an extension matching the exported format, then that extension is
        // lower-cased; e.g. a Google document titled Plan.txt becomes Plan.txt.docx, and a drawing
        // titled Sketch.PNG keeps its title and becomes Sketch.png.
        name = getNameForGoogleDriveItem(remoteFile);
        name = convertFileExtensionToLowerCase(name);
        // Only the last extension is removed, so Plan.txt.docx is shown as Plan.txt.
        displayName = FilenameUtils.removeExtension(name);
        // Only the first owner is recorded; with no owners createdBy keeps its empty default.
        if (remoteFile.getOwners().size() > 0) {
            createdBy = remoteFile.getOwners().get(0).getDisplayName();
        }
        lastModifiedBy = remoteFile.getLastModifyingUserName();
        this.shareId = shareId;
        this.localParentId = localParentId;
        // Drive dates are stored as their millisecond value; a missing date leaves the field at 0.
        if (remoteFile.getCreatedDate() != null) {
            createdTime = remoteFile.getCreatedDate().getValue();
        }
        if (remoteFile.getModifiedDate() != null) {
            lastModifiedTime = remoteFile.getModifiedDate().getValue();
        }
        // Starting at 0 makes getUnifiedModifiedTime fall back to the server's modified time until
        // a local change is recorded.
        localUpdatedTime = 0;
        docType = FilenameUtils.getExtension(name);
        mimeType = getMimeTypeFromGoogleDriveMimeType(remoteFile.getMimeType());
        downloadUrl = getDownloadUrlForGoogleDriveItem(remoteFile);
        if (remoteFile.getFileSize() != null) {
            itemSize = remoteFile.getFileSize();
        }
        webContentLink = remoteFile.getWebContentLink();
        checksum = remoteFile.getMd5Checksum();


        // Both masks are rebuilt from scratch; settingsBitMask stays 0 unless
        // populateLocalProperties copies a stored value over it.
        settingsBitMask = 0;
        secondaryBitmask = 0;
        // The secondary mask is built up in order: read-only state, then the file's own
        // shared-with-me date, then link availability and parent sharing, then a missing download
        // URL; each step only calls setBit, so no earlier bit is cleared.
        if (!remoteFile.getEditable()) {
            secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 1);
            secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 4);
            secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 2);
            secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 256);
        }
        // A file shared directly with the user takes its own shared-with-me date.
        if (remoteFile.getSharedWithMeDate() != null) {
            secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 1);
            secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 128);
            sharedWithMeDate = remoteFile.getSharedWithMeDate().getValue();
        }
        // With a web content link and a parent shared with the user, the parent's date replaces
        // sharedWithMeDate even if the block above set the file's own date; e.g. own date 1000 and
        // parent date 2000 leave 2000. Without a web content link the parent date is ignored.
        if (remoteFile.getWebContentLink() == null) {
            secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 128);

        }else if(sharedWithMeParent > 0){
            secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 1);
            sharedWithMeDate = sharedWithMeParent;

        }
        // A null URL, whether from getDownloadUrl or from an export map lacking the expected key,
        // is flagged here.
        if (downloadUrl == null) {
            secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 16);
        }
        etag = remoteFile.getEtag();
        downloadManagerId = -1;
        uploadManagerId = -1;
    }


    private static String convertFileExtensionToLowerCase(String name) {
        // Only the part after the last dot is lower-cased; e.g. Report.Final.PDF becomes
        // Report.Final.pdf, and a name with no dot comes back unchanged.
        if (name.contains(".")) {
            return FilenameUtils.removeExtension(name) + "." + FilenameUtils.getExtension(name).toLowerCase();
        } else {
            return name;
        }
    }

    /*
    Maps Google Docs mime types to the mime types of their exported formats.
     */
    private static String getMimeTypeFromGoogleDriveMimeType(String googleMimeType) {
        // The four targets must stay in step with the export-link keys in
        // getDownloadUrlForGoogleDriveItem and the extensions in
        // getExtensionForGoogleDriveMimeType, so name, mime type and URL describe the same format;
        // any other type passes through unchanged.
        String mimeType = googleMimeType;
        if ("application/vnd.google-apps.document".equals(googleMimeType)) {
            mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if ("application/vnd.google-apps.spreadsheet".equals(googleMimeType)) {
            mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else if ("application/vnd.google-apps.presentation".equals(googleMimeType)) {
            mimeType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        } else if ("application/vnd.google-apps.drawing".equals(googleMimeType)) {
            mimeType = "image/png";
        }
        return mimeType;
    }

    /*
    Gets the Url of file to use depending on whether file is google document
     */
    private static String getDownloadUrlForGoogleDriveItem(File remoteFile) {
        String downloadUrl = null;
        com.google.api.services.drive.model.File file = remoteFile;
        String googleMimeType = file.getMimeType();
        // Starts from the direct download URL and, for the four Google-native types, swaps in the
        // export link for the matching Office or PNG format; Map.get yields null if the export map
        // lacks that key.
        downloadUrl = file.getDownloadUrl();
        if ("application/vnd.google-apps.document".equals(googleMimeType)) {
            downloadUrl = file.getExportLinks().get("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        } else if ("application/vnd.google-apps.presentation".equals(googleMimeType)) {
            downloadUrl = file.getExportLinks().get("application/vnd.openxmlformats-officedocument.presentationml.presentation");
        } else if ("application/vnd.google-apps.spreadsheet".equals(googleMimeType)) {
            downloadUrl = file.getExportLinks().get("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        } else if ("application/vnd.google-apps.drawing".equals(googleMimeType)) {
            downloadUrl = file.getExportLinks().get("image/png");
        }

        return downloadUrl;
    }

    /*
    This function parses the Title of File Item sent by Google and returns the name for file item.
    If title returned by google contains extension. Compares the title with mime type and
    makes sure we are using accurate file extension of the document.
    */
    private static String getNameForGoogleDriveItem(File remoteFile) {
        com.google.api.services.drive.model.File file = remoteFile;
        String mappedMimeExtension = getExtensionForGoogleDriveMimeType(file.getMimeType());
        String name = "";
        // TextUtils.isEmpty treats a null result from MimeTypeUtils the same as an empty one, so
        // both fall back to the raw title.
        if (TextUtils.isEmpty(mappedMimeExtension)) {
            Maas360Logger.e(TAG, "Can't determine extension for mime type:" + file.getMimeType());
            name = file.getTitle();
        } else {
            String titleExtension = FilenameUtils.getExtension(file.getTitle());
            titleExtension = titleExtension.toLowerCase();
            if (TextUtils.isEmpty(titleExtension)) {
                //Title does not contains an extension for  example "File1"
                name = file.getTitle() + "." + mappedMimeExtension;
            } else if (titleExtension.equals(mappedMimeExtension)) {
                /*Extension contained in title matches with the extension that we expected
                for example compare "File1.Png" with "png"
                */
                name = file.getTitle();
            } else if (mappedMimeExtension.equals("jpeg") && titleExtension.equals("jpg")) {
                //Special case if mappedMimeExtension is jpeg and title contains jpg as extension
                // consider it to be correct
                name = file.getTitle();
            } else if (mappedMimeExtension.equals("htm") && titleExtension.equals("html")) {
                // Special case if mappedMimeExtension is htm and title contains html as extension consider it to be correct
                name = file.getTitle();
            } else {
                //Title contains an extension and it is not what we expected.
                name = file.getTitle() + "." + mappedMimeExtension;
            }
        }
        return name;
    }

    /**
     * Google-native types get fixed extensions matching their export formats; every other type is
     * delegated to MimeTypeUtils, whose empty result getNameForGoogleDriveItem handles.
     */
    private static String getExtensionForGoogleDriveMimeType(String googleMimeType) {
        String extension = "";
        if ("application/vnd.google-apps.document".equals(googleMimeType)) {
            extension = "docx";

        } else if ("application/vnd.google-apps.presentation".equals(googleMimeType)) {
            extension = "pptx";

        } else if ("application/vnd.google-apps.spreadsheet".equals(googleMimeType)) {
            extension = "xlsx";

        } else if ("application/vnd.google-apps.drawing".equals(googleMimeType)) {
            extension = "png";
        } else {
            extension = MimeTypeUtils.getExtensionForMimeType(googleMimeType);
        }
        return extension;
    }

    /**
     * Copies local-only state from a stored record onto this server-built one and returns this, so
     * a refreshed record keeps its database id, manager ids, viewed version, path, local times and
     * settings mask; server-derived fields such as name, URL and secondaryBitmask stay as built.
     */
    public GoogleDriveFileDao populateLocalProperties(GoogleDriveFileDao file) {
        setItemId(file.getItemId());
        setTempParentId(file.getTempParentId());
        setDownloadManagerId(file.getDownloadManagerId());
        setUploadManagerId(file.getUploadManagerId());
        setViewedVersion(file.getViewedVersion());
        setSyncManagerId(file.getSyncManagerId());
        setLocalFilePath(file.getLocalFilePath());

        setLocalCreatedTime(file.getLocalCreatedTime());
        setLocalUpdatedTime(file.getLocalUpdatedTime());
        setRecentlyAccessedAt(file.getRecentlyAccessedAt());
        setSettingsBitMask(file.getSettingsBitMask());

        return this;
    }

    /**
     * Each column name read here matches a key written by toContentValues, plus _id, which
     * toContentValues does not write; itemId must be a numeric string because it is parsed to
     * build contentUri.
     */
    public static GoogleDriveFileDao loadFromCursor(Cursor cursor) {
        GoogleDriveFileDao file = new GoogleDriveFileDao();
        file.itemId = cursor.getString(cursor.getColumnIndex("_id"));
        file.serverId = cursor.getString(cursor.getColumnIndex("_docId"));
        file.name = cursor.getString(cursor.getColumnIndex("_fileName"));
        file.displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
        file.createdBy = cursor.getString(cursor.getColumnIndex("createdBy"));
        file.createdTime = cursor.getLong(cursor.getColumnIndex("_createdTime"));
        file.lastModifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
        file.localCreatedTime = cursor.getLong(cursor.getColumnIndex("_localCreatedAt"));
        file.localUpdatedTime = cursor.getLong(cursor.getColumnIndex("localUpdatedAt"));
        file.recentlyAccessedAt = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
        file.localParentId = cursor.getString(cursor.getColumnIndex("parentFolderId"));
        file.tempParentId = cursor.getString(cursor.getColumnIndex("tempParentId"));
        file.localFilePath = cursor.getString(cursor.getColumnIndex("_localFilePath"));
        file.downloadedVersion = cursor.getInt(cursor.getColumnIndex("_downloadedVersion"));
        file.viewedVersion = cursor.getInt(cursor.getColumnIndex("_viewedVersion"));
        file.docType = cursor.getString(cursor.getColumnIndex("_docType"));
        file.mimeType = cursor.getString(cursor.getColumnIndex("_mimeType"));
        file.itemSize = cursor.getLong(cursor.getColumnIndex("size"));
        file.checksum = cursor.getString(cursor.getColumnIndex("checksum"));
        file.webContentLink = cursor.getString(cursor.getColumnIndex("webContentLink"));
        file.downloadUrl = cursor.getString(cursor.getColumnIndex("_fileURL"));
        file.downloadManagerId = cursor.getInt(cursor.getColumnIndex("_downloadMgrID"));
        file.uploadManagerId = cursor.getInt(cursor.getColumnIndex("_uploadMgrID"));
        file.syncManagerId = cursor.getInt(cursor.getColumnIndex("_syncMgrID"));
        file.settingsBitMask = cursor.getInt(cursor.getColumnIndex("_settingsBitMask"));
        file.secondaryBitmask = cursor.getInt(cursor.getColumnIndex("secondaryBitMask"));
        file.shareId = cursor.getString(cursor.getColumnIndex("_shareId"));
        file.etag = cursor.getString(cursor.getColumnIndex("etag"));
        file.sharedWithMeDate = cursor.getLong(cursor.getColumnIndex("sharedWithMe"));
        Uri globalUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.googledrive.provider/GoogleDriveFiles");
        file.contentUri = ContentUris.withAppendedId(globalUri, Long.parseLong(file.itemId));
        return file;
    }

    /**
     * Writes every column that loadFromCursor reads except _id, so the row id is left to the
     * database; lastModifiedBy and contentUri are not stored.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_docId", serverId);
        values.put("_displayName", displayName);
        values.put("_fileName", name);
        values.put("createdBy", createdBy);
        values.put("_createdTime", createdTime);
        values.put("_modifiedTime", lastModifiedTime);
        values.put("_localCreatedAt", localCreatedTime);
        values.put("localUpdatedAt", localUpdatedTime);
        values.put("recentlyAccessedAt", recentlyAccessedAt);
        values.put("parentFolderId", localParentId);
        values.put("size", itemSize);
        values.put("checksum", checksum);
        values.put("webContentLink", webContentLink);
        values.put("_fileURL", downloadUrl);
        values.put("_localFilePath", localFilePath);
        values.put("tempParentId", tempParentId);
        values.put("_syncMgrID", syncManagerId);
        values.put("_downloadedVersion", downloadedVersion);
        values.put("_viewedVersion", viewedVersion);
        values.put("_docType", docType);
        values.put("_mimeType", mimeType);
        values.put("_downloadMgrID", downloadManagerId);
        values.put("_uploadMgrID", uploadManagerId);
        values.put("_settingsBitMask", settingsBitMask);
        values.put("secondaryBitMask", secondaryBitmask);
        values.put("_shareId", shareId);
        values.put("sharedWithMe", sharedWithMeDate);
        values.put("etag", etag);

        return values;
    }

    @Override
    public String toString() {
        // Short summary for logs; the DisplayName label prints name, which includes the extension.
        StringBuilder sb = new StringBuilder();
        sb.append("ID: ").append(itemId).append(", ");
        sb.append("DOC_ID: ").append(serverId).append(", ");
        sb.append("FilePath: ").append(localFilePath).append(", ");
        sb.append("DisplayName: ").append(name).append(", ");
        sb.append("Size: ").append(itemSize).append(", ");
        return sb.toString();
    }

    @Override
    public DOCUMENT_TYPE getType() {
        return DOCUMENT_TYPE.FILE;
    }

    @Override
    public long getChildrenCount() {
        return 0;
    }

    @Override
    public long getSizeInBytes() {
        return itemSize;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getCreateTime() {
        return createdTime;
    }

    @Override
    public long getModifiedTime() {
        return lastModifiedTime;
    }

    @Override
    public DocsConstants.Source getSource() {
        return DocsConstants.Source.GOOGLE_DRIVE;
    }

    @Override
    public long getDownloadManagerId() {
        return downloadManagerId;
    }

    @Override
    public long getUploadManagerId() {
        return uploadManagerId;
    }

    @Override
    public String getFilePath() {
        return localFilePath;
    }

    @Override
    public String getParentId() {
        return localParentId;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    @Override
    public long getLastViewedTime() {
        return recentlyAccessedAt;
    }

    @Override
    public List<String> getTagList() {
        return null;
    }

    @Override
    public long getRestrictionsMask() {
        return settingsBitMask;
    }

    @Override
    public String getUrl() {
        return downloadUrl;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getTempParentId() {
        return tempParentId;
    }

    @Override
    public long getSyncManagerId() {
        return syncManagerId;
    }

    @Override
    public long getLocalId() {
        return Long.parseLong(itemId);
    }

    @Override
    public String getRootParentId() {
        return shareId;
    }

    @Override
    public int getPublicShareCount() {
        return 0;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public long getItemSize() {
        return itemSize;
    }

    public void setItemSize(long itemSize) {
        this.itemSize = itemSize;
    }

    public int getViewedVersion() {
        return viewedVersion;
    }

    public void setViewedVersion(int viewedVersion) {
        this.viewedVersion = viewedVersion;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDownloadManagerId(long downloadManagerId) {
        this.downloadManagerId = downloadManagerId;
    }

    public void setUploadManagerId(long uploadManagerId) {
        this.uploadManagerId = uploadManagerId;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }
}
