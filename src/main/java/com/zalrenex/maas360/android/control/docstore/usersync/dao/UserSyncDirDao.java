/*
 * Maps one row of the user-sync directories table to and from a folder object that the docs layer
 * reads through IDocsDBItem. loadFromCursor builds an instance from the cursor's current row,
 * looking up each column by name, and derives the row's content URI from its id. getContentValues
 * writes the same columns back, leaving out _id, so a load-then-save round trip keeps every stored
 * column. Most interface getters return either inherited row fields or fixed folder values, such
 * as an empty MIME type, URL and file path and zero manager ids.
 */
package com.zalrenex.maas360.android.control.docstore.usersync.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.SPECIAL_ITEM_TYPE;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

public class UserSyncDirDao extends UserSyncItemDao implements IDocsDBItem {

    /**
     * Provider URI of this row. Only loadFromCursor sets it, as the directories URI with the row
     * id appended, so it stays null on an instance built with new.
     */
    private Uri contentUri;

    /**
     * Server-side folder id, returned by getServerId. It is separate from the local row id that
     * getItemId and getLocalId return.
     */
    private String folderId = "";

    /**
     * Child counts kept in the _fileCount and _dirCount columns; getChildrenCount reports their
     * sum.
     */
    private int fileCount = 0;
    private int dirCount = 0;

    @Override
    public DOCUMENT_TYPE getType() {
        return DOCUMENT_TYPE.DIR;
    }

    @Override
    public String getMimeType() {
        return "";
    }

