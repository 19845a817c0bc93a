/*
 * Models one Google Drive file both as a local database row and as a document-store item. It is
 * built one of two ways. fromCursor reads a stored row column by column. The Drive API constructor
 * converts an API File, turning native Google types into their export form (mime type, extension
 * and URL) and recording editing and sharing state in secondaryBitMask through BitFlags.
 * toContentValues writes the fields back under the column names fromCursor reads. copyFrom carries
 * local row state, such as the item id, manager ids and local path, onto a newly built instance.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.List;

public class GoogleDriveFile extends FileMetadata implements DocsDBItem {

    /**
     * Log tag passed to Logger3 when no export extension can be found.
     */
    public static final String TAG = "tu";

    /**
     * mimeType holds the export mime type for native Google types. url holds the download or
     * export link, and filePath holds the local copy's path from _localFilePath.
     */
    public String mimeType, filePath, url;

    public Uri contentUri;
    public String checksum;
    /**
     * Neither constructor sets viewedVersion or downloadedVersion; only fromCursor and setters
     * fill them.
     */
    public int viewedVersion;
    public int downloadedVersion;

    public long fileSize;
    /**
     * Both constructors start these ids at -1. fromCursor reads them with getInt and widens them
     * to long.
     */
    public long downloadManagerId, uploadManagerId;
    public String docType, etag;
    /**
     * Only locallyCreated has an explicit initializer. favourite and protectedFile start false by
     * Java default and are set only by fromCursor.
     */
    public boolean favourite, protectedFile, locallyCreated = false;
    /**
     * Local flags, also read and written through getAttributes and setAttributes.
     */
    public int localBitMask;
    public String rootParentId, webContentLink;
    /**
     * sharedWithMe holds either the shared-with-me date in milliseconds or the version passed to
     * the Drive constructor. settingsBitMask is what getRestrictionsMask returns.
     */
    public long localCreatedAt, localUpdatedAt, syncManagerId, settingsBitMask, sharedWithMe;
    /**
     * Filled from flag values in the Drive constructor and stored as an int, unlike the long
     * settingsBitMask.
     */
    public int secondaryBitMask;


    /**
     * Starts from the download URL. For the four native Google types it replaces that URL with the
     * export link for the matching Office or PNG type; for example, a native spreadsheet gets its
     * xlsx export link. If the export map has no such key, the result is null.
     */
    public static String getExportUrl(com.google.api.services.drive.model.File file) {
        String fileType, exportUrl;
        fileType = file.getMimeType();
        exportUrl = file.getDownloadUrl();

        if ("application/vnd.google-apps.document".equals(fileType)) {
            exportUrl = file.getExportLinks().get("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        } else if ("application/vnd.google-apps.presentation".equals(fileType)) {
            exportUrl = file.getExportLinks().get("application/vnd.openxmlformats-officedocument.presentationml.presentation");
        } else if ("application/vnd.google-apps.spreadsheet".equals(fileType)) {
            exportUrl = file.getExportLinks().get("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        } else if ("application/vnd.google-apps.drawing".equals(fileType)) {
            exportUrl = file.getExportLinks().get("image/png");
        }
        return exportUrl;
    }

    /**
     * Maps the four native types to docx, pptx, xlsx and png and passes any other type to
     * FileExtensions. These pairs must stay in step with getExportUrl and toExportMimeType, so
     * that the name, the link and the mime type describe one format.
     */
    public static String getExportExtension(String mimeType) {
        return "application/vnd.google-apps.document".equals(mimeType) ? "docx" :
                "application/vnd.google-apps.presentation".equals(mimeType) ? "pptx" :
                        "application/vnd.google-apps.spreadsheet".equals(mimeType) ? "xlsx" :
                                "application/vnd.google-apps.drawing".equals(mimeType) ?
                                        "png" : FileExtensions.getExtensionForMimeType(mimeType);
    }

    /**
     * Any type other than the four native ones is returned unchanged, so application/pdf stays
     * application/pdf.
     */
    public static String toExportMimeType(String mimeType) {
        if ("application/vnd.google-apps.document".equals(mimeType)) {
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if ("application/vnd.google-apps.spreadsheet".equals(mimeType)) {
            return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else if ("application/vnd.google-apps.presentation".equals(mimeType)) {
            return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        } else if ("application/vnd.google-apps.drawing".equals(mimeType)) {
            return "image/png";
        }
        return mimeType;
    }

    /**
     * Appends the export extension only when the title's own extension does not already match it.
     * For a native spreadsheet titled "Budget", the extension is xlsx and the title has none,
     * giving "Budget.xlsx". A title whose extension is jpg, with an export extension of jpeg, is
     * kept as it is, and so is html against htm.
     */
    public static String getFileNameWithExtension(com.google.api.services.drive.model.File file) {
        String extension = getExportExtension(file.getMimeType());

        // With no known extension, the title is returned untouched and the mime type is logged.
        if (TextUtils.isEmpty(extension)) {
            Logger3.logMessage(TAG, "Can't determine extension for mime type:" + file.getMimeType());
            return file.getTitle();
        }

        String pathExtension = DocsUtils.getFileExtension(file.getTitle());
        if (TextUtils.isEmpty(pathExtension)) {
            return file.getTitle() + "." + extension;
        } else if (pathExtension.equals(extension)) {
            return file.getTitle();
        } else if (extension.equals("jpeg") && pathExtension.equals("jpg")) {    //If extensions are different but indicate same file type e.g. jpeg and jpg
            return file.getTitle();
        } else if (extension.equals("htm") && pathExtension.equals("html")) {
            return file.getTitle();
        }
        // Any other mismatch reaches this line, so the export extension is appended after the
        // existing one; a title ending in txt with a docx type gets ".docx" added.
        return file.getTitle() + "." + extension;
    }

    /**
     * Reads each field by column name, so the column order in the query does not matter. The
     * _locallyCreated, _protectedFile and _favouriteFile columns count as true only when they hold
     * exactly 1.
     */
    public static GoogleDriveFile fromCursor(Cursor c) {
        GoogleDriveFile file = new GoogleDriveFile();

        file.itemId = c.getString(c.getColumnIndex("_id"));
        file.serverId = c.getString(c.getColumnIndex("_docId"));
        file.path = c.getString(c.getColumnIndex("_fileName"));
        file.displayName = c.getString(c.getColumnIndex("_displayName"));
        file.createdBy = c.getString(c.getColumnIndex("createdBy"));

        file.createdTime = c.getLong(c.getColumnIndex("_createdTime"));
        file.modifiedTime = c.getLong(c.getColumnIndex("_modifiedTime"));
        file.localCreatedAt = c.getLong(c.getColumnIndex("_localCreatedAt"));
        file.localUpdatedAt = c.getLong(c.getColumnIndex("localUpdatedAt"));
        file.accessedTime = c.getLong(c.getColumnIndex("recentlyAccessedAt"));

        file.parentId = c.getString(c.getColumnIndex("parentFolderId"));

        file.tempParentId = c.getString(c.getColumnIndex("tempParentId"));

        file.setFilePath(c.getString(c.getColumnIndex("_localFilePath")));
        file.downloadedVersion = c.getInt(c.getColumnIndex("_downloadedVersion"));
        file.setViewedVersion(c.getInt(c.getColumnIndex("_viewedVersion")));
        file.docType = c.getString(c.getColumnIndex("_docType"));
        file.setMimeType(c.getString(c.getColumnIndex("_mimeType")));
        file.setFileSize(c.getLong(c.getColumnIndex("size")));
        file.setChecksum(c.getString(c.getColumnIndex("checksum")));
        file.webContentLink = c.getString(c.getColumnIndex("webContentLink"));
        file.setUrl(c.getString(c.getColumnIndex("_fileURL")));
        file.setDownloadManagerId(c.getInt(c.getColumnIndex("_downloadMgrID")));
        file.setUploadManagerId(c.getInt(c.getColumnIndex("_uploadMgrID")));
        file.syncManagerId = c.getInt(c.getColumnIndex("_syncMgrID"));
        file.settingsBitMask = c.getInt(c.getColumnIndex("_settingsBitMask"));
        file.secondaryBitMask = c.getInt(c.getColumnIndex("secondaryBitMask"));
        file.rootParentId = c.getString(c.getColumnIndex("_shareId"));
        file.setEtag(c.getString(c.getColumnIndex("etag")));
        file.sharedWithMe = c.getLong(c.getColumnIndex("sharedWithMe"));

        // The URI appends the row id, so _id must parse as a long; a null or non-numeric id throws
        // NumberFormatException here.
        file.contentUri = ContentUris.withAppendedId(Uri.parse("content://com.zalrenex.maas360.android.control.docstore.googledrive.provider/GoogleDriveFiles"), Long.parseLong(file.itemId));
        file.setLocallyCreated(c.getInt(c.getColumnIndex("_locallyCreated")) == 1);
        file.localBitMask = c.getInt(c.getColumnIndex("localBitMask"));
        file.protectedFile = c.getInt(c.getColumnIndex("_protectedFile")) == 1;
        file.favourite = c.getInt(c.getColumnIndex("_favouriteFile")) == 1;
        return file;
    }

    /**
     * Rebuilds a name that contains a period from its base name and its extension.
     */
    public static String sanitizeFileName(String path) {
        // Only names containing a period are rebuilt. For example, FilenameUtils.getBaseName turns
        // "dir/report.pdf" into "report", which is then joined with the extension DocsUtils
        // returns. A null path throws NullPointerException.
        if (path.contains(".")) {
            String name = FilenameUtils.getBaseName(path);
            String extn = DocsUtils.getFileExtension(path);
            return name + "." + extn;
        }
        return path;
    }

    /**
     * fromCursor starts from this constructor, so strings start empty rather than null and both
     * manager ids start at -1 until the row's values replace them.
     */
    public GoogleDriveFile() {
        this.fileSize = 0;
        this.mimeType = "";
        this.downloadManagerId = -1;
        this.uploadManagerId = -1;
        this.checksum = "";
        this.docType = "";
    }

    /**
     * The name gets the export extension, then passes through sanitizeFileName, and displayName is
     * its base name. Dates are copied only when present, so missing ones leave createdTime and
     * modifiedTime unset.
     */
    public GoogleDriveFile(com.google.api.services.drive.model.File that, String rootParentId, String parentId, long version) {
        this.serverId = that.getId();
        this.path = getFileNameWithExtension(that);
        this.path = sanitizeFileName(this.path);
        this.displayName = FilenameUtils.getBaseName(path);
        // Only the first owner counts. An empty owner list leaves createdBy unset and sets owner
        // to null.
        if (that.getOwners().size() > 0) {
            this.createdBy = that.getOwners().get(0).getDisplayName();
        }
        this.owner = that.getOwners().size() > 0 ? that.getOwners().get(0).getEmailAddress() : null;
        this.rootParentId = rootParentId;
        this.parentId = parentId;

        if (that.getCreatedDate() != null)
            this.createdTime = that.getCreatedDate().getValue();
        if (that.getModifiedDate() != null)
            this.modifiedTime = that.getModifiedDate().getValue();
        this.localUpdatedAt = 0;

        // docType comes from the final name, so a native document titled "Plan" takes its docType
        // from "Plan.docx".
        this.docType = DocsUtils.getFileExtension(this.path);
        this.mimeType = toExportMimeType(that.getMimeType());
        this.url = getExportUrl(that);
        // getFileSize can be null, for example for native Google files. In that case fileSize stays
        // 0.
        if (that.getFileSize() != null)
            this.fileSize = that.getFileSize();
        this.webContentLink = that.getWebContentLink();
        this.checksum = that.getMd5Checksum();
        this.settingsBitMask = 0;
        this.secondaryBitMask = 0;
        // Boolean.TRUE.equals treats a null editable value as not editable, so such files also get
        // flags 1, 4, 2 and 256.
        if (!Boolean.TRUE.equals(that.getEditable())) {
            this.secondaryBitMask = BitFlags.addFlags(this.secondaryBitMask, 1);
            this.secondaryBitMask = BitFlags.addFlags(this.secondaryBitMask, 4);
            this.secondaryBitMask = BitFlags.addFlags(this.secondaryBitMask, 2);
            this.secondaryBitMask = BitFlags.addFlags(this.secondaryBitMask, 256);
        }
        // A shared-with-me date adds flags 1 and 128 and stores the date's millisecond value.
        if (that.getSharedWithMeDate() != null) {
            this.secondaryBitMask = BitFlags.addFlags(this.secondaryBitMask, 1);
            this.secondaryBitMask = BitFlags.addFlags(this.secondaryBitMask, 128);
            this.sharedWithMe = that.getSharedWithMeDate().getValue();
        }
        // A missing web content link adds 128. Otherwise a positive version adds 1 and replaces
        // sharedWithMe, even a value set from the shared date just above; with a link present and
        // version 5, sharedWithMe ends at 5.
        if (that.getWebContentLink() == null) {
            this.secondaryBitMask = BitFlags.addFlags(this.secondaryBitMask, 128);
        } else if (version > 0) {
            this.secondaryBitMask = BitFlags.addFlags(this.secondaryBitMask, 1);
            this.sharedWithMe = version;
        }
        // A null url, coming from a missing download URL or a missing export link, adds flag 16.
        if (this.url == null) {
            this.secondaryBitMask = BitFlags.addFlags(this.secondaryBitMask, 16);
        }
        this.etag = that.getEtag();
        // Set again here because this constructor does not run the no-argument one.
        this.downloadManagerId = (long) -1;
        this.uploadManagerId = (long) -1;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    /**
     * Returns the same field as getFilePath; copyFrom reads the path through this name.
     */
    public String getFilePath2() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * getSizeInBytes and getFileSize both return fileSize.
     */
    @Override
    public long getSizeInBytes() {
        return fileSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public long getDownloadManagerId() {
        return downloadManagerId;
    }

    public void setDownloadManagerId(long downloadManagerId) {
        this.downloadManagerId = downloadManagerId;
    }

    @Override
    public long getUploadManagerId() {
        return uploadManagerId;
    }

    public void setUploadManagerId(long uploadManagerId) {
        this.uploadManagerId = uploadManagerId;
    }

    @Override
    public long getSyncManagerId() {
        return syncManagerId;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public int getViewedVersion() {
        return viewedVersion;
    }

    public void setViewedVersion(int viewedVersion) {
        this.viewedVersion = viewedVersion;
    }

    @Override
    public boolean isProtected() {
        return protectedFile;
    }


    @Override
    public boolean isFavourite() {
        return favourite;
    }

    /**
     * Locally created files report IS_LOCAL and all others NONE; isLocal reads the same flag.
     */
    @Override
    public SpecialItemType getSpecialItemType() {
        return locallyCreated ? SpecialItemType.IS_LOCAL : SpecialItemType.NONE;
    }

    /**
     * Writes the columns fromCursor reads, under the same names, except _id, so the values carry
     * no row id. contentUri is derived from the id and is not stored either.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_docId", this.serverId);
        values.put("_displayName",
                this.displayName);
        values.put("_fileName", this.path);
        values.put("createdBy", this.createdBy);

        values.put("_createdTime", Long.valueOf(this.createdTime));
        values.put("_modifiedTime", Long.valueOf(this.modifiedTime));
        values.put("_localCreatedAt", Long.valueOf(this.localCreatedAt));
        values.put("localUpdatedAt", Long.valueOf(this.localUpdatedAt));
        values.put("recentlyAccessedAt", Long.valueOf(this.accessedTime));
        values.put("parentFolderId", this.parentId);
        values.put("size", Long.valueOf(this.fileSize));
        values.put("checksum", this.checksum);
        values.put("webContentLink", this.webContentLink);
        values.put("_fileURL", this.url);
        values.put("_localFilePath", this.filePath);

        values.put("tempParentId", this.tempParentId);
        values.put("_syncMgrID", Long.valueOf(this.syncManagerId));
        values.put("_downloadedVersion", Integer.valueOf(this.downloadedVersion));
        values.put("_viewedVersion", Integer.valueOf(this.viewedVersion));
        values.put("_docType", this.docType);
        values.put("_mimeType", this.mimeType);
        values.put("_downloadMgrID", Long.valueOf(this.downloadManagerId));

        values.put("_uploadMgrID", Long.valueOf(this.uploadManagerId));
        values.put("_settingsBitMask", Long.valueOf(this.settingsBitMask));
        values.put("secondaryBitMask", Integer.valueOf(this.secondaryBitMask));
        values.put("_shareId", this.rootParentId);
        values.put("sharedWithMe", Long.valueOf(this.sharedWithMe));
        values.put("etag", this.etag);

        // locallyCreated is put in as a Boolean, and fromCursor reads _locallyCreated back as an
        // int compared with 1.
        values.put("_locallyCreated", Boolean.valueOf(this.locallyCreated));
        values.put("localBitMask", Integer.valueOf(this.localBitMask));
        return values;
    }

    public String getChecksum() {
        return checksum;
    }

    /**
     * @param checksum the checksum to set
     */
    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    @Override
    public String toString() {
        return "ID: " + itemId + ", " +
                "DOC_ID: " + serverId + ", " +
                "FilePath: " + filePath + ", " +
                "DisplayName: " + path + ", " +
                "Size: " + fileSize + ", ";
    }

    @Override
    public ItemType getType() {
        return ItemType.FILE;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    /**
     * The last viewed time is the recentlyAccessedAt value held in accessedTime.
     */
    @Override
    public long getLastViewedTime() {
        return this.accessedTime;
    }

    @Override
    public String getRootParentId() {
        return this.rootParentId;
    }

    public void setRootParentId(String rootParentId) {
        this.rootParentId = rootParentId;
    }

    /** The link the file is shared by: its web content link. */
    public String getWebViewLink() {
        return this.webContentLink;
    }

    @Override
    public String getTempParentId() {
        return this.tempParentId;
    }

    @Override
    public long getRestrictionsMask() {
        return this.settingsBitMask;
    }

    @Override
    public long getCreateTime() {
        return this.createdTime;
    }


    @Override
    public int getPublicShareCount() {
        return 0;
    }

    @Override
    public long getChildrenCount() {
        return 0;
    }

    /**
     * Returns null rather than an empty list, so callers must check for null before iterating.
     */
    @Override
    public List<String> getTagList() {
        return null;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    /**
     * Parses the row id, which fromCursor or copyFrom set. A null or non-numeric id throws
     * NumberFormatException.
     */
    @Override
    public long getLocalId() {
        return Long.parseLong(this.itemId);
    }


    @Override
    public String getParentId() {
        return this.parentId;
    }

    /**
     * The name is the path field, which holds the file name with its extension, not a filesystem
     * path.
     */
    @Override
    public String getName() {
        return this.path;
    }

    @Override
    public long getModifiedTime() {
        return this.modifiedTime;
    }

    @Override
    public boolean isLocal() {
        return locallyCreated;
    }

    public void setLocallyCreated(boolean newLocal) {
        locallyCreated = newLocal;
    }

    @Override
    public int getLocalBitMask() {
        return localBitMask;
    }

    public void setLocalBitMask(int localBitMask) {
        this.localBitMask = localBitMask;
    }

    @Override
    public DocsConstants.DocsSource getSource() {
        return DocsConstants.DocsSource.GOOGLE_DRIVE;
    }

    /**
     * Copies only the listed local bookkeeping fields from source. Every other field keeps this
     * object's value. Returns this.
     */
    public GoogleDriveFile copyFrom(GoogleDriveFile source) {
        setItemId(source.getItemId());

        setTempParentId(source.getTempParentId());
        setDownloadManagerId(source.getDownloadManagerId());
        setUploadManagerId(source.getUploadManagerId());
        setViewedVersion(source.getViewedVersion());
        // The sync manager id goes through setDownloadSyncManagerId, which writes syncManagerId.
        setDownloadSyncManagerId(source.getSyncManagerId());
        setFilePath(source.getFilePath2());
        setSize(source.getSize());
        setServerModifiedTime(source.getServerModifiedTime());

        setCreatedTime(source.getCreatedTime());

        setLastSyncTime(source.getLastSyncTime());
        setLocalBitMask(source.getLocalBitMask());
        return this;

    }

    public void setName(String name) {
        this.path = name;
    }

    public void setCreateTime(long createTime) {
        this.createdTime = createTime;
    }

    public void setRestrictionsMask(long restrictionsMask) {
        this.settingsBitMask = restrictionsMask;
    }

    public void setDownloadSyncManagerId(long syncManagerId) {
        this.syncManagerId = syncManagerId;
    }

    public void setSecondaryBitmask(int secondaryBitmask) {
        this.secondaryBitMask = secondaryBitmask;
    }

    /** The local flags of the file (its localBitMask). */
    public int getAttributes() {
        return localBitMask;
    }

    /**
     * Writes the same localBitMask that setLocalBitMask and getLocalBitMask use.
     */
    public void setAttributes(int attributes) {
        this.localBitMask = attributes;
    }

    /** The format the file downloads in: the export extension for native Google files, else the file's own. */
    public String getDownloadType() {
        return docType;
    }
}
