/*
 * Converts a CMIS folder between three forms: an OpenCMIS Folder from the server (constructor), a
 * provider Cursor row (fromCursor and readColumns), and ContentValues for writing
 * (toContentValues). It then exposes the folder through the DocsDBItem getters. copyFrom moves the
 * locally kept fields from one instance onto another and leaves server-derived fields such as name
 * and bitmask as they were. Restrictions live in two masks: secondaryBitmask, built from the
 * folder's allowable actions, and flags, the settings bit mask that getRestrictionsMask returns.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Nullable;

import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.commons.enums.Action;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.List;
import java.util.Set;

/**
 * Directory row for the CMIS provider. Several inherited fields hold folder data: parent id in
 * mime, root parent id in parentPath, source ordinal in specialTypeOrdinal.
 */
public class CmisDirectory extends DocsItemRecord implements DocsDBItem{
    /**
     * Filled from the _fileCount and _dirCount columns; getChildrenCount adds them, so 3 files and
     * 2 folders give 5.
     */
    public long fileCount = 0;
    public long dirCount = 0;
    public long lastSyncedTime = 0;
    public Uri uri;
    
    public CmisDirectory() {}

    public CmisDirectory(Folder folder, String rootParentId, String parentId, DocsConstants.DocsSource source
    ) {
        this.serverId = folder.getId();
        this.displayName = folder.getName();
        this.name = folder.getName();
        this.createdBy = folder.getCreatedBy();
        this.description = folder.getDescription();
        // sortKey carries the creation time, which getCreateTime returns and toContentValues
        // writes to _createdTime.
        this.sortKey = folder.getCreationDate().getTimeInMillis();
        this.remoteModifiedTime = folder.getLastModificationDate().getTimeInMillis();
        this.parentPath = rootParentId;
        this.mime = parentId;
        // A folder built from server data starts with a local modified time of 0.
        this.localModifiedTime = 0;
        this.specialTypeOrdinal = source.ordinal();
        this.secondaryBitmask = 0;
        // Each action checked below that is missing adds one restriction flag: 4 for move, 1 for
        // delete, 2 for property updates and 8 for document creation.
        if ((folder.getAllowableActions() != null)) {
            final Set<Action> set = folder.getAllowableActions().getAllowableActions();
            if (!set.contains(Action.CAN_MOVE_OBJECT)) {
                this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 4);
            }

            if (!set.contains(Action.CAN_DELETE_OBJECT)) {
                this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 1);
            }

