/*
 * LocalDocItem holds the locally cached metadata for one OneDrive file and maps it to and from a
 * database row. fromCursor and toContentValues use the same column names to read and write that
 * row, and the OneDriveItem constructor builds a fresh instance from server metadata. updateFrom
 * lets a freshly fetched item take over local bookkeeping fields, such as manager ids, local path
 * and bit mask, from another instance. Most DocsDBItem getters return these fields, and a few
 * return fixed values for file-only items.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.onedrive.resources.OneDriveItem;

import java.util.List;

/**
 * 
 * this class is for caching metadata for the files retrieved from OneDrive
 *
 */
public class LocalDocItem extends ItemRecord implements DocsDBItem {
	public String fileName;

	public String docType;

	/**
	 * Both constructors set this to -1; fromCursor replaces it with the stored value.
	 */
	public long downloadManagerId;

	public long uploadManagerId;

	public String fileUrl;

	public String localFilePath;

	public int downloadedVersion;

	public int viewedVersion;

	public String mimeType;

	public String sha1Hash;
	
	/**
	 * Drives isLocal and getSpecialItemType; fromCursor sets it only when the stored column is
	 * exactly 1.
	 */
	public boolean locallyCreated = false;

	/**
	 * Set only by fromCursor; both constructors leave it null.
	 */
	public Uri fileUri;

	public int localBitMask;

	public boolean protectedFlag;

	/**
	 * Read from "_favouriteFile" in fromCursor and returned by isFavourite.
	 */
	public boolean favourite;

