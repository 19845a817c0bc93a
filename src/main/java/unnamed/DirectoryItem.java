package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.onedrive.resources.OneDriveItem;

import java.util.List;

/**
 * A OneDrive folder as stored in the OneDriveDirectories provider table; the folder counterpart of
 * LocalDocItem. It always reports type DIR.
 */
public class DirectoryItem extends ItemRecord implements DocsDBItem {
	public static final String TAG = "DirectoryItem";

	public int fileCount;

	public int dirCount;

	public Uri dirUri;

	public DirectoryItem() {
	}

	/**
	 * Builds the record from a folder in a OneDrive listing: rootParentId is the share, parentId
	 * the local parent folder.
	 */
	public DirectoryItem(OneDriveItem oneDriveItem, String rootParentId, String parentId) {
		this.serverId = oneDriveItem.getId();
		this.displayName = oneDriveItem.getName();
		this.createTime = DocsUtils.parseDateInZone(oneDriveItem.getCreatedDateTime(),
				"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "UTC");
		this.modifiedTime = DocsUtils.parseDateInZone(oneDriveItem.getLastModifiedDateTime(),
				"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "UTC");
		this.createdBy = oneDriveItem.createdBy();
		this.webUrl = oneDriveItem.getWebUrl();
		this.eTag = oneDriveItem.geteTag();
		this.cTag = oneDriveItem.getcTag();
		this.rootParentId = rootParentId;
		this.parentId = parentId;
		this.restrictionsMask = 0;
		this.secondaryBitmask = 0;
	}

	public static DirectoryItem fromCursor(Cursor cursor) {
		DirectoryItem item = new DirectoryItem();
		item.itemId = cursor.getString(cursor.getColumnIndex("_id"));
		item.serverId = cursor.getString(cursor.getColumnIndex("_folderId"));
		item.displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
		item.createTime = cursor.getLong(cursor.getColumnIndex("_createdTime"));
		item.modifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
		item.localCreatedAt = cursor.getLong(cursor.getColumnIndex("_localCreatedAt"));
		item.localUpdatedAt = cursor.getLong(cursor.getColumnIndex("localUpdatedAt"));
		item.lastViewedTime = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
		item.parentId = cursor.getString(cursor.getColumnIndex("parentFolderId"));
		item.syncManagerId = cursor.getInt(cursor.getColumnIndex("_syncMgrID"));
		item.restrictionsMask = cursor.getInt(cursor.getColumnIndex("_settingsBitMask"));
		item.tempParentId = cursor.getString(cursor.getColumnIndex("tempParentId"));
		item.rootParentId = cursor.getString(cursor.getColumnIndex("_shareId"));
		item.secondaryBitmask = cursor.getInt(cursor.getColumnIndex("secondaryBitMask"));
		item.createdBy = cursor.getString(cursor.getColumnIndex("createdBy"));
		item.webUrl = cursor.getString(cursor.getColumnIndex("webUrl"));
		item.eTag = cursor.getString(cursor.getColumnIndex("eTag"));
		item.cTag = cursor.getString(cursor.getColumnIndex("cTag"));
		item.fileCount = cursor.getInt(cursor.getColumnIndex("_fileCount"));
		int lastSyncedIndex = cursor.getColumnIndex("lastSyncedTime");
		if (lastSyncedIndex >= 0) {
			item.lastSyncedTime = cursor.getLong(lastSyncedIndex);
		}
		item.dirCount = cursor.getInt(cursor.getColumnIndex("_dirCount"));
		item.dirUri = ContentUris.withAppendedId(Uri.parse(
				"content://com.zalrenex.maas360.android.control.docstore.onedrive.provider/OneDriveDirectories"),
				Long.parseLong(item.itemId));
		return item;
	}

	/**
	 * Keys match the columns read in fromCursor; _id is not written.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("_folderId", this.serverId);
		cv.put("_displayName", this.displayName);
		cv.put("_createdTime", Long.valueOf(this.createTime));
		cv.put("_modifiedTime", Long.valueOf(this.modifiedTime));
		cv.put("_localCreatedAt", Long.valueOf(this.localCreatedAt));
		cv.put("localUpdatedAt", Long.valueOf(this.localUpdatedAt));
		cv.put("recentlyAccessedAt", Long.valueOf(this.lastViewedTime));
		cv.put("parentFolderId", this.parentId);
		cv.put("_syncMgrID", Long.valueOf(this.syncManagerId));
		cv.put("_settingsBitMask", Long.valueOf(this.restrictionsMask));
		cv.put("tempParentId", this.tempParentId);
		cv.put("_shareId", this.rootParentId);
		cv.put("secondaryBitMask", Integer.valueOf(this.secondaryBitmask));
		cv.put("createdBy", this.createdBy);
		cv.put("webUrl", this.webUrl);
		cv.put("eTag", this.eTag);
		cv.put("cTag", this.cTag);
		cv.put("_fileCount", this.fileCount);
		cv.put("_dirCount", this.dirCount);
		return cv;
	}

	/**
	 * Takes the local bookkeeping of the stored folder (row id, parent, share, sync id, local
	 * times and restrictions) over the server's values; returns this.
	 */
	public DirectoryItem withItem(DirectoryItem local) {
		this.itemId = local.itemId;
		this.parentId = local.parentId;
		this.rootParentId = local.rootParentId;
		this.syncManagerId = local.syncManagerId;
		this.localCreatedAt = local.localCreatedAt;
		this.localUpdatedAt = System.currentTimeMillis();
		this.restrictionsMask = local.restrictionsMask;
		this.tempParentId = "";
		return this;
	}

	/** The share the folder belongs to. */
	public String getShareId() {
		return this.rootParentId;
	}

	/** The restriction flags of the folder (which actions the user may not take on it). */
	public void setBitmask(int bitmask) {
		this.secondaryBitmask = bitmask;
	}

	@Override
	public long getChildrenCount() {
		return this.fileCount + this.dirCount;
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
	public int getLocalBitMask() {
		return 0;
	}

	@Override
	public long getLocalId() {
		return Long.parseLong(this.itemId);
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
	public long getSizeInBytes() {
		return 0;
	}

	@Override
	public DocsConstants.DocsSource getSource() {
		return DocsConstants.DocsSource.ONE_DRIVE;
	}

	@Override
	public List<String> getTagList() {
		return null;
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
		return -1;
	}

	@Override
	public String getUrl() {
		return this.webUrl;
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
		return "ID: " + this.itemId + ", FOLDER_ID: " + this.serverId + ", DisplayName: " + this.displayName
				+ ", ShareId: " + this.rootParentId;
	}

	/** When the folder's children were last fetched (elapsedRealtime), as fetchContent records it. */
	public long lastSyncedTime;

	public long getLastSyncedTime() {
		return lastSyncedTime;
	}
}
