/*
 * Maps one folder row of the corporate-documents content provider to and from fields inherited
 * from CorpDocsItemBase, and answers the DocsDBItem queries from those fields. fromCursor and
 * toContentValues share one column-to-field pairing in which several columns sit in fields with
 * other names, for example _settingsBitMask in lastSyncTime and size in version. The getters and
 * setters below read and write through that same pairing. Most DocsDBItem methods return fixed
 * values (0, empty strings, false) for properties that belong to files.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

/**
 * Abstraction of corp docs folder item saved in the corp docs database
 */
public class CorpDocsFolder extends CorpDocsItemBase implements DocsDBItem {
    /**
     * Server-side folder id; getItemId and getServerId both return it. Stays empty until
     * fromCursor or setFolderId fills it.
     */
    public String folderId = "";
    /**
     * Counts of files and subfolders; getChildrenCount adds them, so 3 files and 2 folders give 5.
     */
    public int fileCount = 0;
    public int dirCount = 0;
    /**
     * Starts at 1, so a folder built in code counts as needing an update until setUpdateRequired
     * or a cursor value changes it.
     */
    public int updateRequired = 1;
    /**
     * Assigned in this class only by fromCursor; toContentValues does not write it.
     */
    public Uri contentUri;
    
    /**
     * Finds each column by name with getColumnIndex, so column order in the query does not matter,
     * but the projection needs every column named here. The two flag columns count as true only
     * when they hold exactly 1.
     */
    public static CorpDocsFolder fromCursor(final Cursor fromCursor) {
        final CorpDocsFolder fromCorpDocs = new CorpDocsFolder();
        fromCorpDocs.itemId = fromCursor.getInt(fromCursor.getColumnIndex("_id"));
        fromCorpDocs.folderId = fromCursor.getString(fromCursor
                .getColumnIndex("_folderId"));
        fromCorpDocs.displayName = fromCursor.getString(fromCursor
                .getColumnIndex("_displayName"));
        // The _description column is kept in parentId; the parent folder id itself comes from
        // parentFolderId into syncState below.
        fromCorpDocs.parentId = fromCursor.getString(fromCursor
                .getColumnIndex("_description"));
        fromCorpDocs.path = fromCursor.getString(fromCursor
                .getColumnIndex("_pathToReach"));
        fromCorpDocs.viewTimestamp = fromCursor.getLong(fromCursor
                .getColumnIndex("_createdTime"));
        fromCorpDocs.modifiedTime = fromCursor.getLong(fromCursor
                .getColumnIndex("_modifiedTime"));
        fromCorpDocs.sharedTime = fromCursor.getLong(fromCursor
                .getColumnIndex("_localCreatedAt"));
        fromCorpDocs.size = fromCursor.getLong(fromCursor
                .getColumnIndex("localUpdatedAt"));
        fromCorpDocs.createdTime = fromCursor.getLong(fromCursor
                .getColumnIndex("lastSyncedTime"));
        fromCorpDocs.lastViewedTime = fromCursor.getLong(fromCursor
                .getColumnIndex("recentlyAccessedAt"));
        fromCorpDocs.syncTime = fromCursor.getLong(fromCursor
                .getColumnIndex("_reportingActionTime"));
        // getParentId and getParentType read this field.
        fromCorpDocs.syncState = fromCursor.getString(fromCursor
                .getColumnIndex("parentFolderId"));
        
        fromCorpDocs.version = fromCursor.getLong(fromCursor
                .getColumnIndex("size"));
        fromCorpDocs.itemVersion = fromCursor.getString(fromCursor
                .getColumnIndex("version"));
        
        fromCorpDocs.previewUrl = fromCursor.getString(fromCursor
                .getColumnIndex("_shareType"));
        fromCorpDocs.mimeType = fromCursor.getString(fromCursor
                .getColumnIndex("_shareId"));
        
        fromCorpDocs.lastSyncTime = fromCursor.getLong(fromCursor
                .getColumnIndex("_settingsBitMask"));
        fromCorpDocs.newItem = fromCursor.getInt(fromCursor.getColumnIndex("_isNew")) == 1;
        fromCorpDocs.starred = fromCursor.getInt(fromCursor.getColumnIndex("_showNotification")) == 1;
        fromCorpDocs.tags = fromCursor.getString(fromCursor.getColumnIndex("_tags"));
        fromCorpDocs.updateRequired = fromCursor.getInt(fromCursor
                .getColumnIndex("_updateRequired"));
        
        fromCorpDocs.fileCount = fromCursor.getInt(fromCursor
                .getColumnIndex("_fileCount"));
        fromCorpDocs.dirCount = fromCursor.getInt(fromCursor
                .getColumnIndex("_dirCount"));
        fromCorpDocs.sharedWith = fromCursor.getString(fromCursor
                .getColumnIndex("_userGroupBits"));
        
        // The row URI is the provider's corpDocsDirectories path with the local row id appended,
        // so id 42 gives .../corpDocsDirectories/42.
        fromCorpDocs.contentUri = ContentUris.withAppendedId(
                Uri.parse("content://com.zalrenex.maas360.android.control.docstore.corporatedocs.provider/corpDocsDirectories"),
                fromCorpDocs.itemId);
        
        return fromCorpDocs;
    }
    
