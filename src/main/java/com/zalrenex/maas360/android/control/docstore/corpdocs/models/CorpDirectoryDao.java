/*
 * Models one directory of the corporate documents store as an IDocsDBItem, adding a folder id,
 * child counts and an update flag to the fields it inherits from CorpItemDao. loadFromCursor
 * builds an instance from a database row, and getContentValuesForDir produces the values for
 * writing one back. Both use the same column names, so a column added or renamed in one must be
 * changed in the other. Interface methods that do not apply to a directory return fixed values:
 * empty strings, zero manager ids, zero counts and the CORP_DOCS source.
 */
package com.zalrenex.maas360.android.control.docstore.corpdocs.models;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

/**
 * Directory of the corporate documents store.
 */
public class CorpDirectoryDao extends CorpItemDao implements
        IDocsDBItem {

    /**
     * Server-side id of the folder. getItemId and getServerId both return it, and it is written to
     * the _folderId column.
     */
    private String folderId = "";
    private int fileCount = 0;
    private int dirCount = 0;
    /**
     * Starts at 1 for a newly constructed instance; loadFromCursor overwrites it with the stored
     * _updateRequired value.
     */
    private int updateRequired = 1;

    /**
     * Set only by loadFromCursor, so an instance built through the setters keeps it null.
     */
    private Uri contentUri;

    /**
     * @see IDocsDBItem#getType()
     */
    @Override
    public DOCUMENT_TYPE getType() {
        return DOCUMENT_TYPE.DIR;
    }

    /**
     * @see IDocsDBItem#getMimeType()
     */
    @Override
    public String getMimeType() {
        return "";
    }

    /**
     * @see IDocsDBItem#getItemId()
     */
    @Override
    public String getItemId() {
        return folderId;
    }

    /**
     * @see IDocsDBItem#getUrl()
     */
    @Override
    public String getUrl() {
        return "";
    }

    /**
     * @see IDocsDBItem#getLocalId()
     */
    @Override
    public long getLocalId() {
        // The local database row id inherited from CorpItemDao, unlike getItemId, which returns
        // the server folder id.
        return id;
    }

    @Override
    public long getChildrenCount() {
        // Sum of the two stored counts, so a folder with 3 files and 2 subfolders reports 5. The
        // two ints are added first and the sum is then widened to long.
        return (fileCount + dirCount);
    }

    /**
     * @see IDocsDBItem#getSizeInBytes()
     */
    @Override
    public long getSizeInBytes() {
        return itemSize;
    }

    /**
     * @see IDocsDBItem#getName()
     */
    @Override
    public String getName() {
        return displayName;
    }

    /**
     * @see IDocsDBItem#getCreateTime()
     */
    @Override
    public long getCreateTime() {
        return createdTime;
    }

    /**
     * @see IDocsDBItem#getSource()
     */
    @Override
    public DocsConstants.Source getSource() {
        return DocsConstants.Source.CORP_DOCS;
    }

    /**
     * @see IDocsDBItem#getDownloadManagerId()
     */
    @Override
    public long getDownloadManagerId() {
        return 0;
    }

    /**
     * @see IDocsDBItem#getUploadManagerId()
     */
    @Override
    public long getUploadManagerId() {
        return 0;
    }

    /**
     * @see IDocsDBItem#getSyncManagerId()
     */
    @Override
    public long getSyncManagerId() {
        return 0;
    }

    /**
     * @see IDocsDBItem#getFilePath()
     */
    @Override
    public String getFilePath() {
        return "";
    }
    
    /**
     * @see IDocsDBItem#getServerId()
     */
    @Override
    public String getServerId() {
        return folderId;
    }

    /**
     * @see IDocsDBItem#getParentId()
     */
    @Override
    public String getParentId() {
        return parentFolderId;
    }

    /**
     * @see IDocsDBItem#getRootParentId()
     */
    @Override
    public String getRootParentId() {
        // Always "0", the same value CorpItemDao uses as the default parentFolderId and that
        // getParentType treats as the top level.
        return "0";
    }

    /**
     * @see IDocsDBItem#getRestrictionsMask()
     */
    @Override
    public long getRestrictionsMask() {
        // Workplace setting flag is stored inverted
        return BitMaskUtils.toggleBit(settingsBitMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
    }

    /**
     * @param folderId the folderId to set
     */
    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    /**
     * @param fileCount the fileCount to set
     */
    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    /**
     * @param dirCount the dirCount to set
     */
    public void setDirCount(int dirCount) {
        this.dirCount = dirCount;
    }

    /**
     * @param updateRequired the updateRequired to set
     */
    public void setUpdateRequired(int updateRequired) {
        this.updateRequired = updateRequired;
    }

    /**
     * @return the updateRequired value
     */
    public int getUpdateRequired() {
        return updateRequired;
    }



    /**
     * Reads every column of a directory row by its exact name into a new instance, then derives
     * the content URI from the row id. Names without a leading underscore, such as localUpdatedAt,
     * size and version, must match exactly what getContentValuesForDir writes.
     */
    public static CorpDirectoryDao loadFromCursor(Cursor cursor) {
        CorpDirectoryDao corpDirDao = new CorpDirectoryDao();

        // _id is read here but never written by getContentValuesForDir, so id only ever comes from
        // a stored row.
        corpDirDao.id = cursor.getInt(cursor.getColumnIndex("_id"));
        corpDirDao.folderId = cursor.getString(cursor.getColumnIndex("_folderId"));
        corpDirDao.displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
        corpDirDao.description = cursor.getString(cursor.getColumnIndex("_description"));

        corpDirDao.pathToReach = cursor.getString(cursor.getColumnIndex("_pathToReach"));
        corpDirDao.createdTime =  cursor.getLong(cursor.getColumnIndex("_createdTime"));
        corpDirDao.modifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
        corpDirDao.localCreatedTime = cursor.getLong(cursor.getColumnIndex("_localCreatedAt"));
        corpDirDao.localUpdatedTime = cursor.getLong(cursor.getColumnIndex("localUpdatedAt"));
        corpDirDao.lastSyncedTime = cursor.getLong(cursor.getColumnIndex("lastSyncedTime"));
        corpDirDao.recentAccessedAt = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
        corpDirDao.reportingActionTime = cursor.getLong(cursor.getColumnIndex("_reportingActionTime"));

        corpDirDao.parentFolderId = cursor.getString(cursor.getColumnIndex("parentFolderId"));
        corpDirDao.itemSize = cursor.getLong(cursor.getColumnIndex("size"));
        corpDirDao.itemVersion = cursor.getString(cursor.getColumnIndex("version"));
        corpDirDao.shareType = cursor.getString(cursor.getColumnIndex("_shareType"));
        corpDirDao.shareId = cursor.getString(cursor.getColumnIndex("_shareId"));
        corpDirDao.settingsBitMask = cursor.getLong(cursor.getColumnIndex("_settingsBitMask"));

        // The flags are stored as integers; only 1 reads as true, and any other value reads as
        // false.
        corpDirDao.isNew = cursor.getInt(cursor.getColumnIndex("_isNew")) == 1;
        corpDirDao.showNotification = cursor.getInt(cursor.getColumnIndex("_showNotification")) == 1;

        corpDirDao.tags = cursor.getString(cursor.getColumnIndex("_tags"));
        corpDirDao.updateRequired= cursor.getInt(cursor.getColumnIndex("_updateRequired"));
        corpDirDao.fileCount= cursor.getInt(cursor.getColumnIndex("_fileCount"));
        corpDirDao.dirCount= cursor.getInt(cursor.getColumnIndex("_dirCount"));
        
        corpDirDao.userGroupBits = cursor.getString(cursor.getColumnIndex("_userGroupBits"));
        
        // The directory table URI is parsed again on each call. The row id is appended as its last
        // path segment, so row 42 yields the table URI followed by /42.
        Uri directoryTableUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.corporatedocs.provider/corpDocsDirectories");
        corpDirDao.contentUri = ContentUris.withAppendedId(directoryTableUri, corpDirDao.id);

        return corpDirDao;
    }

    /**
     * @return the contentValues to be inserted to db.
     */
    public ContentValues getContentValuesForDir() {
        // Writes the raw settingsBitMask field, not the result of getRestrictionsMask, so a loaded
        // row written back keeps its stored bits.
        ContentValues values = new ContentValues();
        values.put("_folderId", folderId);
        values.put("_displayName", displayName);
        values.put("_description", description);
        values.put("_pathToReach", pathToReach);
        values.put("_createdTime", createdTime);
        values.put("_modifiedTime", modifiedTime);
        values.put("_localCreatedAt", localCreatedTime);
        values.put("localUpdatedAt", localUpdatedTime);
        values.put("lastSyncedTime", lastSyncedTime);
        values.put("recentlyAccessedAt", recentAccessedAt);
        values.put("_reportingActionTime", reportingActionTime);
        values.put("parentFolderId", parentFolderId);
        values.put("size", itemSize);
        values.put("version", itemVersion);
        values.put("_shareType", shareType);
        values.put("_shareId", shareId);
        values.put("_settingsBitMask", settingsBitMask);
        // ContentValues takes the booleans isNew and showNotification directly, and SQLite keeps
        // them as 1 or 0, which matches the == 1 test in loadFromCursor.
        values.put("_isNew", isNew);
        values.put("_showNotification", showNotification);
        values.put("_tags", tags);
        values.put("_updateRequired", updateRequired);
        values.put("_fileCount", fileCount);
        values.put("_dirCount", dirCount);
        values.put("_userGroupBits", userGroupBits);
        return values;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints only the ids, the name, the mask and the size; the mask is the raw stored field,
        // not the value from getRestrictionsMask.
        StringBuilder builder = new StringBuilder();
        builder.append("ID: ").append(id).append(", ");
        builder.append("FOLDER_ID: ").append(folderId).append(", ");
        builder.append("DisplayName: ").append(displayName).append(", ");
        builder.append("SettingsBitMask: ").append(settingsBitMask).append(" , ");
        builder.append("Size: ").append(itemSize);
        return builder.toString();
    }

	@Override
	public DOCUMENT_TYPE getParentType() {
        // A parent id of "0" marks a folder that sits directly under the source, so it reports
        // SOURCE. Any other parent id, including null, reports DIR.
        if ("0".equals(parentFolderId)) {
            return DOCUMENT_TYPE.SOURCE;
        }
        return DOCUMENT_TYPE.DIR;
	}

	@Override
	public String getTempParentId() {
		// A directory has no temporary parent, so this is always empty.
		return "";
	}

	@Override
	public int getSecondaryBitmask() {
		// No secondary bits are kept for directories, so this is always 0.
		return 0;
	}

	@Override
	public int getPublicShareCount() {
		// Public shares are not counted for directories, so this is always 0.
		return 0;
	}
}