            if (!set.contains(Action.CAN_UPDATE_PROPERTIES)) {
                this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 2);
            }

            if (!set.contains(Action.CAN_CREATE_DOCUMENT)) {
                this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 8);
            }

        } else {
            // When the server reports no allowable actions, all four flags 4, 1, 2 and 8 are
            // added, the same as for a folder that lacks every checked action.
            this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 4);
            this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 1);
            this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 2);
            this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 8);

        }
    }

    public static CmisDirectory fromCursor(Cursor cursor) {
        CmisDirectory dir = new CmisDirectory();
        dir.readColumns(cursor);
        // The _id value, parsed as a long, is appended to the provider's directory uri; a
        // non-numeric _id throws NumberFormatException.
        dir.uri = ContentUris.withAppendedId(Uri.parse("content://com.zalrenex.maas360.android.control.docstore.cmis.provider/CMISDirectories"), Long.parseLong(dir.itemId));
        return dir;
    }

    /**
     * Reads the row's columns into this object; the content uri is left to the caller.
     */
    public void readColumns(Cursor cursor) {
        CmisDirectory dir = this;
        dir.itemId = cursor.getString(cursor.getColumnIndex("_id"));
        dir.serverId = cursor.getString(cursor.getColumnIndex("_folderId"));
        dir.mime = cursor.getString(cursor.getColumnIndex("parentFolderId"));
        dir.displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
        // Both displayName and name are read from _displayName, because toContentValues writes
        // only displayName.
        dir.name = cursor.getString(cursor.getColumnIndex("_displayName"));
        dir.createdBy = cursor.getString(cursor.getColumnIndex("createdBy"));
        dir.sortKey = cursor.getLong(cursor.getColumnIndex("_createdTime"));
        dir.remoteModifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
        // size holds _localCreatedAt and serverModifiedTime holds recentlyAccessedAt;
        // toContentValues writes both back to the same columns, so the two methods must keep the
        // same mapping.
        dir.size = cursor.getLong(cursor.getColumnIndex("_localCreatedAt"));
        dir.localModifiedTime = cursor.getLong(cursor.getColumnIndex("localUpdatedAt"));
        dir.lastSyncedTime = cursor.getLong(cursor.getColumnIndex("lastSyncedTime"));
        dir.serverModifiedTime = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
        dir.tempParentId = cursor.getString(cursor.getColumnIndex("tempParentId"));
        dir.syncManagerId = cursor.getInt(cursor.getColumnIndex("_syncMgrID"));
        dir.fileCount = cursor.getInt(cursor.getColumnIndex("_fileCount"));
        dir.dirCount = cursor.getInt(cursor.getColumnIndex("_dirCount"));
        dir.flags = cursor.getInt(cursor.getColumnIndex("_settingsBitMask"));
        dir.secondaryBitmask = cursor.getInt(cursor.getColumnIndex("secondaryBitMask"));
        dir.parentPath = cursor.getString(cursor.getColumnIndex("_shareId"));
        dir.specialTypeOrdinal = cursor.getInt(cursor.getColumnIndex("source"));
    }

    public ContentValues toContentValues() {
        // _id is never put here, so itemId is not part of the written values.
        ContentValues values = new ContentValues();
        values.put("_folderId", serverId);
        values.put("_displayName", displayName);
        values.put("createdBy", createdBy);
        values.put("_createdTime", Long.valueOf(sortKey));
        values.put("_modifiedTime", Long.valueOf(remoteModifiedTime));
        values.put("_localCreatedAt", Long.valueOf(size));
        values.put("localUpdatedAt", Long.valueOf(localModifiedTime));
        values.put("lastSyncedTime", Long.valueOf(lastSyncedTime));
        values.put("recentlyAccessedAt", Long.valueOf(serverModifiedTime));
        values.put("parentFolderId", mime);
        values.put("tempParentId", tempParentId);
        values.put("_syncMgrID", Long.valueOf(syncManagerId));
        values.put("_fileCount", Long.valueOf(fileCount));
        values.put("_dirCount", Long.valueOf(dirCount));
        values.put("_settingsBitMask", Long.valueOf(flags));
        values.put("secondaryBitMask", Integer.valueOf(secondaryBitmask));
        values.put("_shareId", parentPath);
        values.put("source", Integer.valueOf(specialTypeOrdinal));
        return values;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ID: ").append(itemId);
        sb.append(", FOLDER_ID: ").append(serverId);
        sb.append(", DisplayName: ").append(name);
        sb.append(", Bitmask: ").append(secondaryBitmask);
        return sb.toString();

    }

    /**
     * Copies only the fields that are kept locally (id, temp parent, sync manager id, size, local
     * and server modified times, last synced time, settings flags) and returns this so that calls
     * can be chained.
     */
    public CmisDirectory copyFrom(CmisDirectory entry) {
        setItemId(entry.getItemId());
        setTempParentId(entry.getTempParentId());
        setSyncManagerId(entry.getSyncManagerId());
        setSize(entry.getSize());
        setLocalModifiedTime(entry.getLocalModifiedTime());
        setServerModifiedTime(entry.getServerModifiedTime());
        setLastSyncedTime(entry.getLastSyncedTime());
        setFlags(entry.getFlags());
        return this;
    }

    public long getLastSyncedTime() {
        return lastSyncedTime;
    }

    public void setLastSyncedTime(long lastSyncedTime) {
        this.lastSyncedTime = lastSyncedTime;
    }

    @Override
    public int getLocalBitMask() {
        return 0;
    }

    @Override
    public long getChildrenCount() {
        return fileCount + dirCount;
    }

    @Override
    public long getLocalId() {
        // Parses itemId, so a null or non-numeric id throws NumberFormatException.
        return Long.parseLong(this.itemId);
    }

    @Override
    public String getParentId() {
        return mime;
    }

    @Override
    public String getRootParentId() {
        return parentPath;
    }

    @Override
    public ItemType getParentType() {
        // A parent id of "0" marks a folder directly under the root site, and any other id means a
        // directory parent; a null parent id throws NullPointerException.
        return mime.equals("0") ? ItemType.ROOT_SITE : ItemType.DIR;
    }

    @Override
    public ItemType getType() {
        return ItemType.DIR;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public boolean isProtected() {
        return false;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    @Override
    public long getSizeInBytes() {
        return 0;
    }

    @Override
    public long getModifiedTime() {
        return remoteModifiedTime;
    }

    @Override
    public long getCreateTime() {
        return sortKey;
    }

    @Override
    public long getLastViewedTime() {
        // Returns serverModifiedTime, which readColumns fills from the recentlyAccessedAt column.
        return this.serverModifiedTime;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getMimeType() {
        return null;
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
    public long getRestrictionsMask() {
        // flags holds the _settingsBitMask column value.
        return flags;
    }

    public void setRestrictionsMask(long restrictionsMask) {
        this.flags = restrictionsMask;
    }

    @Override
    public int getPublicShareCount() {
        return 0;
    }

    @Override
    public String getFilePath() {
        return null;
    }

    @Override
    public long getDownloadManagerId() {
        return -1;
    }

    @Override
    public long getUploadManagerId() {
        return -1;
    }

    @Nullable
    @Override
    public String getItemVersion() {
        return null;
    }

    @Nullable
    @Override
    public DocsConstants.DocsSource getSource() {
        // Indexes the DocsSource values by the stored ordinal; an ordinal outside that range
        // throws ArrayIndexOutOfBoundsException, and reordering the enum changes which source a
        // stored row maps to.
        return DocsConstants.DocsSource.values()[specialTypeOrdinal];
    }

    @Nullable
    @Override
    public List<String> getTagList() {
        return null;
    }

    @Nullable
    @Override
    public String getServerId() {
        return serverId;
        }
}
