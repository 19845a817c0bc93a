/*
 * Holds one Box folder as a local database row and moves it between three forms: fromCursor reads
 * a query row, toContentValues builds the values for an insert or update, and the constructor
 * taking a BoxAndroidFolder copies the Box API's names, dates, permissions and shared link. The
 * DocsDBItem getters then expose those fields to shared document code. Properties that only make
 * sense for files return fixed values such as empty strings, zero or false. Most fields live in
 * DocsRecordBase; the two counts, the folder id, the creator and the secondary bitmask live here.
 * Column names must match between fromCursor and toContentValues for a row to round-trip.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.box.boxandroidlibv2.dao.BoxAndroidFolder;
import com.box.boxjavalibv2.dao.BoxItemPermissions;
import com.box.boxjavalibv2.utils.ISO8601DateParser;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.List;

public class BoxFolderRecord extends DocsRecordBase implements DocsDBItem {
    public static final String TAG = "h9";
    /**
     * Set only by fromCursor, as the provider's BoxNetDirectories URI with the row's _id appended;
     * it stays null on records built any other way.
     */
    public Uri contentUri;
    /**
     * Box's id for the folder, returned by getServerId. The no-arg constructor starts it as an
     * empty string, and setServerId and setFolderServerId both write it.
     */
    public String folderId;
    /**
     * This count and dirCount are summed by getChildrenCount and stored as _fileCount and
     * _dirCount.
     */
    public int fileCount;
    public int dirCount;
    public String createdBy;
    /**
     * Restriction flags derived from Box permissions in the constructor. getFlags,
     * getSecondaryBitmask and both of their setters share this field, which is separate from
     * settingsBitMask.
     */
    public int secondaryBitmask;

    public BoxFolderRecord() {
        folderId = "";
        fileCount = 0;
        dirCount = 0;
    }

    /**
     * Reads each column by name, so the cursor must include every column listed here. Some names
     * carry a leading underscore and others do not; they must match the keys written by
     * toContentValues exactly.
     */
    public static BoxFolderRecord fromCursor(Cursor cursor) {
        BoxFolderRecord record = new BoxFolderRecord();
        // _id is read here but never written by toContentValues; it becomes localId and the last
        // segment of contentUri.
        record.localId = cursor.getInt(cursor.getColumnIndex("_id"));
        record.folderId = cursor.getString(cursor.getColumnIndex("_folderId"));
        record.displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
        record.description = cursor.getString(cursor.getColumnIndex("_description"));
        record.pathToReach = cursor.getString(cursor.getColumnIndex("_pathToReach"));
        record.createdTime = cursor.getLong(cursor.getColumnIndex("_createdTime"));
        record.modifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
        record.localCreatedAt = cursor.getLong(cursor.getColumnIndex("_localCreatedAt"));
        record.localUpdatedAt = cursor.getLong(cursor.getColumnIndex("localUpdatedAt"));
        record.lastSyncedTime = cursor.getLong(cursor.getColumnIndex("lastSyncedTime"));
        record.recentlyAccessedAt = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
        record.shareId = cursor.getString(cursor.getColumnIndex("_shareId"));
        record.parentFolderId = cursor.getString(cursor.getColumnIndex("parentFolderId"));
        record.size = cursor.getLong(cursor.getColumnIndex("size"));
        record.version = cursor.getString(cursor.getColumnIndex("version"));
        record.fileCount = cursor.getInt(cursor.getColumnIndex("_fileCount"));
        record.tempParentId = cursor.getString(cursor.getColumnIndex("tempParentId"));
        record.syncMgrId = cursor.getInt(cursor.getColumnIndex("_syncMgrID"));
        record.dirCount = cursor.getInt(cursor.getColumnIndex("_dirCount"));
        record.createdBy = cursor.getString(cursor.getColumnIndex("createdBy"));
        record.secondaryBitmask = cursor.getInt(cursor.getColumnIndex("secondaryBitMask"));
        record.settingsBitMask = cursor.getInt(cursor.getColumnIndex("_settingsBitMask"));
        record.shareLink = cursor.getString(cursor.getColumnIndex("shareLink"));
        record.shareLinkExpiration = cursor.getLong(cursor.getColumnIndex("shareLinkExpiration"));
        // Example: localId 42 gives a content URI ending in /BoxNetDirectories/42.
        record.contentUri = ContentUris.withAppendedId(Uri.parse("content://com.zalrenex.maas360.android.control.docstore.boxnet.provider/BoxNetDirectories"), record.localId);

        return record;
    }

    @Override
    public long getChildrenCount() {
        // Example: 3 files and 2 subfolders give 5.
        return this.fileCount + this.dirCount;
    }

    @Override
    public long getCreateTime() {
        return this.createdTime;
    }

    @Override
    public String getCreatedBy() {
        return this.createdBy;
    }

    @Override
    public long getDownloadManagerId() {
        return -1;
    }

    @Override
    public String getFilePath() {
        return "";
    }

    @Override
    public String getItemId() {
        // Returns the local row id as a decimal string, e.g. 42 gives "42", not the Box id, which
        // getServerId returns.
        return Long.toString(this.localId);
    }

    @Override
    public int getLocalBitMask() {
        return 0;
    }

    @Override
    public long getLocalId() {
        return this.localId;
    }

    @Override
    public String getMimeType() {
        return "";
    }

    @Override
    public String getName() {
        return this.displayName;
    }

    @Override
    public int getPublicShareCount() {
        return 0;
    }

    @Override
    public long getRestrictionsMask() {
        // Returns settingsBitMask, which is separate from the permission-derived secondaryBitmask.
        return this.settingsBitMask;
    }

    @Override
    public String getRootParentId() {
        // The root parent is the shareId, which the Box constructor fills from its itemId
        // argument.
        return this.shareId;
    }

    @Override
    public int getSecondaryBitmask() {
        return this.secondaryBitmask;
    }

    @Override
    public String getServerId() {
        return this.folderId;
    }

    @Override
    public long getSizeInBytes() {
        return this.size;
    }

    @Override
    public DocsConstants.DocsSource getSource() {
        return DocsConstants.DocsSource.BOX;
    }

    @Override
    public String getTempParentId() {
        return this.tempParentId;
    }

    @Override
    public ItemType getType() {
        return ItemType.DIR;
    }

    @Override
    public long getUploadManagerId() {
        return 0;
    }

    @Override
    public String getUrl() {
        return "";
    }

    /**
     * This and the following is-getters return false whatever the record holds.
     */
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
        return "ID: " + this.localId + ", FOLDER_ID: " + this.folderId + ", DisplayName: " + this.displayName + ", Size: " + this.size + ", ShareId: " + this.shareId;
    }

    @Override
    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public String getItemVersion() {
        return this.version;
    }

    @Override
    public long getLastViewedTime() {
        return this.recentlyAccessedAt;
    }

    @Override
    public long getModifiedTime() {
        return this.modifiedTime;
    }

    @Override
    public String getParentId() {
        return this.parentFolderId;
    }

    /** Folders at the top of the share have parent "0", Box's root folder. */
    @Override
    public ItemType getParentType() {
        // equals is called on the literal, so a null parent yields DIR instead of failing.
        return "0".equals(this.parentFolderId) ? ItemType.SOURCE : ItemType.DIR;
    }

    @Override
    public SpecialItemType getSpecialItemType() {
        return SpecialItemType.NONE;
    }

    @Override
    public long getSyncManagerId() {
        return this.syncMgrId;
    }

    @Override
    public List<String> getTagList() {
        // Returns null, not an empty list, so callers must check before iterating.
        return null;
    }

    /** The later of the server's and the local change time. */
    @Override
    public long getUnifiedModifiedTime() {
        // Example: modifiedTime 1000 and localUpdatedAt 2500 give 2500. Because setSyncTime writes
        // localUpdatedAt, a local sync can lift this value above the server's time.
        return Math.max(this.modifiedTime, this.localUpdatedAt);
    }

    /** The local row id. */
    public long getId() {
        return this.localId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setParentId(String parentId) {
        this.parentFolderId = parentId;
    }

    public void setRestrictionsMask(long restrictionsMask) {
        this.settingsBitMask = restrictionsMask;
    }

    /** The restriction flags Box's permissions give (same as the secondary bitmask). */
    public int getFlags() {
        return this.secondaryBitmask;
    }

    public void setFlags(int flags) {
        // Writes the same field as setSecondaryBitmask.
        this.secondaryBitmask = flags;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setRootParentId(String shareId) {
        this.shareId = shareId;
    }

    /**
     * Writes the same field as setServerId.
     */
    public void setFolderServerId(String folderId) {
        this.folderId = folderId;
    }

    public String getShareLink() {
        return this.shareLink;
    }

    public long getShareLinkExpiration() {
        return this.shareLinkExpiration;
    }

    public long getLastSyncedTime() {
        return this.lastSyncedTime;
    }

    /** When the row was last brought in line with the server. */
    public void setSyncTime(long time) {
        // localUpdatedAt is the value getUnifiedModifiedTime compares with the server's
        // modifiedTime.
        this.localUpdatedAt = time;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setServerId(String serverId) {
        this.folderId = serverId;
    }

    public void setSecondaryBitmask(int bitmask) {
        this.secondaryBitmask = bitmask;
    }

    /**
     * Writes every column fromCursor reads except _id. It also writes _showNotification and
     * _isNew, which fromCursor never reads back. syncMgrId and settingsBitMask are stored boxed as
     * Long.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_folderId", this.folderId);
        values.put("_displayName", this.displayName);
        values.put("_description", this.description);
        values.put("_pathToReach", this.pathToReach);
        values.put("_createdTime", this.createdTime);
        values.put("_modifiedTime", this.modifiedTime);
        values.put("_localCreatedAt", this.localCreatedAt);
        values.put("localUpdatedAt", this.localUpdatedAt);
        values.put("lastSyncedTime", this.lastSyncedTime);
        values.put("recentlyAccessedAt", this.recentlyAccessedAt);
        values.put("parentFolderId", this.parentFolderId);
        values.put("size", this.size);
        values.put("version", this.version);
        values.put("_showNotification", this.showNotification);
        values.put("_isNew", this.newItem);
        values.put("tempParentId", this.tempParentId);
        values.put("_syncMgrID", Long.valueOf(this.syncMgrId));
        values.put("_fileCount", this.fileCount);
        values.put("_dirCount", this.dirCount);
        values.put("_shareId", this.shareId);
        values.put("createdBy", this.createdBy);
        values.put("secondaryBitMask", this.secondaryBitmask);
        values.put("_settingsBitMask", Long.valueOf(this.settingsBitMask));
        values.put("shareLink", this.shareLink);
        values.put("shareLinkExpiration", Long.valueOf(this.shareLinkExpiration));
        return values;
    }

    /**
     * Unlike the no-arg constructor, this one does not set folderId to an empty string or reset
     * the counts explicitly. fileCount and dirCount stay at Java's default 0, and contentUri stays
     * null.
     */
    public BoxFolderRecord(BoxAndroidFolder folder, String itemId, String parentId) {
        try {
            this.displayName = folder.getName();
            this.folderId = folder.getId();
            // pathToReach is left null when Box sends no path collection.
            if(folder.getPathCollection() != null) {
                this.pathToReach = folder.getPathCollection().toString();
            }

            this.parentFolderId = parentId;
            // The itemId argument becomes shareId, which getRootParentId later reports.
            this.shareId = itemId;
            this.createdBy = folder.getCreatedBy().getName();
            // Both dates go through DocsUtils.parseDateWithFallback with the same pattern. Any
            // NumberFormatException raised in this block is handled by the catch below.
            this.createdTime = DocsUtils.parseDateWithFallback(folder.getCreatedAt(), "yyyy-MM-dd'T'HH:mm:ssZ", "");
            this.modifiedTime = DocsUtils.parseDateWithFallback(folder.getModifiedAt(), "yyyy-MM-dd'T'HH:mm:ssZ", "");
            BoxItemPermissions boxItemPermissions = folder.getPermissions();
            // With no permissions object, the bitmask keeps its default 0.
            if(boxItemPermissions != null) {
                // Each missing Box permission sets a restriction bit
                this.secondaryBitmask = 0;
                // A denied delete adds two flags, 1 and 4. Every other denied permission adds one:
                // download 16, upload 8, rename 2, share 128. For example, a folder that can
                // neither delete nor share gets flags 1, 4 and 128.
                if(!boxItemPermissions.canDelete()) {
                    this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 1);
                    this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 4);
                }

                if(!boxItemPermissions.canDownload()) {
                    this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 16);
                }

                if(!boxItemPermissions.canUpload()) {
                    this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 8);
                }

                if(!boxItemPermissions.canRename()) {
                    this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 2);
                }

                if(!boxItemPermissions.canShare()) {
                    this.secondaryBitmask = BitFlags.addFlags(this.secondaryBitmask, 128);
                }
            }

            if(folder.getSharedLink() != null) {
                this.shareLink = folder.getSharedLink().getUrl();
                // The expiration is set only when Box gives an unshare date; otherwise it keeps 0.
                if(folder.getSharedLink().getUnsharedAt() != null) {
                    this.shareLinkExpiration = ISO8601DateParser.parseSilently(folder.getSharedLink().getUnsharedAt()).getTime();
                }
            }
        }
        catch(NumberFormatException ex) {
            // Fields assigned before the exception keep their values. Only the two times are reset
            // to 0, and the remaining steps of the try, such as permissions and the shared link,
            // are skipped.
            this.createdTime = 0;
            this.modifiedTime = 0;
            Logger3.log(BoxFolderRecord.TAG, "Exception while converting time " + ex);
        }
    }
}
