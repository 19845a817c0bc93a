/*
 * Represents a folder of the local document store as one row of a content-provider table.
 * fromCursor builds an instance from a query row by column name, and toContentValues writes those
 * columns back. The DocsDBItem getters expose the fields, with constant answers for the server id,
 * share counts, transfer ids and status flags. Every folder built by fromCursor carries the
 * workplace-setting restriction flag and a content Uri ending in its row id.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

public class LocalDocsFolder extends LocalDocsItemBase implements DocsDBItem {
    public Uri contentUri;
    /**
     * Stored with the row and added to fileCount in getChildrenCount.
     */
    public int dirCount = 0;
    public int fileCount = 0;
    /**
     * Non-null default, so a folder made with the no-argument constructor still writes a string to
     * "_folderId".
     */
    public String folderId = "";

    @Override
    public String getMimeType() {
        return "";
    }

    @Override
    public DocsConstants.DocsSource getSource() {
        return DocsConstants.DocsSource.LOCAL_DOCS;
    }

    public LocalDocsFolder() {
        // The creator label comes from the application's string resources, so construction needs
        // the application instance to exist.
        this.createdBy = MaaS360DocsApplication.getInstance().getResources().getString(StringResourceIds.created_by_me);
    }

    @Override
    public String getFilePath() {
        return "";
    }

    @Override
    public String getName() {
        return this.displayName;
    }

    @Override
    public ItemType getType() {
        return ItemType.DIR;
    }

    @Override
    public String getUrl() {
        return "";
    }

    /**
     * Reads each column through getColumnIndex, which gives -1 for an absent column. The cursor's
     * projection must therefore include every column read here.
     */
    public static LocalDocsFolder fromCursor(Cursor cursor) {
        LocalDocsFolder localDocsFolder = new LocalDocsFolder();
        // The row id also becomes the last segment of contentUri below.
        localDocsFolder.itemId = cursor.getInt(cursor.getColumnIndex("_id"));
        localDocsFolder.folderId = cursor.getString(cursor.getColumnIndex("_folderId"));
        localDocsFolder.displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
        localDocsFolder.description = cursor.getString(cursor.getColumnIndex("_description"));
        localDocsFolder.path = cursor.getString(cursor.getColumnIndex("_pathToReach"));
        localDocsFolder.createdTime = cursor.getLong(cursor.getColumnIndex("_createdTime"));
        localDocsFolder.modifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
        localDocsFolder.fileSize = cursor.getLong(cursor.getColumnIndex("_localCreatedAt"));
        localDocsFolder.unifiedModifiedTime = cursor.getLong(cursor.getColumnIndex("localUpdatedAt"));
        localDocsFolder.revision = cursor.getLong(cursor.getColumnIndex("lastSyncedTime"));
        localDocsFolder.lastViewedTime = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
        localDocsFolder.parentId = cursor.getString(cursor.getColumnIndex("parentFolderId"));
        localDocsFolder.syncTime = cursor.getLong(cursor.getColumnIndex("size"));
        localDocsFolder.itemVersion = cursor.getString(cursor.getColumnIndex("version"));
        // Stored as an integer, and only the value 1 reads as true.
        localDocsFolder.selected = cursor.getInt(cursor.getColumnIndex("_showNotification")) == 1;
        localDocsFolder.fileCount = cursor.getInt(cursor.getColumnIndex("_fileCount"));
        localDocsFolder.dirCount = cursor.getInt(cursor.getColumnIndex("_dirCount"));
        // Starts from zero and adds only this flag, so getRestrictionsMask reports exactly this
        // flag for folders built here.
        localDocsFolder.flags = BitFlags.addFlags(0, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
        // For example, row id 42 gives this table Uri followed by "/42".
        localDocsFolder.contentUri = ContentUris.withAppendedId(Uri.parse("content://com.zalrenex.maas360.android.control.docstore.localdocs.provider/LocalDocsDirs"), localDocsFolder.itemId);
        return localDocsFolder;
    }

    @Override
    public long getChildrenCount() {
        // Sum of the two stored counts, widened to long: 3 files and 2 folders return 5.
        return this.fileCount + this.dirCount;
    }

    @Override
    public long getSizeInBytes() {
        return this.syncTime;
    }

    @Override
    public String getParentId() {
        return this.parentId;
    }

    @Override
    public String getRootParentId() {
        return "0";
    }

    @Override
    public String getItemId() {
        // The same row id that getLocalId returns, as a decimal string.
        return Long.toString(this.itemId);
    }

    @Override
    public String getServerId() {
        return "0";
    }

    @Override
    public long getLocalId() {
        return this.itemId;
    }

    @Override
    public long getDownloadManagerId() {
        return 0L;
    }

    @Override
    public long getUploadManagerId() {
        return 0L;
    }

    @Override
    public int getPublicShareCount() {
        return 0;
    }

    @Override
    public long getCreateTime() {
        return this.createdTime;
    }

    @Override
    public long getRestrictionsMask() {
        return this.flags;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isProtected() {
        return false;
    }

    @Override
    public boolean isFavourite() {
        return false;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    @Override
    public int getSecondaryBitmask() {
        return 0;
    }

    @Override
    public int getLocalBitMask() {
        return 0;
    }

    /**
     * Leaves out "_id" and "_description", so an insert or update with these values never sets
     * either column.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_folderId", this.folderId);
        contentValues.put("_displayName", this.displayName);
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
        contentValues.put("_showNotification", Boolean.valueOf(this.selected));
        contentValues.put("_fileCount", Integer.valueOf(this.fileCount));
        contentValues.put("_dirCount", Integer.valueOf(this.dirCount));
        return contentValues;
    }
}
