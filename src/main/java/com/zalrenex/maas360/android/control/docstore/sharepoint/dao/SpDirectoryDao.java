/*
 * Maps one row of the SharePoint directories table to a directory item and back. loadFromCursor
 * reads each column by name into the fields inherited from SpFileItemDao and derives a content URI
 * from the row id. toContentValues writes the same columns back under the same names, except _id.
 * getDirToUpdate merges server-supplied values into a row already loaded from the database, so
 * local bookkeeping survives a refresh. The DocsDBItem overrides that a directory has no data for
 * return fixed values.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.List;

import unnamed.DocsDBItem;
import unnamed.ItemType;
import unnamed.SpecialItemType;

public class SpDirectoryDao extends SpFileItemDao implements DocsDBItem {

    /**
     * Set only by loadFromCursor; it stays null for instances built with either constructor, so
     * getContentUri returns null for a directory that has not been read back from the database.
     */
    private Uri contentUri;

    /**
     * Looks up every column by name, so the cursor may list its columns in any order but must
     * contain each one. The row's _id becomes itemId and must be a decimal number for the URI step
     * at the end.
     */
    public static SpDirectoryDao loadFromCursor(Cursor cursor) {
        SpDirectoryDao spListItemDao = new SpDirectoryDao();
        spListItemDao.createdTime = cursor.getLong(cursor
                .getColumnIndex("_createdTime"));

        spListItemDao.displayName = cursor.getString(cursor
                .getColumnIndex("_displayName"));

        spListItemDao.gatewayAccessCode = cursor.getString(cursor
                .getColumnIndex("gatewayAccessCode"));

        spListItemDao.itemId = cursor.getString(cursor
                .getColumnIndex("_id"));

        spListItemDao.lastModifiedTime = cursor.getLong(cursor
                .getColumnIndex("_modifiedTime"));

        spListItemDao.lastSyncedTime = cursor.getLong(cursor
                .getColumnIndex("lastSyncedTime"));

        spListItemDao.localCreatedTime = cursor.getLong(cursor
                .getColumnIndex("_localCreatedAt"));

        spListItemDao.localListId = cursor.getString(cursor
                .getColumnIndex("listId"));

        spListItemDao.localParentId = cursor.getString(cursor
                .getColumnIndex("parentFolderId"));

        spListItemDao.localSubSiteId = cursor.getString(cursor
                .getColumnIndex("subSiteId"));

        spListItemDao.localUpdatedTime = cursor.getLong(cursor
                .getColumnIndex("localUpdatedAt"));

        // name and displayName both come from _displayName, as in the full constructor, so the two
        // are equal after loading.
        spListItemDao.name = cursor.getString(cursor.getColumnIndex("_displayName"));

        // parentType and source are stored as enum ordinals, matching toContentValues; reordering
        // either enum would change the meaning of rows already saved.
        spListItemDao.parentType = ItemType.fromOrdinal(cursor.getInt(cursor
                .getColumnIndex("parentType")));

        spListItemDao.recentlyAccessedAt = cursor.getLong(cursor
                .getColumnIndex("recentlyAccessedAt"));

        spListItemDao.secondaryBitmask = cursor.getInt(cursor
                .getColumnIndex("secondaryBitMask"));

        // The server-side folder identifier is kept in the _folderId column and maps to serverId.
        spListItemDao.serverId = cursor.getString(cursor
                .getColumnIndex("_folderId"));

        spListItemDao.settingsBitMask = cursor.getInt(cursor
                .getColumnIndex("_settingsBitMask"));

        spListItemDao.shareId = cursor.getString(cursor
                .getColumnIndex("shareId"));

        spListItemDao.source = DocsConstants.DocsSource.fromOrdinal(cursor.getInt(cursor
                .getColumnIndex("sourceType")));

        spListItemDao.syncManagerId = cursor.getLong(cursor
                .getColumnIndex("_syncMgrID"));

        spListItemDao.tempParentId = cursor.getString(cursor
                .getColumnIndex("tempParentId"));

        // Appends the numeric row id to the SPDirectories path of the provider, so itemId "42"
        // gives .../SPDirectories/42. Long.valueOf throws NumberFormatException if _id is null or
        // not numeric.
        spListItemDao.contentUri = ContentUris.withAppendedId(
                Uri.parse("content://com.zalrenex.maas360.android.control.docstore.sp.provider/SPDirectories"),
                Long.valueOf(spListItemDao.itemId));

        return spListItemDao;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public long getLastViewedTime() {
        return recentlyAccessedAt;
    }

    /**
     * @return the localId
     */
    @Override
    public long getLocalId() {
        // Parses itemId on every call, so a null or non-numeric itemId throws
        // NumberFormatException here as well.
        return Long.valueOf(itemId);
    }

    @Override
    public long getRestrictionsMask() {
        return this.settingsBitMask;
    }

    /**
     * @return the secondaryBitmask
     */
    @Override
    public int getSecondaryBitmask() {
        return secondaryBitmask;
    }

    @Override
    public SpecialItemType getSpecialItemType() {
        return SpecialItemType.NONE;
    }

    @Override
    public String getTempParentId() {
        return this.tempParentId;
    }

    @Override
    public ItemType getType() {
        // Always reports DIR whatever parentType holds, since parentType describes the parent and
        // not this item.
        return ItemType.DIR;
    }

    /**
     * Neither _id nor name is written: name has no column of its own and is refilled from
     * _displayName when the row is loaded.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();

        contentValues.put("_createdTime",
                Long.valueOf(createdTime));
        contentValues.put("_displayName", displayName);
        contentValues.put("gatewayAccessCode",
                gatewayAccessCode);
        contentValues.put("_modifiedTime",
                Long.valueOf(lastModifiedTime));
        contentValues.put("lastSyncedTime", Long.valueOf(lastSyncedTime));
        contentValues.put("_localCreatedAt", Long.valueOf(localCreatedTime));
        contentValues.put("listId", localListId);
        contentValues.put("parentFolderId", localParentId);
        contentValues.put("subSiteId", localSubSiteId);
        contentValues.put("localUpdatedAt", Long.valueOf(localUpdatedTime));
        // ordinal() is called on parentType and source, so both must be set before this method
        // runs or a NullPointerException follows.
        contentValues.put("parentType", Integer.valueOf(this.parentType.ordinal()));
        contentValues.put("recentlyAccessedAt", Long.valueOf(recentlyAccessedAt));
        contentValues.put("secondaryBitMask", Integer.valueOf(this.secondaryBitmask));
        contentValues.put("_folderId", this.serverId);
        contentValues.put("_settingsBitMask", Long.valueOf(this.settingsBitMask));
        contentValues.put("shareId", shareId);
        contentValues.put("sourceType", Integer.valueOf(this.source.ordinal()));
        contentValues.put("_syncMgrID", Long.valueOf(this.syncManagerId));
        contentValues.put("tempParentId", this.tempParentId);

        return contentValues;
    }

    /**
     * Constructor.
     *
     * @param createdTime
     * @param displayName
     * @param gatewayAccessCode
     * @param lastModifiedTime
     * @param lastSyncedTime
     * @param localCreatedTime
     * @param localListId
     * @param localParentId
     * @param localSubSiteId
     * @param localUpdatedTime
     * @param parentType
     * @param recentlyAccessedAt
     * @param secondaryBitmask
     * @param serverId
     * @param settingsBitMask
     * @param shareId
     * @param source
     * @param syncManagerId
     * @param tempParentId
     */
    public SpDirectoryDao(final long createdTime, final String displayName,
                          final String gatewayAccessCode, final long lastModifiedTime,
                          final long lastSyncedTime, final long localCreatedTime,
                          final String localListId, final String localParentId,
                          final String localSubSiteId, final long localUpdatedTime,
                          final ItemType parentType, final long recentlyAccessedAt,
                          final int secondaryBitmask, final String serverId,
                          final long settingsBitMask, final String shareId,
                          final DocsConstants.DocsSource source,
                          final long syncManagerId, final String tempParentId) {
        super();
        this.createdTime = createdTime;
        this.displayName = displayName;
        // name is set from displayName, matching what loadFromCursor does, so callers never pass
        // it separately.
        this.name = displayName;
        this.gatewayAccessCode = gatewayAccessCode;
        this.lastModifiedTime = lastModifiedTime;
        this.lastSyncedTime = lastSyncedTime;
        this.localCreatedTime = localCreatedTime;
        this.localListId = localListId;
        this.localParentId = localParentId;
        this.localSubSiteId = localSubSiteId;
        this.localUpdatedTime = localUpdatedTime;
        this.parentType = parentType;
        this.recentlyAccessedAt = recentlyAccessedAt;
        this.secondaryBitmask = secondaryBitmask;
        this.serverId = serverId;
        this.settingsBitMask = settingsBitMask;
        this.shareId = shareId;
        this.source = source;
        this.syncManagerId = syncManagerId;
        this.tempParentId = tempParentId;
    }

    /**
     * Constructor.
     */
    public SpDirectoryDao() {
    }

    /**
     * Copies seven server-owned values from the freshly parsed directory onto the one loaded from
     * the database: display name, gateway access code, modified time, both bitmasks, list id and
     * subsite id. It returns that same database instance, which is changed in place. Everything
     * else keeps its stored value, such as itemId, contentUri, parent ids, sync times, recent
     * access and tempParentId. The result can therefore go to toContentValues for an update
     * without losing local state.
     */
    public static SpDirectoryDao getDirToUpdate(SpDirectoryDao spDirectoryDaoToInsert, SpDirectoryDao spDirectoryDaoInDb) {
        spDirectoryDaoInDb.setDisplayName(spDirectoryDaoToInsert.getDisplayName());
        spDirectoryDaoInDb.setGatewayAccessCode(spDirectoryDaoToInsert.getGatewayAccessCode());
        spDirectoryDaoInDb.setLastModifiedTime(spDirectoryDaoToInsert.getLastModifiedTime());
        spDirectoryDaoInDb.setSecondaryBitmask(spDirectoryDaoToInsert.getSecondaryBitmask());
        spDirectoryDaoInDb.setSettingsBitMask(spDirectoryDaoToInsert.getSettingsBitMask());
        spDirectoryDaoInDb.setLocalListId(spDirectoryDaoToInsert.getLocalListId());
        spDirectoryDaoInDb.setLocalSubSiteId(spDirectoryDaoToInsert.getLocalSubSiteId());
        return spDirectoryDaoInDb;
    }

    /**
     * A directory carries no size, children count, share count or local flags of its own, so these
     * overrides return zero or false.
     */
    @Override
    public long getSizeInBytes() {
        return 0;
    }

    @Override
    public long getChildrenCount() {
        return 0;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public int getPublicShareCount() {
        return 0;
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
    public long getDownloadManagerId() {
        // Download and upload manager ids are -1 for a directory, whereas SpDocumentDao returns 0
        // for the same getters.
        return -1;
    }

    @Override
    public long getUploadManagerId() {
        return -1;
    }

    @Override
    public boolean isFavourite() {
        return false;
    }

    /**
     * Mime type, path, creator, version and tags do not apply to a directory and come back as
     * null, so callers must check for null.
     */
    @Override
    public String getMimeType() {
        return null;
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
    public String getCreatedBy() {
        return null;
    }

    @Override
    public int getLocalBitMask() {
        return 0;
    }

    @Override
    public String getItemVersion() {
        return null;
    }

    @Override
    public List<String> getTagList() {
        return null;
    }
}
