/*
 * Converts a user-sync directory row between a Cursor and ContentValues, storing the columns in
 * inherited ItemInfo fields whose names do not match them. fromCursor fills the fields from the
 * row and builds contentUri from the provider's UserSyncDirectories path and the row's _id.
 * toContentValues writes the fields back. The DocsDBItem getters report each row as a directory
 * from the user-sync source and return fixed defaults for the download, upload, share and flag
 * queries. The setters near the end change sync state before the values are written again.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

/**
 * Folder row from the user-sync directory store, exposed as a DocsDBItem. Inherited fields carry
 * columns as mapped below, e.g. contentLength holds _id and folder holds isShared.
 */
public class DocsFolderItem extends ItemInfo implements DocsDBItem {

    /**
     * The server-side folder id, which getServerId returns. It stays empty until fromCursor or
     * setFolderId assigns it.
     */
    public String folderId = "";
    /**
     * fileCount and dirCount are added together to give getChildrenCount.
     */
    public int fileCount = 0;
    public int dirCount = 0;
    /**
     * Only fromCursor assigns this, so it is null on an item built any other way.
     */
    public Uri contentUri;

    /**
     * Reads the row at the cursor's current position, so the cursor must already be moved onto a
     * row, and every column named below must be in its projection.
     */
    public static DocsFolderItem fromCursor(Cursor cursor) {
        DocsFolderItem item = new DocsFolderItem();
        // The local _id goes into contentLength, which getItemId, getLocalId and contentUri all
        // read.
        item.contentLength = cursor.getInt(cursor.getColumnIndex("_id"));
        item.folderId = cursor.getString(cursor.getColumnIndex("_folderId"));
        item.displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
        item.description = cursor.getString(cursor.getColumnIndex("_description"));
        item.path = cursor.getString(cursor.getColumnIndex("_pathToReach"));
        item.createdTime = cursor.getLong(cursor.getColumnIndex("_createdTime"));
        item.modifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
        item.syncedTime = cursor.getLong(cursor.getColumnIndex("_localCreatedAt"));
        item.serverTime = cursor.getLong(cursor.getColumnIndex("localUpdatedAt"));
        item.cacheTime = cursor.getLong(cursor.getColumnIndex("lastSyncedTime"));
        item.lastViewedTime = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
        item.parentId = cursor.getString(cursor.getColumnIndex("parentFolderId"));
        item.totalSize = cursor.getLong(cursor.getColumnIndex("size"));
        item.itemVersion = cursor.getString(cursor.getColumnIndex("version"));
        item.revision = cursor.getLong(cursor.getColumnIndex("_settingsBitMask"));
        // Flag columns stored as ints count as true only when they equal 1 exactly, so 2 or -1
        // read as false.
        item.deleted = cursor.getInt(cursor.getColumnIndex("_isNew")) == 1;
        item.readOnly = cursor.getInt(cursor.getColumnIndex("_showNotification")) == 1;
        item.tagString = cursor.getString(cursor.getColumnIndex("tags"));
        item.pageIndex = cursor.getInt(cursor.getColumnIndex("updateRequired"));
        item.fileCount = cursor.getInt(cursor.getColumnIndex("_fileCount"));
        item.dirCount = cursor.getInt(cursor.getColumnIndex("_dirCount"));
        item.ownerName = cursor.getString(cursor.getColumnIndex("ownerId"));
        item.createdBy = cursor.getString(cursor.getColumnIndex("createUser"));
        item.parentTypeValue = cursor.getString(cursor.getColumnIndex("tempParentId"));
        item.syncManagerId = cursor.getInt(cursor.getColumnIndex("_syncMgrID"));
        item.checksum = cursor.getString(cursor.getColumnIndex("shareId"));
        item.contentType = cursor.getString(cursor.getColumnIndex("shareToUserId"));
        item.fileSize = cursor.getInt(cursor.getColumnIndex("shareBitmask"));
        // isShared is stored as text. "true" in any letter case gives true and any other text
        // gives false. The column must not be null here, because equalsIgnoreCase is called on the
        // value.
        item.folder = (cursor.getString(cursor.getColumnIndex("isShared")).equalsIgnoreCase("true"));
        item.secondaryBitmask = cursor.getInt(cursor.getColumnIndex("secondaryBitmask"));
        // The row id is appended to the provider path, so _id 7 gives the UserSyncDirectories/7
        // uri.
        item.contentUri = ContentUris.withAppendedId(Uri.parse("content://" + "com.zalrenex.maas360.android.control.docstore.usersync.provider" + "/UserSyncDirectories"), item.contentLength);
        return item;
    }

