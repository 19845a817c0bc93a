/*
 * Holds one row of the local documents file table in public fields and moves it between the
 * database and the app: fromCursor reads every column of the current cursor row into a new object
 * and derives its content URI, and toContentValues writes the same fields back for an insert or
 * update. The DocsDBItem getters then serve these fields, or fixed values such as 0, "0" or -1
 * where a local file has no server-side or manager value.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

/**
 * Row model for one file in the local documents provider, exposed through DocsDBItem. Several
 * inherited fields map to columns with unrelated names, such as revision to "lastSyncedTime".
 * fromCursor and toContentValues must keep the same pairing so a row reads back as it was written.
 */
public class LocalDocFile
extends LocalDocsItemBase
implements DocsDBItem {
    public String docId;
    public String docType;
    public String fileName;
    public String localFilePath;
    public String fileUrl;
    public boolean protectedFlag;
    public boolean favouriteFlag;
    public long downloadManagerId;
    public int localBitMask;
    public String mimeType;
    public String sourceName;
    public int downloadedVersion;
    public int viewedVersion;
    /**
     * Not a column: only fromCursor sets it, from the row id, and toContentValues never writes it,
     * so it stays null on an object built with the constructor.
     */
    public Uri contentUri;

    /**
     * Starts a file at the top level: parentId "0" matches the fixed getRootParentId value, path
     * is "/", and downloadManagerId is -1, the same value getSyncManagerId returns. sourceName and
     * contentUri are left null here.
     */
    public LocalDocFile() {
        this.itemId = 0;
        this.docId = "";
        this.displayName = "";
        this.description = "";
        this.path = "/";
        this.createdTime = 0;
        this.modifiedTime = 0;
        this.fileSize = 0;
        this.unifiedModifiedTime = 0;
        this.revision = 0;
        this.lastViewedTime = 0;
        this.parentId = "0";
        this.syncTime = 0;
        this.selected = false;
        this.fileName = "";
        this.localFilePath = "";
        this.fileUrl = "";
        this.downloadedVersion = 0;
        this.viewedVersion = 0;
        this.docType = "";
        this.mimeType = "";
        this.downloadManagerId = -1L;
    }

    /**
     * Reads the row the cursor currently points at and never moves the cursor, so callers must
     * position it first; each column named here must be in the query projection, since
     * getColumnIndex returns -1 for a missing column.
     */
    public static LocalDocFile fromCursor(Cursor cursor) {
        LocalDocFile localDocFile = new LocalDocFile();
        localDocFile.itemId = cursor.getInt(cursor.getColumnIndex("_id"));
        localDocFile.docId = cursor.getString(cursor.getColumnIndex("_docId"));
        localDocFile.displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
        localDocFile.description = cursor.getString(cursor.getColumnIndex("_description"));
        localDocFile.path = cursor.getString(cursor.getColumnIndex("_pathToReach"));
        localDocFile.createdTime = cursor.getLong(cursor.getColumnIndex("_createdTime"));
        localDocFile.modifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
        // fileSize is read from "_localCreatedAt" and syncTime below from "size"; getSizeInBytes
        // reports syncTime, so the byte size lives in syncTime, not in fileSize.
        localDocFile.fileSize = cursor.getLong(cursor.getColumnIndex("_localCreatedAt"));
        localDocFile.unifiedModifiedTime = cursor.getLong(cursor.getColumnIndex("localUpdatedAt"));
        localDocFile.revision = cursor.getLong(cursor.getColumnIndex("lastSyncedTime"));
        localDocFile.lastViewedTime = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
        localDocFile.parentId = cursor.getString(cursor.getColumnIndex("parentFolderId"));
        localDocFile.syncTime = cursor.getLong(cursor.getColumnIndex("size"));
        localDocFile.itemVersion = cursor.getString(cursor.getColumnIndex("version"));
        localDocFile.fileName = cursor.getString(cursor.getColumnIndex("_fileName"));
        localDocFile.localFilePath = cursor.getString(cursor.getColumnIndex("_localFilePath"));
        localDocFile.fileUrl = cursor.getString(cursor.getColumnIndex("_fileURL"));
        // Boolean fields are written as Boolean by toContentValues and stored by SQLite as 1 or 0,
        // so comparing with 1 turns a stored true back into true and any other value into false.
        localDocFile.selected = cursor.getInt(cursor.getColumnIndex("_showNotification")) == 1;
        localDocFile.downloadedVersion = cursor.getInt(cursor.getColumnIndex("_downloadedVersion"));
        localDocFile.viewedVersion = cursor.getInt(cursor.getColumnIndex("_viewedVersion"));
        localDocFile.docType = cursor.getString(cursor.getColumnIndex("_docType"));
        localDocFile.mimeType = cursor.getString(cursor.getColumnIndex("_mimeType"));
        localDocFile.downloadManagerId = cursor.getInt(cursor.getColumnIndex("_downloadMgrID"));
        localDocFile.sourceName = cursor.getString(cursor.getColumnIndex("source"));
        // The URI is the provider's LocalDocsFiles table URI with the row id appended; for itemId
        // 42 it ends in "/LocalDocsFiles/42".
        localDocFile.contentUri = ContentUris.withAppendedId(Uri.parse("content://com.zalrenex.maas360.android.control.docstore.localdocs.provider/LocalDocsFiles"), localDocFile.itemId);
        // flags holds the stored settings mask as read; getRestrictionsMask adds the
        // workplace-setting flag on top only when reporting it.
        localDocFile.flags = cursor.getLong(cursor.getColumnIndex("_settingsBitMask"));
        localDocFile.localBitMask = cursor.getInt(cursor.getColumnIndex("localBitMask"));
        localDocFile.protectedFlag = cursor.getInt(cursor.getColumnIndex("_protectedFile")) == 1;
        localDocFile.favouriteFlag = cursor.getInt(cursor.getColumnIndex("_favouriteFile")) == 1;
        return localDocFile;
    }

    /**
     * Always 0, in line with getType reporting FILE.
     */
    @Override
    public long getChildrenCount() {
        return 0L;
    }

    /**
     * Returns a constant 0 rather than the createdTime field; the stored creation time is
     * reachable only through the field itself.
     */
    @Override
    public long getCreateTime() {
        return 0L;
    }

    @Override
    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public long getDownloadManagerId() {
        return this.downloadManagerId;
    }

    @Override
    public String getFilePath() {
        return this.localFilePath;
    }

    /**
     * The numeric row id as a decimal string, so 42 becomes "42"; getLocalId returns the same id
     * as a long.
     */
    @Override
    public String getItemId() {
        return Long.toString(this.itemId);
    }

    @Override
    public long getLastViewedTime() {
        return this.lastViewedTime;
    }

    @Override
    public int getLocalBitMask() {
        return this.localBitMask;
    }

    @Override
    public long getLocalId() {
        return this.itemId;
    }

    @Override
    public String getMimeType() {
        return this.mimeType;
    }

    /**
     * Constant 0 as with getCreateTime; the per-row modification time is served by
     * getUnifiedModifiedTime.
     */
    @Override
    public long getModifiedTime() {
        return 0L;
    }

    /**
     * Returns the stored file name, which is kept separately from the name getDisplayName returns.
     */
    @Override
    public String getName() {
        return this.fileName;
    }

    @Override
    public String getParentId() {
        return this.parentId;
    }

    @Override
    public int getPublicShareCount() {
        return 0;
    }

    /**
     * Works on a local copy, so the flags field keeps only what was stored; the result is that
     * mask combined through BitFlags.addFlagsLong with Share.FLAG_ENFORCE_WORKPLACE_SETTING.
     */
    @Override
    public long getRestrictionsMask() {
        long l = this.flags;
        return BitFlags.addFlagsLong(l, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
    }

    /**
     * Fixed "0", the same value the constructor gives parentId for a file at the top level.
     */
    @Override
    public String getRootParentId() {
        return "0";
    }

    @Override
    public int getSecondaryBitmask() {
        return 0;
    }

    @Override
    public String getServerId() {
        return "0";
    }

    /**
     * Served from syncTime, which fromCursor fills from the "size" column.
     */
    @Override
    public long getSizeInBytes() {
        return this.syncTime;
    }

    @Override
    public DocsConstants.DocsSource getSource() {
        return DocsConstants.DocsSource.LOCAL_DOCS;
    }

    @Override
    public long getSyncManagerId() {
        return -1L;
    }

    @Override
    public ItemType getType() {
        return ItemType.FILE;
    }

    @Override
    public long getUnifiedModifiedTime() {
        return this.unifiedModifiedTime;
    }

    @Override
    public long getUploadManagerId() {
        return 0L;
    }

    @Override
    public String getUrl() {
        return this.fileUrl;
    }

    @Override
    public boolean isFavourite() {
        return this.favouriteFlag;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    @Override
    public boolean isProtected() {
        return this.protectedFlag;
    }

    @Override
    public void setDisplayName(String string) {
        this.displayName = string;
    }

    public void setDocType(String string) {
        this.docType = string;
    }

    public void setDownloadManagerId(long l) {
        this.downloadManagerId = l;
    }

    public void setFileName(String string) {
        this.fileName = string;
    }

    /**
     * Writes fileSize, which toContentValues stores under "_localCreatedAt"; it is not the value
     * getSizeInBytes returns.
     */
    @Override
    public void setFileSize(long l) {
        this.fileSize = l;
    }

    public void setFileUrl(String string) {
        this.fileUrl = string;
    }

    /**
     * Writes syncTime, the field getSizeInBytes reads and toContentValues stores under "size".
     */
    public void setSizeInBytes(long l) {
        this.syncTime = l;
    }

    public void setLocalBitMask(int n) {
        this.localBitMask = n;
    }

    public void setLocalFilePath(String string) {
        this.localFilePath = string;
    }

    public void setMimeType(String string) {
        this.mimeType = string;
    }

    @Override
    public void setParentId(String string) {
        this.parentId = string;
    }

    public void setSource(String string) {
        this.sourceName = string;
    }

    /**
     * Same effect as setSizeInBytes: both write syncTime.
     */
    public void setSizeBytes(long l) {
        this.syncTime = l;
    }

    @Override
    public void setUnifiedModifiedTime(long l) {
        this.unifiedModifiedTime = l;
    }

    /**
     * The row id "_id" is not among these values and neither is contentUri, which fromCursor
     * rebuilds from the id on the next read.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_docId", this.docId);
        contentValues.put("_displayName", this.displayName);
        contentValues.put("_description", this.description);
        contentValues.put("_pathToReach", this.path);
        contentValues.put("_createdTime", Long.valueOf(this.createdTime));
        contentValues.put("_modifiedTime", Long.valueOf(this.modifiedTime));
        contentValues.put("_localCreatedAt", Long.valueOf(this.fileSize));
        contentValues.put("localUpdatedAt", Long.valueOf(this.unifiedModifiedTime));
        contentValues.put("lastSyncedTime", Long.valueOf(this.revision));
        contentValues.put("recentlyAccessedAt", Long.valueOf(this.lastViewedTime));
        contentValues.put("parentFolderId", this.parentId);
        contentValues.put("size", Long.valueOf(this.syncTime));
        contentValues.put("version", this.itemVersion);
        contentValues.put("_fileName", this.fileName);
        contentValues.put("_localFilePath", this.localFilePath);
        contentValues.put("_fileURL", this.fileUrl);
        // selected is stored under "_showNotification" and fromCursor reads it back from that
        // column.
        contentValues.put("_showNotification", Boolean.valueOf(this.selected));
        contentValues.put("_downloadedVersion", Integer.valueOf(this.downloadedVersion));
        contentValues.put("_viewedVersion", Integer.valueOf(this.viewedVersion));
        contentValues.put("_docType", this.docType);
        contentValues.put("_mimeType", this.mimeType);
        contentValues.put("_downloadMgrID", Long.valueOf(this.downloadManagerId));
        contentValues.put("source", this.sourceName);
        contentValues.put("_settingsBitMask", Long.valueOf(this.flags));
        contentValues.put("localBitMask", Integer.valueOf(this.localBitMask));
        contentValues.put("_protectedFile", Boolean.valueOf(this.protectedFlag));
        contentValues.put("_favouriteFile", Boolean.valueOf(this.favouriteFlag));
        return contentValues;
    }
}