    /**
     * Writes every column fromCursor reads except _id and _description, through the same field
     * pairing, so values written here read back into the same fields. The booleans go in through
     * ContentValues' Boolean overload, which SQLite keeps as 1 or 0, matching fromCursor's
     * comparison with 1.
     */
    public ContentValues toContentValues() {
        final ContentValues corpDocsListValues = new ContentValues();
        
        corpDocsListValues.put("_folderId", folderId);
        corpDocsListValues.put("_displayName", displayName);
        corpDocsListValues.put("_pathToReach", path);
        corpDocsListValues.put("_createdTime", viewTimestamp);
        corpDocsListValues.put("_modifiedTime", modifiedTime);
        corpDocsListValues.put("_localCreatedAt", sharedTime);
        corpDocsListValues.put("localUpdatedAt", size);
        corpDocsListValues.put("lastSyncedTime", createdTime);
        corpDocsListValues.put("recentlyAccessedAt", lastViewedTime);
        corpDocsListValues.put("_reportingActionTime", syncTime);
        corpDocsListValues.put("parentFolderId", syncState);
        
        corpDocsListValues.put("size", version);
        corpDocsListValues.put("version", itemVersion);
        corpDocsListValues.put("_shareType", previewUrl);
        corpDocsListValues.put("_shareId", mimeType);
        
        corpDocsListValues.put("_settingsBitMask", lastSyncTime);
        
        corpDocsListValues.put("_isNew", newItem);
        corpDocsListValues.put("_showNotification", starred);
        corpDocsListValues.put("_tags", tags);
        corpDocsListValues.put("_updateRequired", updateRequired);
        
        corpDocsListValues.put("_fileCount", fileCount);
        corpDocsListValues.put("_dirCount", dirCount);
        corpDocsListValues.put("_userGroupBits", sharedWith);
        
        return corpDocsListValues;
    }
    
    /**
     * Labels follow the column names, so SettingsBitMask prints lastSyncTime and Size prints
     * version.
     */
    @Override
    public String toString() {
        final StringBuilder description = new StringBuilder();
        description.append("ID: ").append(itemId).append(", FOLDER_ID: ").append(folderId)
                .append(", DisplayName: ").append(displayName).append(", SettingsBitMask: ")
                .append(lastSyncTime).append(" , Size: ").append(version);
        return description.toString();
    }
    
    @Override
    public long getChildrenCount() {
        return fileCount + dirCount;
    }
    
    /**
     * Returns viewTimestamp, the field the _createdTime column is read into.
     */
    @Override
    public long getCreateTime() {
        return viewTimestamp;
    }
    
    @Override
    public long getDownloadManagerId() {
        return 0;
    }
    
    @Override
    public String getFilePath() {
        return "";
    }
    