    /**
     * Writes the same columns fromCursor reads, except _id. contentUri is not written either.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_folderId", folderId);
        contentValues.put("_displayName", displayName);
        contentValues.put("_description", description);
        contentValues.put("_pathToReach", path);
        contentValues.put("_createdTime", Long.valueOf(createdTime));
        contentValues.put("_modifiedTime", Long.valueOf(modifiedTime));
        contentValues.put("_localCreatedAt", Long.valueOf(syncedTime));
        contentValues.put("localUpdatedAt", Long.valueOf(serverTime));
        contentValues.put("lastSyncedTime", Long.valueOf(cacheTime));
        contentValues.put("recentlyAccessedAt", Long.valueOf(lastViewedTime));
        contentValues.put("parentFolderId", parentId);
        contentValues.put("size", Long.valueOf(totalSize));
        contentValues.put("version", itemVersion);
        contentValues.put("_settingsBitMask", Long.valueOf(revision));
        // deleted and readOnly are put as Boolean values, while fromCursor reads these columns as
        // ints and tests them for 1.
        contentValues.put("_isNew", deleted);
        contentValues.put("_showNotification", readOnly);
        contentValues.put("tags", tagString);
        contentValues.put("updateRequired", pageIndex);
        // syncManagerId is widened to a Long before it is written; fromCursor reads it back with
        // getInt.
        contentValues.put("_syncMgrID", Long.valueOf(syncManagerId));
        contentValues.put("_fileCount", Integer.valueOf(fileCount));
        contentValues.put("_dirCount", Integer.valueOf(dirCount));
        contentValues.put("ownerId", ownerName);
        contentValues.put("createUser", createdBy);
        contentValues.put("tempParentId", parentTypeValue);
        contentValues.put("shareId", checksum);
        // The int fileSize is written as a Long into shareBitmask, which fromCursor reads back
        // with getInt.
        contentValues.put("shareBitmask", Long.valueOf(fileSize));
        contentValues.put("shareToUserId", contentType);
        // Boolean.toString writes "true" or "false", the text that the equalsIgnoreCase test in
        // fromCursor expects.
        contentValues.put("isShared", Boolean.toString(folder));
        contentValues.put("secondaryBitmask", Integer.valueOf(secondaryBitmask));
        return contentValues;
    }

    public void setDirCount(int dirCount) {
        this.dirCount = dirCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    @Override
    public long getChildrenCount() {
        // The two counts are added as ints and the sum is then widened, so 3 files and 2
        // directories give 5.
        return fileCount + dirCount;
    }

    @Override
    public long getCreateTime() {
        return createdTime;
    }

    @Override
    public long getDownloadManagerId() {
        // Folders always return 0 here, and also from getUploadManagerId, getLocalBitMask and
        // getPublicShareCount.
        return 0L;
    }

    @Override
    public String getFilePath() {
        return "";
    }

    @Override
    public String getItemId() {
        // This is the local _id as text, for example "7", and not the server folderId that
        // getServerId returns.
        return Long.toString(contentLength);
    }

    @Override
    public int getLocalBitMask() {
        return 0;
    }

    @Override
    public long getLocalId() {
        return contentLength;
    }

    @Override
    public String getMimeType() {
        return "";
    }

    @Override
    public String getName() {
        return displayName;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public int getPublicShareCount() {
        return 0;
    }

    @Override
    public long getRestrictionsMask() {
        // Every folder returns the same mask, made only of the workplace-setting flag from Share.
        return Share.FLAG_ENFORCE_WORKPLACE_SETTING;
    }

    @Override
    public String getRootParentId() {
        // The root parent id is the fixed "0" for every folder, whatever its path.
        return "0";
    }

    @Override
    public String getServerId() {
        return folderId;
    }

    @Override
    public long getSizeInBytes() {
        return totalSize;
    }

    @Override
    public DocsConstants.DocsSource getSource() {
        return DocsConstants.DocsSource.USER_SYNC;
    }

    @Override
    public SpecialItemType getSpecialItemType() {
      // The isShared column alone decides whether the folder counts as a shared-folder special
      // item.
      return folder ? SpecialItemType.SHARED_FOLDER : SpecialItemType.NONE;
    }

    @Override
    public String getTempParentId() {
        return parentTypeValue;
    }

    @Override
    public ItemType getType() {
        return ItemType.DIR;
    }

    @Override
    public long getUploadManagerId() {
        return 0L;
    }

    @Override
    public String getUrl() {
        return "";

    }

    @Override
    public boolean isFavourite() {
        return false;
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
        return false;
    }


    @Override
    public String toString() {
        // Gives the local id, server id, name, sync manager id, modified time and both parent ids,
        // for example "Id: 7, FolderId: ...".
        return (new StringBuilder("Id: ")).append(contentLength).append(", FolderId: ").append(folderId).
                append(", Name: ").append(displayName).append(", SyncMgrId: ").append(syncManagerId).
                append(", ModifiedTime: ").append(modifiedTime).append(", ParentId: ").append(parentId).
                append(", TempParentId: ").append(parentTypeValue).toString();
    }

    /** The owner id (the ownerId column); an update request names the folder's owner by it. */
    public String getId() {
        return ownerName;
    }

    public long getLastModifiedTime() {
        return modifiedTime;
    }

    /** The id of the root share the folder is under (the shareId column). */
    public String getRootFolderServerId() {
        return checksum;
    }

    /** The local ids of the folders above this one, read from its path ("/12/34/"), top first. */
    public java.util.List<String> getAncestorIds() {
        // With path "/12/34/", split gives "", "12" and "34", and the empty part is skipped, so
        // the result is [12, 34]. A null or empty path gives an empty list.
        java.util.List<String> ids = new java.util.ArrayList<>();
        if (path != null) {
            for (String part : path.split("/")) {
                if (!part.isEmpty()) {
                    ids.add(part);
                }
            }
        }
        return ids;
    }

    /** Marks that something under the folder changed (the updateRequired column). */
    public void setHasUpdates(boolean hasUpdates) {
        // Stores 1 for true and 0 for false in the int field that maps to updateRequired.
        this.pageIndex = hasUpdates ? 1 : 0;
    }

    /** When the folder was last synced (the lastSyncedTime column). */
    public void setLastSyncTime(long lastSyncTime) {
        this.cacheTime = lastSyncTime;
    }

    /** 1 marks the folder as changed by the last sync (the _isNew column); any other value clears it. */
    public void setSyncStatus(int syncStatus) {
        // A status of 2 or 0 both clear the flag, because only 1 sets it.
        this.deleted = syncStatus == 1;
    }
}