    /**
     * Local row id as text, so id 42 gives "42". Use getServerId for the server folder id.
     */
    @Override
    public String getItemId() {
        return Long.toString(id);
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public long getLocalId() {
        return id;
    }

    /**
     * The two int counts are added before widening to long: 3 files and 2 subfolders give 5, and a
     * row with both counts 0 reports no children.
     */
    @Override
    public long getChildrenCount() {
        return fileCount + dirCount;
    }

    @Override
    public long getSizeInBytes() {
        return itemSize;
    }

    @Override
    public String getName() {
        return displayName;
    }

    @Override
    public long getCreateTime() {
        return createdTime;
    }

    @Override
    public DocsConstants.Source getSource() {
        return DocsConstants.Source.USER_SYNC;
    }

    @Override
    public long getDownloadManagerId() {
        return 0;
    }

    @Override
    public long getUploadManagerId() {
        return 0;
    }

    @Override
    public String getFilePath() {
        return "";
    }

    @Override
    public String getParentId() {
        return parentFolderId;
    }

    /**
     * Every folder from this source reports the fixed root id "0" instead of following
     * parentFolderId upward.
     */
    @Override
    public String getRootParentId() {
        return "0";
    }

    /**
     * Returns the same Share flag for every folder, whatever settingsBitMask or shareBitmask hold.
     */
    @Override
    public long getRestrictionsMask() {
        return Share.FLAG_ENFORCE_WORKPLACE_SETTING;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setDirCount(int dirCount) {
        this.dirCount = dirCount;
    }

    /**
     * Returns false whatever the isNew field loaded from the _isNew column holds.
     */
    @Override
    public boolean isNew() {
        return false;
    }

    /**
     * Reads whichever row the cursor currently points at, so the caller must move the cursor
     * first. Each column index is looked up by name on every call. _isNew and _showNotification
     * are true only when the stored int is exactly 1, so 0 and 2 both read as false.
     */
    public static UserSyncDirDao loadFromCursor(final Cursor c) {
        UserSyncDirDao dir = new UserSyncDirDao();
        dir.id = c.getInt(c.getColumnIndex("_id"));
        dir.folderId = c.getString(c.getColumnIndex("_folderId"));
        dir.displayName = c.getString(c.getColumnIndex("_displayName"));
        dir.description = c.getString(c.getColumnIndex("_description"));
        dir.pathToReach = c.getString(c.getColumnIndex("_pathToReach"));
        dir.createdTime = c.getLong(c.getColumnIndex("_createdTime"));
        dir.modifiedTime = c.getLong(c.getColumnIndex("_modifiedTime"));
        dir.localCreatedTime = c.getLong(c.getColumnIndex("_localCreatedAt"));
        dir.localUpdatedTime = c.getLong(c.getColumnIndex("localUpdatedAt"));
        dir.lastSyncedTime = c.getLong(c.getColumnIndex("lastSyncedTime"));
        dir.recentAccessedAt = c.getLong(c.getColumnIndex("recentlyAccessedAt"));
        dir.parentFolderId = c.getString(c.getColumnIndex("parentFolderId"));
        dir.itemSize = c.getLong(c.getColumnIndex("size"));
        dir.itemVersion = c.getString(c.getColumnIndex("version"));
        dir.settingsBitMask = c.getLong(c.getColumnIndex("_settingsBitMask"));
        dir.isNew = (c.getInt(c.getColumnIndex("_isNew")) == 1);
        dir.showNotification = (c.getInt(c.getColumnIndex("_showNotification")) == 1);
        dir.tags = c.getString(c.getColumnIndex("tags"));
        dir.updateRequired = c.getInt(c.getColumnIndex("updateRequired"));

        dir.fileCount = c.getInt(c.getColumnIndex("_fileCount"));
        dir.dirCount = c.getInt(c.getColumnIndex("_dirCount"));
        dir.ownerId = c.getString(c.getColumnIndex("ownerId"));
        dir.createUser = c.getString(c.getColumnIndex("createUser"));
        dir.tempParentId = c.getString(c.getColumnIndex("tempParentId"));
        dir.syncMgrId = c.getInt(c.getColumnIndex("_syncMgrID"));
        
        // fields for docShare
        dir.maasShareId = c.getString(c.getColumnIndex("shareId"));
        dir.sharedToUserId = c.getString(c.getColumnIndex("shareToUserId"));
        dir.shareBitmask = c.getInt(c.getColumnIndex("shareBitmask"));
        // isShared is stored as text: any casing of "true" means shared and anything else means
        // not shared. A null value throws, because equalsIgnoreCase is called on it directly.
        String sharedStr = c.getString(c.getColumnIndex("isShared"));
        dir.isShared = sharedStr.equalsIgnoreCase("true");
        dir.secondaryBitmask = c.getInt(c.getColumnIndex("secondaryBitmask"));
        // The row id is appended to this base URI, so row 42 gives .../UserSyncDirectories/42.
        Uri uri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.usersync.provider/UserSyncDirectories");
        dir.contentUri = ContentUris.withAppendedId(uri, dir.id);

        return dir;
    }

    /**
     * Builds the values for an insert or update, using the same column names loadFromCursor reads.
     * _id is left out, so the database keeps or assigns the row id, and contentUri is not stored.
     */
    public ContentValues getContentValues() {
        ContentValues c = new ContentValues();
        c.put("_folderId", folderId);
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
        c.put("size", itemSize);
        c.put("version", itemVersion);
        c.put("_settingsBitMask", settingsBitMask);
        // These booleans go in as Boolean values, and loadFromCursor reads them back as ints
        // compared with 1.
        c.put("_isNew", isNew);
        c.put("_showNotification", showNotification);
        c.put("tags", tags);
        c.put("updateRequired", updateRequired);
        c.put("_syncMgrID", syncMgrId);

        c.put("_fileCount", fileCount);
        c.put("_dirCount", dirCount);
        c.put("ownerId", ownerId);
        c.put("createUser", createUser);
        c.put("tempParentId", tempParentId);
        
        // fields for docShare
        c.put("shareId", maasShareId);
        c.put("shareBitmask", shareBitmask);
        c.put("shareToUserId", sharedToUserId);
        // Written as the text "true" or "false" to match the case-insensitive check in
        // loadFromCursor.
        c.put("isShared", Boolean.toString(isShared));
        c.put("secondaryBitmask", secondaryBitmask);

        return c;
    }

    @Override
    public String getTempParentId() {
        return tempParentId;
    }

    @Override
    public String getServerId() {
        return folderId;
    }

    @Override
    public int getPublicShareCount() {
        return 0;
    }

    /**
     * Summarises only the identifying and sync fields, e.g. "Id: 42, FolderId: ..., Name: ...".
     * Counts, description, share data and all times except the modified time are left out.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("Id: ");
        result.append(id);
        result.append(", ");

        result.append("FolderId: ");
        result.append(folderId);
        result.append(", ");

        result.append("Name: ");
        result.append(displayName);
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
     * A folder whose isShared flag is set reports SHARED_FOLDER; every other folder reports NONE.
     */
    @Override
    public SPECIAL_ITEM_TYPE getSpecialItemType() {
        return isShared ? SPECIAL_ITEM_TYPE.SHARED_FOLDER : SPECIAL_ITEM_TYPE.NONE;
    }
}
