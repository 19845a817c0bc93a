/*
 * Represents one Google Drive folder, both as built from a Drive API File and as stored in the
 * local directories table. The File constructor copies server metadata and derives
 * secondaryBitmask from the folder's editability and shared-with-me state. loadFromCursor reads a
 * table row and builds the folder's content URI from its row id. toContentValues writes back every
 * column loadFromCursor reads except _id. populateLocalProperties copies local-only fields from a
 * stored row onto a freshly built server copy, so a refresh keeps local bookkeeping.
 */
package com.zalrenex.maas360.android.control.docstore.googledrive.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.google.api.services.drive.model.File;

import java.util.List;

public class GoogleDriveDirDao extends GoogleDriveItemDao implements IDocsDBItem {
    /**
     * Child counts from the _fileCount and _dirCount columns; getChildrenCount adds them, so 3
     * files and 2 subfolders give 5. A folder built from a Drive File starts with both at 0.
     */
    protected long fileCount = 0;
    protected long dirCount = 0;
    protected long lastSyncedTime = 0;
    /**
     * Set only by loadFromCursor, as the directories provider URI with the row id appended; it
     * stays null for instances built from a Drive File or the empty constructor.
     */
    private Uri contentUri;

    /**
     * localParentId is the parent's local row id, and parentSharedWithMe is the parent's
     * shared-with-me time, or 0 when the parent is not shared, so children can inherit it.
     */
    public GoogleDriveDirDao(File folder, String shareId, String localParentId, long parentSharedWithMe) {
        this.serverId = folder.getId();
        this.name = folder.getTitle();
        // The Drive title serves as both name and displayName.
        this.displayName = name;

        // createdBy comes from the first owner only; with an empty owner list it is not assigned
        // here.
        if (folder.getOwners().size() > 0) {
            this.createdBy = folder.getOwners().get(0).getDisplayName();
        }
        this.lastModifiedBy = folder.getLastModifyingUserName();
        webContentLink = folder.getWebContentLink();
        this.shareId = shareId;
        this.localParentId = localParentId;

        if (null != folder.getCreatedDate()) {
            this.createdTime = folder.getCreatedDate().getValue();
        }
        if (null != folder.getModifiedDate()) {
            this.lastModifiedTime = folder.getModifiedDate().getValue();
        }

        // Local update time and both bitmasks start at zero. populateLocalProperties later
        // restores localUpdatedTime and settingsBitMask from the stored row, while
        // secondaryBitmask keeps the value derived below.
        this.localUpdatedTime = 0;
        settingsBitMask = 0L;
        secondaryBitmask = 0;

        // A folder the user cannot edit gets bits 1, 2, 4 and 8 set in secondaryBitmask.
        if (!folder.getEditable()) { // not editable. make it readonly
            secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 1);
            secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 4);
            secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 8);
            secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 2);

        }
        // The folder's own shared-with-me date takes priority. Otherwise a positive
        // parentSharedWithMe is inherited, so a subfolder with no date of its own, built with
        // parentSharedWithMe 1700, gets sharedWithMeDate 1700 and bit 1. With neither, the date is
        // not assigned here.
        if (folder.getSharedWithMeDate() != null) { // sharedWithMe
            secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 1);
            this.sharedWithMeDate = folder.getSharedWithMeDate().getValue();
        } else if (parentSharedWithMe > 0) {
            secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 1);
            this.sharedWithMeDate = parentSharedWithMe;
        }
    }

    /**
     * Empty instance that loadFromCursor fills field by field.
     */
    public GoogleDriveDirDao() {
        super();
    }

    /**
     * This function returns the type of document from the enum {@link DOCUMENT_TYPE}
     */
    @Override
    public DOCUMENT_TYPE getType() {
        return DOCUMENT_TYPE.DIR;
    }

    @Override
    public String getMimeType() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public long getLocalId() {
        // Parses the string row id, so itemId must hold a decimal number, as loadFromCursor and
        // populateLocalProperties set it.
        return Long.parseLong(itemId);
    }

    @Override
    public long getChildrenCount() {
        return fileCount + dirCount;
    }

    @Override
    public long getSizeInBytes() {
        return 0;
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
        return -1;
    }

    @Override
    public long getUploadManagerId() {
        return -1;
    }

    @Override
    public String getFilePath() {
        return null;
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
    public String getParentId() {
        return localParentId;
    }

    @Override
    public long getRestrictionsMask() {
        // Restrictions are reported from settingsBitMask only; secondaryBitmask is not part of
        // this value.
        return settingsBitMask;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ID: ").append(itemId).append(", ");
        builder.append("ServerId: ").append(serverId).append(", ");
        builder.append("DisplayName: ").append(displayName).append(", ");
        builder.append("Size: ").append("").append(", ");
        return builder.toString();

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
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getRootParentId() {
        // The share id doubles as root parent id, the same key GoogleDriveCredentialsDao caches
        // clients under.
        return shareId;
    }

    /**
     * @return the lastSyncedTime
     */
    public long getLastSyncedTime() {
        return lastSyncedTime;
    }

    /**
     * @param lastSyncedTime the lastSyncedTime to set
     */
    public void setLastSyncedTime(long lastSyncedTime) {
        this.lastSyncedTime = lastSyncedTime;
    }

    public static GoogleDriveDirDao loadFromCursor(Cursor cursor) {
        GoogleDriveDirDao googleDirDao = new GoogleDriveDirDao();
        // Column indexes are looked up by name, so the cursor must include each column read here.
        googleDirDao.itemId = cursor.getString(cursor
                .getColumnIndex("_id"));
        googleDirDao.serverId = cursor
                .getString(cursor
                        .getColumnIndex("_folderId"));
        googleDirDao.localParentId = cursor.getString(cursor
                .getColumnIndex("parentFolderId"));
        googleDirDao.displayName = cursor.getString(cursor
                .getColumnIndex("_displayName"));
        // Name has no column of its own and is copied from the display name.
        googleDirDao.name = googleDirDao.displayName;

        googleDirDao.createdBy = cursor
                .getString(cursor
                        .getColumnIndex("createdBy"));

        googleDirDao.createdTime = cursor
                .getLong(cursor
                        .getColumnIndex("_createdTime"));
        googleDirDao.lastModifiedTime = cursor
                .getLong(cursor
                        .getColumnIndex("_modifiedTime"));
        googleDirDao.localCreatedTime = cursor
                .getLong(cursor
                        .getColumnIndex("_localCreatedAt"));

        googleDirDao.localUpdatedTime = cursor
                .getLong(cursor
                        .getColumnIndex("localUpdatedAt"));
        googleDirDao.lastSyncedTime = cursor
                .getLong(cursor
                        .getColumnIndex("lastSyncedTime"));

        googleDirDao.recentlyAccessedAt = cursor
                .getLong(cursor
                        .getColumnIndex("recentlyAccessedAt"));
        googleDirDao.tempParentId = cursor.getString(cursor
                .getColumnIndex("tempParentId"));
        googleDirDao.syncManagerId = cursor
                .getInt(cursor
                        .getColumnIndex("_syncMgrID"));
        googleDirDao.fileCount = cursor
                .getInt(cursor
                        .getColumnIndex("_fileCount"));
        googleDirDao.dirCount = cursor.getInt(cursor
                .getColumnIndex("_dirCount"));

        googleDirDao.settingsBitMask = cursor
                .getInt(cursor
                        .getColumnIndex("_settingsBitMask"));
        googleDirDao.secondaryBitmask = cursor
                .getInt(cursor
                        .getColumnIndex("secondaryBitMask"));
        googleDirDao.shareId = cursor.getString(cursor
                .getColumnIndex("_shareId"));
        googleDirDao.webContentLink = cursor.getString(cursor
                .getColumnIndex("webContentLink"));

        // the shared-with-me date is stored as a millisecond timestamp
        googleDirDao.sharedWithMeDate = cursor.getLong(cursor
                .getColumnIndex("sharedWithMe"));
        // The URI carries the row id, so row 42 gives the directories URI ending in /42.
        Uri directoriesContentUri = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.googledrive.provider/GoogleDriveDirectories");
        googleDirDao.contentUri = ContentUris.withAppendedId(
                directoriesContentUri, Long.parseLong(googleDirDao.itemId));

        return googleDirDao;
    }

    /**
     * Omits _id, and writes name only through displayName, mirroring how loadFromCursor derives
     * name.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("_folderId", serverId);
        values.put("_displayName", displayName);
        values.put("createdBy", createdBy);
        values.put("_createdTime", createdTime);
        values.put("_modifiedTime", lastModifiedTime);
        values.put("_localCreatedAt", localCreatedTime);
        values.put("localUpdatedAt", localUpdatedTime);
        values.put("lastSyncedTime", lastSyncedTime);
        values.put("recentlyAccessedAt", recentlyAccessedAt);
        values.put("parentFolderId", localParentId);
        values.put("tempParentId", tempParentId);
        values.put("_fileCount", fileCount);
        values.put("_dirCount", dirCount);
        values.put("_syncMgrID", syncManagerId);
        values.put("_settingsBitMask", settingsBitMask);
        values.put("secondaryBitMask", secondaryBitmask);
        values.put("_shareId", shareId);
        values.put("webContentLink", webContentLink);
        values.put("sharedWithMe", sharedWithMeDate);

        return values;
    }

    /**
     * Copies the local-only fields from the stored row onto this server-built copy and returns
     * this for chaining. Re-syncing a folder thus keeps its row id, pending move, sync manager id,
     * local times, last sync time and settings mask. Server fields, secondaryBitmask, the child
     * counts and sharedWithMeDate stay as built from the File.
     */
    public GoogleDriveDirDao populateLocalProperties(
            GoogleDriveDirDao existingdirDao) {
        this.setItemId(existingdirDao.getItemId());
        this.setTempParentId(existingdirDao.getTempParentId());
        this.setSyncManagerId(existingdirDao.getSyncManagerId());
        this.setLocalCreatedTime(existingdirDao.getLocalCreatedTime());
        this.setLocalUpdatedTime(existingdirDao.getLocalUpdatedTime());
        this.setRecentlyAccessedAt(existingdirDao.getRecentlyAccessedAt());
        this.setLastSyncedTime(existingdirDao.getLastSyncedTime());
        this.setSettingsBitMask(existingdirDao.getSettingsBitMask());
        return this;
    }

    @Override
    public int getPublicShareCount() {
        return 0;
    }
}
