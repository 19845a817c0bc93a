/*
 * Represents a SharePoint sub-site row in the local docs store and exposes it as a DocsDBItem of
 * type SITE. An instance comes either from the constructor, which holds values to be written, or
 * from loadFromCursor, which reads a stored row and builds its content URI. toContentValues turns
 * an instance into a full row for insertion. getContentValuesToUpdate gives only the columns an
 * update should change. Enum fields travel as ordinals in both directions, so reading and writing
 * depend on the same enum ordering.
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

/**
 * Keeps its state in fields inherited from SpItemDao. Only contentUri is declared here, and only
 * loadFromCursor sets it.
 */
public class SpSubSiteDao extends SpItemDao implements DocsDBItem {
    private Uri contentUri;

    public SpSubSiteDao() {
    }

    /**
     * Fills every value that toContentValues writes. itemId, name and contentUri are not set here,
     * because the row id exists only once the row is stored.
     */
    public SpSubSiteDao(final String shareId, final DocsConstants.DocsSource source, final String gatewayAccessCode, final String serverId, final ItemType parentType,
                        final String displayName, final long settingsBitMask, final long lastSyncedTime, final long recentlyAccessedAt,
                        final String parentFolderId, final int secondaryBitMask, final long createdTime, final long modifiedTime) {
        this.shareId = shareId;
        this.source = source;
        this.gatewayAccessCode = gatewayAccessCode;
        this.serverId = serverId;
        this.parentType = parentType;
        this.displayName = displayName;
        this.settingsBitMask = settingsBitMask;
        this.lastSyncedTime = lastSyncedTime;
        this.recentlyAccessedAt = recentlyAccessedAt;
        this.localParentId = parentFolderId;
        this.secondaryBitmask = secondaryBitMask;
        this.createdTime = createdTime;
        this.lastModifiedTime = modifiedTime;
    }

