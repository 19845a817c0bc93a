package com.zalrenex.maas360.android.control.docstore.boxnet.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.box.boxandroidlibv2.dao.BoxAndroidFolder;
import com.box.boxandroidlibv2.dao.BoxAndroidItemPermissions;
import com.box.boxjavalibv2.utils.ISO8601DateParser;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

/**
 * Row model for one Box folder in the BoxNetDirectories table. Like BoxFileDao, it is built
 * either from a Box API folder or from a cursor row, and exposed to the doc store through
 * IDocsDBItem.
 */
public class BoxDirDao extends BoxItemDao implements IDocsDBItem {

	private static final String TAG = BoxDirDao.class.getSimpleName();

	/**
	 * The Box folder id, or "temp_&lt;time&gt;" for a folder created locally and not yet synced.
	 */
	private String folderId = "";

	private long fileCount;

	private long dirCount;

	private String createdBy;

	private int secondaryBitmask;

	private Uri contentUri;

	public BoxDirDao() {
	}

	/**
	 * Creates a row from a Box folder.
	 *
	 * @param boxFolder The folder from the Box API
	 * @param shareId The root share the folder belongs to
	 * @param parentFolderId The local id of the parent folder
	 */
	public BoxDirDao(BoxAndroidFolder boxFolder, String shareId, String parentFolderId) {
		// As in BoxFileDao, only NumberFormatException is caught; the fields set before it keep
		// their values.
		try {
			this.displayName = boxFolder.getName();
			this.folderId = boxFolder.getId();
			if (boxFolder.getPathCollection() != null) {
				this.pathToReach = boxFolder.getPathCollection().toString();
			}
			this.parentFolderId = parentFolderId;
			this.shareId = shareId;
			if (boxFolder.getCreatedBy() != null) {
				this.createdBy = boxFolder.getCreatedBy().getName();
			}
			this.createdTime = DocStoreCommonUtils.convertTimeToLong(boxFolder.getCreatedAt(), "yyyy-MM-dd'T'HH:mm:ssZ", "");
			this.modifiedTime = DocStoreCommonUtils.convertTimeToLong(boxFolder.getModifiedAt(), "yyyy-MM-dd'T'HH:mm:ssZ",
					"");
			// The same flags as for files, for each permission Box denies.
			BoxAndroidItemPermissions permissions = boxFolder.getPermissions();
			this.secondaryBitmask = 0;
			if (permissions != null) {
				if (!permissions.canDelete()) {
					secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 1);
					secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 4);
					secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 256);
				}
				if (!permissions.canDownload()) {
					secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 16);
				}
				if (!permissions.canUpload()) {
					secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 8);
				}
				if (!permissions.canRename()) {
					secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 2);
				}
				if (!permissions.canShare()) {
					secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 128);
				}
			}
			if (boxFolder.getSharedLink() != null) {
				shareLink = boxFolder.getSharedLink().getUrl();
				if (boxFolder.getSharedLink().getUnsharedAt() != null) {
					shareLinkExpirationTime = ISO8601DateParser.parseSilently(boxFolder.getSharedLink().getUnsharedAt())
							.getTime();
				}
			} else {
				shareLink = "";
			}
		} catch (NumberFormatException e) {
			this.createdTime = 0;
			this.modifiedTime = 0;
			Maas360Logger.e(TAG, "Exception while converting time " + e);
		}
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public void setSecondaryBitmask(int secondaryBitmask) {
		this.secondaryBitmask = secondaryBitmask;
	}

	@Override
	public DOCUMENT_TYPE getType() {
		return DOCUMENT_TYPE.DIR;
	}

	@Override
	public String getName() {
		// Folders have no extension, so the name is the display name.
		return this.displayName;
	}

	@Override
	public String getItemId() {
		// The local row id as text, as for files; getServerId returns the Box id.
		return Long.toString(this.id);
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
	public String getServerId() {
		return this.folderId;
	}

	@Override
	public String getCreatedBy() {
		return createdBy;
	}

	@Override
	public long getLocalId() {
		return this.id;
	}

	@Override
	public long getSizeInBytes() {
		return 0;
	}

	@Override
	public long getCreateTime() {
		return this.createdTime;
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
	public String getParentId() {
		return this.parentFolderId;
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
	public long getRestrictionsMask() {
		return this.settingsBitMask;
	}

	@Override
	public long getChildrenCount() {
		// Direct children only, files plus folders.
		return fileCount + dirCount;
	}

	@Override
	public DocsConstants.Source getSource() {
		return DocsConstants.Source.BOX;
	}

	@Override
	public String getTempParentId() {
		return tempParentId;
	}

	@Override
	public String getRootParentId() {
		return this.shareId;
	}

	@Override
	public int getSecondaryBitmask() {
		return secondaryBitmask;
	}

	@Override
	public int getPublicShareCount() {
		return 0;
	}

	/**
	 * The cursor must be on a row of BoxNetDirectories with every column read here.
	 */
	public static BoxDirDao loadFromCursor(Cursor cursor) {
		BoxDirDao boxDirDao = new BoxDirDao();
		boxDirDao.id = cursor.getLong(cursor.getColumnIndex("_id"));
		boxDirDao.folderId = cursor.getString(cursor.getColumnIndex("_folderId"));
		boxDirDao.displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
		boxDirDao.description = cursor.getString(cursor.getColumnIndex("_description"));
		boxDirDao.pathToReach = cursor.getString(cursor.getColumnIndex("_pathToReach"));
		boxDirDao.createdTime = cursor.getLong(cursor.getColumnIndex("_createdTime"));
		boxDirDao.modifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
		boxDirDao.localCreatedTime = cursor.getLong(cursor.getColumnIndex("_localCreatedAt"));
		boxDirDao.localUpdatedTime = cursor.getLong(cursor.getColumnIndex("localUpdatedAt"));
		boxDirDao.lastSyncedTime = cursor.getLong(cursor.getColumnIndex("lastSyncedTime"));
		boxDirDao.recentAccessedAt = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
		boxDirDao.parentFolderId = cursor.getString(cursor.getColumnIndex("parentFolderId"));
		boxDirDao.itemVersion = cursor.getString(cursor.getColumnIndex("version"));
		boxDirDao.shareId = cursor.getString(cursor.getColumnIndex("_shareId"));
		boxDirDao.tempParentId = cursor.getString(cursor.getColumnIndex("tempParentId"));
		boxDirDao.settingsBitMask = cursor.getLong(cursor.getColumnIndex("_settingsBitMask"));
		boxDirDao.syncMgrId = cursor.getLong(cursor.getColumnIndex("_syncMgrID"));
		boxDirDao.fileCount = cursor.getLong(cursor.getColumnIndex("_fileCount"));
		boxDirDao.dirCount = cursor.getLong(cursor.getColumnIndex("_dirCount"));
		boxDirDao.createdBy = cursor.getString(cursor.getColumnIndex("createdBy"));
		boxDirDao.secondaryBitmask = cursor.getInt(cursor.getColumnIndex("secondaryBitMask"));
		boxDirDao.shareLink = cursor.getString(cursor.getColumnIndex("shareLink"));
		boxDirDao.shareLinkExpirationTime = cursor.getLong(cursor.getColumnIndex("shareLinkExpiration"));

		Uri dirTableUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.boxnet.provider/BoxNetDirectories");
		boxDirDao.contentUri = ContentUris.withAppendedId(dirTableUri, boxDirDao.id);
		return boxDirDao;
	}

	/**
	 * Keys match the columns read in loadFromCursor; _id is not written.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("_folderId", this.folderId);
		values.put("_displayName", this.displayName);
		values.put("_description", this.description);
		values.put("_pathToReach", this.pathToReach);
		values.put("_createdTime", this.createdTime);
		values.put("_modifiedTime", this.modifiedTime);
		values.put("_localCreatedAt", this.localCreatedTime);
		values.put("localUpdatedAt", this.localUpdatedTime);
		values.put("lastSyncedTime", this.lastSyncedTime);
		values.put("recentlyAccessedAt", this.recentAccessedAt);
		values.put("parentFolderId", this.parentFolderId);
		values.put("version", this.itemVersion);
		values.put("_showNotification", this.showNotification);
		values.put("_isNew", this.isNew);
		values.put("_shareId", this.shareId);
		values.put("tempParentId", this.tempParentId);
		values.put("_settingsBitMask", this.settingsBitMask);
		values.put("_syncMgrID", this.syncMgrId);
		values.put("_fileCount", this.fileCount);
		values.put("_dirCount", this.dirCount);
		values.put("createdBy", this.createdBy);
		values.put("secondaryBitMask", this.secondaryBitmask);
		values.put("shareLink", this.shareLink);
		values.put("shareLinkExpiration", this.shareLinkExpirationTime);
		return values;
	}

	@Override
	public String toString() {
		StringBuilder sbuff = new StringBuilder();
		sbuff.append("ID: ").append(id).append(", ");
		sbuff.append("FolderId: ").append(folderId).append(", ");
		sbuff.append("DisplayName: ").append(displayName).append(", ");
		sbuff.append("ShareId: ").append(shareId);
		return sbuff.toString();
	}
}