	public String getDocType() {
		return docType;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public String getSha1Hash() {
		return sha1Hash;
	}

	public int getViewedVersion() {
		return viewedVersion;
	}
	
	/**
	 * 这是通过{@link Cursor}创建并返回{@link LocalDocItem}的工厂方法
	 * this is a factory method to create and return the {@link LocalDocItem}
	 * through {@link Cursor}
	 * 
	 * @param cursor
	 * @return {@link LocalDocItem}
	 */
	public static LocalDocItem fromCursor(Cursor cursor) {
		// The no-arg constructor supplies defaults, and every field read below overwrites them.
		// Each column named here must be in the cursor's projection, since getColumnIndex returns
		// -1 for a missing column.
		LocalDocItem localDocItem = new LocalDocItem();
		localDocItem.itemId = cursor.getString(cursor.getColumnIndex("_id"));
		localDocItem.displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
		localDocItem.createTime = cursor.getLong(cursor.getColumnIndex("_createdTime"));
		localDocItem.modifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
		localDocItem.localCreatedAt = cursor.getLong(cursor.getColumnIndex("_localCreatedAt"));
		localDocItem.localUpdatedAt = cursor.getLong(cursor.getColumnIndex("localUpdatedAt"));
		localDocItem.lastViewedTime = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
		localDocItem.parentId = cursor.getString(cursor.getColumnIndex("parentFolderId"));
		localDocItem.sizeInBytes = cursor.getLong(cursor.getColumnIndex("size"));
		localDocItem.syncManagerId = cursor.getInt(cursor.getColumnIndex("_syncMgrID"));
		localDocItem.restrictionsMask = cursor.getInt(cursor.getColumnIndex("_settingsBitMask"));
		localDocItem.serverId = cursor.getString(cursor.getColumnIndex("_docId"));
		localDocItem.fileName = cursor.getString(cursor.getColumnIndex("_fileName"));
		localDocItem.localFilePath = cursor.getString(cursor.getColumnIndex("_localFilePath"));
		localDocItem.fileUrl = cursor.getString(cursor.getColumnIndex("_fileURL"));
		localDocItem.downloadedVersion = cursor.getInt(cursor.getColumnIndex("_downloadedVersion"));
		localDocItem.viewedVersion = cursor.getInt(cursor.getColumnIndex("_viewedVersion"));
		localDocItem.docType = cursor.getString(cursor.getColumnIndex("_docType"));
		localDocItem.mimeType = cursor.getString(cursor.getColumnIndex("_mimeType"));
		// Both manager ids are read with getInt and widened into the long fields.
		localDocItem.downloadManagerId = cursor.getInt(cursor.getColumnIndex("_downloadMgrID"));
		localDocItem.uploadManagerId = cursor.getInt(cursor.getColumnIndex("_uploadMgrID"));
		localDocItem.tempParentId = cursor.getString(cursor.getColumnIndex("tempParentId"));
		localDocItem.rootParentId = cursor.getString(cursor.getColumnIndex("_shareId"));
		localDocItem.secondaryBitmask = cursor.getInt(cursor.getColumnIndex("secondaryBitMask"));
		localDocItem.sha1Hash = cursor.getString(cursor.getColumnIndex("sha1Hash"));
		localDocItem.createdBy = cursor.getString(cursor.getColumnIndex("createdBy"));
		localDocItem.webUrl = cursor.getString(cursor.getColumnIndex("webUrl"));
		localDocItem.eTag = cursor.getString(cursor.getColumnIndex("eTag"));
		localDocItem.cTag = cursor.getString(cursor.getColumnIndex("cTag"));
		// Builds the row's content URI by appending itemId as a numeric id, so "_id" must hold
		// digits. For example, "42" gives ".../OneDriveFiles/42". A null or non-numeric id makes
		// Long.parseLong throw NumberFormatException.
		localDocItem.fileUri = ContentUris.withAppendedId(Uri.parse("content://com.zalrenex.maas360.android.control.docstore.onedrive.provider/OneDriveFiles"),Long.parseLong(localDocItem.itemId));
		// Any stored value other than 1, such as 0 or 2, yields false.
		localDocItem.locallyCreated = cursor.getInt(cursor.getColumnIndex("_locallyCreated")) == 1 ? true : false;
		localDocItem.localBitMask = cursor.getInt(cursor.getColumnIndex("localBitMask"));
		localDocItem.favourite = cursor.getInt(cursor.getColumnIndex("_favouriteFile")) == 1 ? true : false;
		 
		return localDocItem;
	}
	
	/**
	 * This method takes the rendered fields from the 'newItem' and syncs it
	 * with the calling LocalDocItem.
	 * @param newItem
	 * @return LocalDocItem
	 */
	public LocalDocItem updateFrom(LocalDocItem newItem){
		// The receiver keeps its own name, size, hash, URLs and tags, and takes only these
		// local-state values from newItem. It returns itself so the call can be chained.
		this.setItemId(newItem.getItemId());
		this.setCreateTime(newItem.getCreateTime());
		this.setDownloadManagerId(newItem.getDownloadManagerId());
		this.setUploadManagerId(newItem.getUploadManagerId());
		this.setViewedVersion(newItem.getViewedVersion());
		this.setSyncManagerId(newItem.getSyncManagerId());
		this.setLocalFilePath(newItem.getLocalFilePath());
		this.setPath(newItem.getPath());
		this.setLocalModifiedTime(newItem.getLocalModifiedTime());
		this.setCreatedBy(newItem.getCreatedBy());
		this.setParentPath(newItem.getParentPath());
		this.setLocalBitMask(newItem.getLocalBitMask());
		return this;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public void setDownloadManagerId(long downloadManagerId) {
		this.downloadManagerId = downloadManagerId;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public void setLocallyCreated(boolean localCreated){
		this.locallyCreated = localCreated;
	}

	public void setLocalBitMask(int localBitMask)
	{
		this.localBitMask = localBitMask;
	}
	
	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setSha1Hash(String sha1Hash) {
		this.sha1Hash = sha1Hash;
	}

	public void setUploadManagerId(long uploadManagerId) {
		this.uploadManagerId = uploadManagerId;
	}

	public void setViewedVersion(int viewedVersion) {
		this.viewedVersion = viewedVersion;
	}
	
	/**
	 * 此方法在项目与数据库中的记录进行映射
	 * this method is used for mapping the item with the record in database
	 * @return {@link ContentValues} this is used to insert into the database
	 */
	public ContentValues toContentValues() {
		// Column names match those read in fromCursor. "_id" is not put, so itemId never reaches
		// the values.
		ContentValues cv = new ContentValues();
		cv.put("_displayName", this.displayName);
		cv.put("_createdTime", Long.valueOf(this.createTime));
		cv.put("_modifiedTime", Long.valueOf(this.modifiedTime));
		cv.put("_localCreatedAt", Long.valueOf(this.localCreatedAt));
		cv.put("localUpdatedAt", Long.valueOf(this.localUpdatedAt));
		cv.put("recentlyAccessedAt", Long.valueOf(this.lastViewedTime));
		cv.put("parentFolderId", this.parentId);
		cv.put("size", Long.valueOf(this.sizeInBytes));

		// Both int fields are boxed as Long before being stored.
		cv.put("_syncMgrID", Long.valueOf(this.syncManagerId));
		cv.put("_settingsBitMask", Long.valueOf(this.restrictionsMask));
		cv.put("_docId", this.serverId);
		cv.put("_fileName", this.fileName);
		cv.put("_localFilePath", this.localFilePath);
		cv.put("_fileURL", this.fileUrl);
		cv.put("_downloadedVersion", this.downloadedVersion);
		cv.put("_viewedVersion", this.viewedVersion);

		cv.put("_docType", this.docType);
		cv.put("_mimeType", this.mimeType);
		cv.put("_downloadMgrID", this.downloadManagerId);
		cv.put("_uploadMgrID", this.uploadManagerId);
		cv.put("tempParentId", this.tempParentId);
		cv.put("_shareId", this.rootParentId);
		cv.put("secondaryBitMask", Integer.valueOf(this.secondaryBitmask));

		cv.put("sha1Hash", this.sha1Hash);
		cv.put("createdBy", this.createdBy);
		cv.put("webUrl", this.webUrl);
		cv.put("eTag", this.eTag);
		cv.put("cTag", this.cTag);
		// Stored as a Boolean, which fromCursor reads back with its == 1 test.
		cv.put("_locallyCreated", locallyCreated);
		cv.put("localBitMask", this.localBitMask);
		return cv;
	}

	@Override
	public long getChildrenCount() {
		// A file has no children, so this is always 0.
		return 0;
	}

	@Override
	public long getCreateTime() {
		return this.createTime;
	}

	@Override
	public long getDownloadManagerId() {
		return this.downloadManagerId;
	}

	@Override
	public String getFilePath() {
		return this.localFilePath;
	}

	@Override
	public long getLastViewedTime() {
		return this.lastViewedTime;
	}

	@Override
	public int getLocalBitMask() {
		return localBitMask;
	}
	
	@Override
	public long getLocalId() {
		// Parses itemId on every call, so it throws NumberFormatException when itemId is null or
		// non-numeric, as in fromCursor.
		return Long.parseLong(this.itemId);
	}

	@Override
	public String getMimeType() {
		return this.mimeType;
	}

	@Override
	public long getModifiedTime() {
		return this.modifiedTime;
	}

	@Override
	public String getName() {
		return this.fileName;
	}

	@Override
	public String getParentId() {
		return this.parentId;
	}

	@Override
	public int getPublicShareCount() {
		// Always 0 for this type.
		return 0;
	}

	@Override
	public long getRestrictionsMask() {
		return this.restrictionsMask;
	}

	@Override
	public String getRootParentId() {
		return this.rootParentId;
	}

	@Override
	public long getSizeInBytes() {
		return this.sizeInBytes;
	}

	@Override
	public DocsConstants.DocsSource getSource() {
		// Every instance reports the OneDrive source regardless of its fields.
		return DocsConstants.DocsSource.ONE_DRIVE;
	}

	@Override
	public SpecialItemType getSpecialItemType() {
		// Locally created items are IS_LOCAL, and all others are NONE.
		return this.locallyCreated?SpecialItemType.IS_LOCAL:SpecialItemType.NONE;
	}

	@Override
	public List<String> getTagList() {
		// Returns null rather than an empty list, so callers must check before iterating.
		return null;
	}

	@Override
	public String getTempParentId() {
		return this.tempParentId;
	}

	@Override
	public ItemType getType() {
		// Always FILE; folders are not represented by this class.
		return ItemType.FILE;
	}

	@Override
	public long getUploadManagerId() {
		return this.uploadManagerId;
	}

	@Override
	public String getUrl() {
		return this.fileUrl;
	}

	@Override
	public boolean isFavourite() {
		return this.favourite;
	}

	@Override
	public boolean isHidden() {
		// isHidden and isNew return constant false for every instance.
		return false;
	}

	@Override
	public boolean isLocal() {
		return this.locallyCreated;
	}

	@Override
	public boolean isNew() {
		return false;
	}

	@Override
	public boolean isProtected() {
		// protectedFlag is not set by either constructor or by fromCursor, so it stays false
		// unless assigned directly.
		return this.protectedFlag;
	}
	
	/**
	 * constructor from a item
	 * @param oneDriveItem item from one drive
	 * @param rootParentId id of the root parent
	 * @param parentId id of the parent
	 */
	public LocalDocItem(OneDriveItem oneDriveItem, String rootParentId,String parentId) {
		// Builds an item from server metadata. Fields not assigned here, such as localFilePath and
		// itemId in this class, are not given the no-arg constructor's defaults.
		this.serverId = oneDriveItem.getId();
		// Two patterns are passed, one with milliseconds and one without, and both are parsed in
		// the UTC zone.
		this.createTime = DocsUtils.parseDateInZone(
				oneDriveItem.getCreatedDateTime(),"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
				"yyyy-MM-dd'T'HH:mm:ss'Z'", "UTC");
		this.modifiedTime = DocsUtils.parseDateInZone(
				oneDriveItem.getLastModifiedDateTime(),"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" ,
				"yyyy-MM-dd'T'HH:mm:ss'Z'", "UTC");
		this.fileName = oneDriveItem.getName();
		// displayName gets the sanitized form, while fileName keeps the raw server name.
		this.displayName = FileNameUtils.sanitizeName(this.fileName);
		// The extension is taken from the raw name, not the sanitized one.
		this.docType = DocsUtils.getFileExtension(this.fileName);
		this.sizeInBytes = oneDriveItem.getSize();
		this.fileUrl = oneDriveItem.getDownloadUrl();
		this.mimeType = oneDriveItem.getMiMeType();
		this.sha1Hash = oneDriveItem.getSha1Hash();
		this.createdBy = oneDriveItem.createdBy();
		this.webUrl = oneDriveItem.getWebUrl();
		this.eTag = oneDriveItem.geteTag();
		this.cTag = oneDriveItem.getcTag();
		this.rootParentId = rootParentId;
		this.parentId = parentId;
		// A new server item starts with both masks cleared and with manager ids of -1, the same as
		// the no-arg constructor's defaults.
		this.restrictionsMask = 0;
		this.secondaryBitmask=0;
		this.downloadManagerId=-1;
		this.uploadManagerId = -1;
	}

	/**
	 * Sets string fields to empty strings rather than null, and manager ids to -1. fromCursor
	 * relies on this constructor before filling in the stored values.
	 */
	public LocalDocItem(){
		fileName = "";
		docType = "";
		downloadManagerId = -1L;
		uploadManagerId = -1L;
		fileUrl = "";
		localFilePath = "";
		downloadedVersion = 0;
		viewedVersion = 0;
		mimeType = "";
	}
	
	
}