    /**
     * Reads the cursor's current row without moving it. Both displayName and name come from
     * _displayName. itemId is kept as the text of _id and must parse as a long, because the
     * content URI appends it as a numeric id.
     */
    public static SpSubSiteDao loadFromCursor(final Cursor cursor) {
        final SpSubSiteDao folder = new SpSubSiteDao();
        folder.createdTime = cursor.getLong(cursor.getColumnIndex("_createdTime"));
        folder.displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
        folder.gatewayAccessCode = cursor.getString(cursor.getColumnIndex("gatewayAccessCode"));
        folder.itemId = cursor.getString(cursor.getColumnIndex("_id"));
        folder.lastModifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
        folder.localParentId = cursor.getString(cursor.getColumnIndex("parentFolderId"));
        folder.name = cursor.getString(cursor.getColumnIndex("_displayName"));
        // parentType and source are stored as enum ordinals, so reordering ItemType or DocsSource
        // constants would change how existing rows are read.
        folder.parentType = ItemType.fromOrdinal(cursor.getInt(cursor.getColumnIndex("parentType")));
        folder.recentlyAccessedAt = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
        folder.serverId = cursor.getString(cursor.getColumnIndex("serverId"));
        folder.settingsBitMask = cursor.getLong(cursor.getColumnIndex("_settingsBitMask"));
        folder.shareId = cursor.getString(cursor.getColumnIndex("shareId"));
        folder.source = DocsConstants.DocsSource.fromOrdinal(cursor.getInt(cursor.getColumnIndex("sourceType")));
        folder.lastSyncedTime = cursor.getLong(cursor.getColumnIndex("lastSyncedTime"));
        folder.secondaryBitmask = cursor.getInt(cursor.getColumnIndex("secondaryBitMask"));
        folder.lastModifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
        folder.createdTime = cursor.getLong(cursor.getColumnIndex("_createdTime"));
        // Long.valueOf throws NumberFormatException if _id is not numeric; an _id of 15 gives a
        // URI ending in /15.
        folder.contentUri = ContentUris.withAppendedId(Uri.parse("content://com.zalrenex.maas360.android.control.docstore.sp.provider/SPSubSites"), Long.valueOf(folder.itemId));
        return folder;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public long getCreateTime() {
        return createdTime;
    }

    @Override
    public String getItemVersion() {
        return null;
    }

    @Override
    public String getCreatedBy() {
        return null;
    }

    @Override
    public long getLastViewedTime() {
        return recentlyAccessedAt;
    }

    /**
     * Parses the string itemId on each call. A null or non-numeric itemId throws, so this relies
     * on an instance loaded from a row.
     */
    @Override
    public long getLocalId() {
        return Long.parseLong(itemId);
    }

    @Override
    public long getModifiedTime() {
        return lastModifiedTime;
    }

    @Override
    public String getParentId() {
        return localParentId;
    }

    @Override
    public ItemType getParentType() {
        return parentType;
    }

    /**
     * The share ID serves as the root parent for sub-sites.
     */
    @Override
    public String getRootParentId() {
        return shareId;
    }

    @Override
    public ItemType getType() {
        return ItemType.SITE;
    }

    @Override
    public List<String> getTagList() {
        return null;
    }

    @Override
    public long getChildrenCount() {
        return 0;
    }

    /**
     * Returns null, unlike the site class, which returns an empty string here.
     */
    @Override
    public String getTempParentId() {
        return null;
    }

    /**
     * Same value as getModifiedTime, because the row stores a single modification time.
     */
    @Override
    public long getUnifiedModifiedTime() {
        return lastModifiedTime;
    }

    @Override
    public String getMimeType() {
        return null;
    }

    @Override
    public String getServerId() {
        return serverId;
    }

    @Override
    public long getSizeInBytes() {
        return 0;
    }


    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public int getLocalBitMask() {
        return 0;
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
    public long getDownloadManagerId() {
        // The transfer manager IDs are -1 here, where the site class returns 0.
        return -1;
    }

    @Override
    public long getUploadManagerId() {
        return -1;
    }

    @Override
    public long getSyncManagerId() {
        return -1;
    }

    @Override
    public String getFilePath() {
        return null;
    }

    /**
     * Returns the stored settings bitmask unchanged, with no string mapping.
     */
    @Override
    public long getRestrictionsMask() {
        return settingsBitMask;
    }

    @Override
    public int getPublicShareCount() {
        return 0;
    }

    @Override
    public boolean isProtected() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public int getSecondaryBitmask() {
        return secondaryBitmask;
    }

    @Override
    public String getUrl() {
        // The server ID doubles as the sub-site URL.
        return serverId;
    }

    @Override
    public SpecialItemType getSpecialItemType() {
        return SpecialItemType.NONE;
    }

    /**
     * Writes only the columns a refresh can change: display name, gateway code, both bitmasks and
     * the modified time. Identity, parent, share, source and creation columns stay as stored, so
     * an update cannot move the row to another parent or share.
     */
    public ContentValues getContentValuesToUpdate() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_displayName", displayName);
        contentValues.put("gatewayAccessCode", gatewayAccessCode);
        contentValues.put("_settingsBitMask", settingsBitMask);
        contentValues.put("secondaryBitMask", secondaryBitmask);
        contentValues.put("_modifiedTime", lastModifiedTime);
        return contentValues;
    }

    /**
     * Builds a full row for insertion without _id, so the store assigns the id that loadFromCursor
     * later reads back as itemId.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("serverId", serverId);
        contentValues.put("_displayName", displayName);
        contentValues.put("gatewayAccessCode", gatewayAccessCode);
        contentValues.put("parentFolderId", localParentId);
        // parentType and source must be non-null here, because ordinal() is called on them
        // directly.
        contentValues.put("parentType", parentType.ordinal());
        contentValues.put("lastSyncedTime", lastSyncedTime);
        contentValues.put("recentlyAccessedAt", recentlyAccessedAt);
        contentValues.put("_settingsBitMask", settingsBitMask);
        contentValues.put("sourceType", source.ordinal());
        contentValues.put("shareId", shareId);
        contentValues.put("secondaryBitMask", secondaryBitmask);
        contentValues.put("_modifiedTime", lastModifiedTime);
        contentValues.put("_createdTime", createdTime);
        return contentValues;
    }

}