    @Override
    public String getItemId() {
        return folderId;
    }
    
    @Override
    public int getLocalBitMask() {
        return 0;
    }
    
    /**
     * The local database row id, as opposed to the server id from getItemId.
     */
    @Override
    public long getLocalId() {
        return itemId;
    }
    
    @Override
    public String getMimeType() {
        return "";
    }
    
    @Override
    public String getName() {
        return displayName;
    }
    
    /**
     * Returns the parentFolderId column value, held in syncState.
     */
    @Override
    public String getParentId() {
        return syncState;
    }
    
    /**
     * A parent id of "0", the same value getRootParentId returns, gives SOURCE; any other value,
     * null included, gives DIR. Example: "0" gives SOURCE and "17" gives DIR.
     */
    @Override
    public ItemType getParentType() {
        return "0".equals(syncState) ? ItemType.SOURCE : ItemType.DIR;
    }
    
    @Override
    public int getPublicShareCount() {
        return 0;
    }
    
    /**
     * Passes the stored settings bitmask and Share.FLAG_ENFORCE_WORKPLACE_SETTING to
     * BitFlags.setFlagsLong and returns its result; lastSyncTime itself is left unchanged.
     */
    @Override
    public long getRestrictionsMask() {
        return BitFlags.setFlagsLong(lastSyncTime, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
    }
    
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
        return folderId;
    }
    
    @Override
    public long getSizeInBytes() {
        return version;
    }
    
    @Override
    public DocsConstants.DocsSource getSource() {
        return DocsConstants.DocsSource.CORP_DOCS;
    }
    
    @Override
    public SpecialItemType getSpecialItemType() {
        return SpecialItemType.NONE;
    }
    
    @Override
    public long getSyncManagerId() {
        return 0;
    }
    
    @Override
    public String getTempParentId() {
        return "";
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
    public boolean isProtected() {
        return false;
    }
    
    /**
     * Returns the raw _updateRequired value, so values other than 0 and 1 pass through unchanged.
     */
    public int getUpdateRequired() {
        return updateRequired;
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

    public void setUpdateRequired(int updateRequired) {
        this.updateRequired = updateRequired;
    }

    // The share fields, held in the fields fromCursor pairs with their columns.

    /** The id of the share the folder came in (the _shareId column, held in mimeType). */
    public String getShareId() {
        return mimeType;
    }

    /**
     * Stores into mimeType, which getShareId reads and toContentValues writes as _shareId.
     */
    public void setDocShareId(String docShareId) {
        this.mimeType = docShareId;
    }

    /** The share's type (the _shareType column, held in previewUrl). */
    public String getShareType() {
        return previewUrl;
    }

    /**
     * Stores into previewUrl, which toContentValues writes as _shareType.
     */
    public void setShareType(String shareType) {
        this.previewUrl = shareType;
    }

    /** The user groups the share is for (the _userGroupBits column, held in sharedWith). */
    public String getUserGroupBitsString() {
        return sharedWith;
    }

    /**
     * Stores into sharedWith, which toContentValues writes as _userGroupBits.
     */
    public void setUserGroupBitsString(String userGroupBits) {
        this.sharedWith = userGroupBits;
    }

    /** parentId holds the _description column. */
    public void setDescription(String description) {
        // toContentValues leaves out the _description column, so this value is not written back.
        this.parentId = description;
    }

    /** The settings bitmask (the _settingsBitMask column, held in lastSyncTime). */
    public void setRestrictionsMask(long settingsBitMask) {
        // getRestrictionsMask and toString read this field.
        this.lastSyncTime = settingsBitMask;
    }

    /** When the folder's listing was last fetched (the lastSyncedTime column, held in createdTime). */
    public void setLastSyncedTime(long lastSyncedTime) {
        // Shares the createdTime field, which toContentValues writes as lastSyncedTime.
        this.createdTime = lastSyncedTime;
    }

    /** version holds the "size" column, which getSizeInBytes reads. */
    public void setSizeInBytes(long sizeInBytes) {
        this.version = sizeInBytes;
    }
}
