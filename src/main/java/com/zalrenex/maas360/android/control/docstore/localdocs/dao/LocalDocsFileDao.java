package com.zalrenex.maas360.android.control.docstore.localdocs.dao;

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
 * A LocalDocsFileDao is the class which will contain the entity details of a
 * local file, which is represented in our sqlite database by an entry in
 * the LocalDocsFiles table.
 */
public class LocalDocsFileDao extends LocalDocsItemDao implements IDocsDBItem {

	/**
	 * This will be the document id of the file.
	 */
	private String docId;

	/**
	 * This field will store the local file name.
	 */
	private String fileName;

	/**
	 * This will store the local path of the file.
	 */
	private String localFilePath;

	/**
	 * This field will store the url of the file.
	 */
	private String fileUrl;

	/**
	 * This will store the version of the file, which has been downloaded by the
	 * user. Defaults to 0.
	 */
	private int downloadedVersion;

	/**
	 * This will store the version of the file, which has been viewed by the
	 * user. Defaults to 0.
	 */
	private int viewedVersion;

	/**
	 * This will store the doc type of the doc item.
	 */
	private String docType;

	/**
	 * This will be used to store the mime type of the doc item.
	 */
	private String mimeType;

	/**
	 * This will be used to store the download manager id; -1 when none.
	 */
	private long downloadMgrId;

	/**
	 * The source from where this document has been imported, will come here.it
	 * is not the source name of the document.
	 */
	protected String originalSource;

	/**
	 * This will be my contentUri. You can query content of this uri.
	 */
	private Uri contentUri;

	/**
	 * Constructor.
	 */
	public LocalDocsFileDao() {
		// Gives every inherited field an explicit default and adds the file defaults. A
		// downloadMgrId of -1 means no download is being tracked.
		super();
		id = 0;
		displayName = "";
		description = "";
		pathToReach = "/";
		createdTime = 0;
		modifiedTime = 0;
		localCreatedTime = 0;
		localUpdatedTime = 0;
		lastSyncedTime = 0;
		recentAccessedAt = 0;
		parentFolderId = "0";
		itemSize = 0;
		showNotification = false;
		docId = "";
		fileName = "";
		localFilePath = "";
		fileUrl = "";
		downloadedVersion = 0;
		viewedVersion = 0;
		docType = "";
		mimeType = "";
		downloadMgrId = -1;
	}

	@Override
	public String getParentId() {
		return parentFolderId;
	}

	@Override
	public String getRootParentId() {
		return "0";
	}

	@Override
	public long getRestrictionsMask() {
		// Passes the stored mask through setBit with the workplace-setting flag, so a row saved
		// without that flag still reports it. The raw value stays available from
		// getSettingsBitMask.
		return BitMaskUtils.setBit(settingsBitMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
	}

	@Override
	public long getCreateTime() {
		return 0;
	}

	@Override
	public DOCUMENT_TYPE getType() {
		return DOCUMENT_TYPE.FILE;
	}

	@Override
	public String getMimeType() {
		return mimeType;
	}

	@Override
	public String getItemId() {
		return Long.toString(id);
	}

	@Override
	public String getUrl() {
		return fileUrl;
	}

	@Override
	public long getLocalId() {
		return id;
	}

	@Override
	public long getChildrenCount() {
		return 0;
	}

	/**
	 * Writes the same field as setItemSize.
	 */
	public void setSizeInBytes(long size) {
		this.itemSize = size;

	}

	@Override
	public long getSizeInBytes() {
		return itemSize;
	}

	@Override
	public String getName() {
		// Returns the stored file name, not displayName; getDisplayName gives the latter.
		return fileName;
	}

	@Override
	public long getDownloadManagerId() {
		return downloadMgrId;
	}

	@Override
	public String getFilePath() {
		return localFilePath;
	}

	/**
	 * Setter.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @param displayName
	 *            the displayName to set
	 */
	@Override
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Setter.
	 */
	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	/**
	 * Setter.
	 */
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	/**
	 * Setter.
	 */
	public void setDocType(String docType) {
		this.docType = docType;
	}

	/**
	 * Setter.
	 */
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * Setter.
	 */
	public void setDownloadMgrId(long downloadMgrId) {
		this.downloadMgrId = downloadMgrId;
	}

	@Override
	public boolean isNew() {
		return false;
	}

	public static LocalDocsFileDao loadFromCursor(Cursor cursor) {
		LocalDocsFileDao localDocsFileDao = new LocalDocsFileDao();
		// Every column named below must be in the cursor's projection; getColumnIndex returns -1
		// for a missing column and the read then fails.
		localDocsFileDao.id = cursor.getInt(cursor
				.getColumnIndex("_id"));
		localDocsFileDao.docId = cursor.getString(cursor
				.getColumnIndex("_docId"));
		localDocsFileDao.displayName = cursor.getString(cursor
				.getColumnIndex("_displayName"));
		localDocsFileDao.description = cursor.getString(cursor
				.getColumnIndex("_description"));
		localDocsFileDao.pathToReach = cursor.getString(cursor
				.getColumnIndex("_pathToReach"));
		localDocsFileDao.createdTime = cursor.getLong(cursor
				.getColumnIndex("_createdTime"));
		localDocsFileDao.modifiedTime = cursor.getLong(cursor
				.getColumnIndex("_modifiedTime"));
		localDocsFileDao.localCreatedTime = cursor.getLong(cursor
				.getColumnIndex("_localCreatedAt"));
		localDocsFileDao.localUpdatedTime = cursor.getLong(cursor
				.getColumnIndex("localUpdatedAt"));
		localDocsFileDao.lastSyncedTime = cursor.getLong(cursor
				.getColumnIndex("lastSyncedTime"));
		localDocsFileDao.recentAccessedAt = cursor.getLong(cursor
				.getColumnIndex("recentlyAccessedAt"));
		localDocsFileDao.parentFolderId = cursor.getString(cursor
				.getColumnIndex("parentFolderId"));
		localDocsFileDao.itemSize = cursor.getLong(cursor
				.getColumnIndex("size"));
		localDocsFileDao.itemVersion = cursor.getString(cursor
				.getColumnIndex("version"));
		localDocsFileDao.fileName = cursor.getString(cursor
				.getColumnIndex("_fileName"));
		localDocsFileDao.localFilePath = cursor.getString(cursor
				.getColumnIndex("_localFilePath"));
		localDocsFileDao.fileUrl = cursor.getString(cursor
				.getColumnIndex("_fileURL"));
		// Any stored value other than 1 reads as false.
		localDocsFileDao.showNotification = cursor
				.getInt(cursor
						.getColumnIndex("_showNotification")) == 1;
		localDocsFileDao.downloadedVersion = cursor.getInt(cursor
				.getColumnIndex("_downloadedVersion"));
		localDocsFileDao.viewedVersion = cursor.getInt(cursor
				.getColumnIndex("_viewedVersion"));
		localDocsFileDao.docType = cursor.getString(cursor
				.getColumnIndex("_docType"));
		localDocsFileDao.mimeType = cursor.getString(cursor
				.getColumnIndex("_mimeType"));
		localDocsFileDao.downloadMgrId = cursor.getInt(cursor
				.getColumnIndex("_downloadMgrID"));
		localDocsFileDao.originalSource = cursor.getString(cursor
				.getColumnIndex("source"));

		Uri files = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.localdocs.provider/LocalDocsFiles");
		// Must come after the id is read, or the URI ends in 0; for id 7 it ends in
		// /LocalDocsFiles/7.
		localDocsFileDao.contentUri = ContentUris.withAppendedId(files,
				localDocsFileDao.id);
		// Unlike directories, files keep the mask stored in their own row.
		localDocsFileDao.settingsBitMask = cursor.getLong(cursor
				.getColumnIndex("_settingsBitMask"));
		return localDocsFileDao;
	}

	/**
	 * Columns written back for the LocalDocsFiles row. The mask is saved as stored, without the
	 * flag that getRestrictionsMask adds, so a load and save leaves it unchanged.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("_docId", docId);
		values.put("_displayName", displayName);
		values.put("_description", description);
		values.put("_pathToReach", pathToReach);
		values.put("_createdTime", createdTime);
		values.put("_modifiedTime", modifiedTime);
		values.put("_localCreatedAt", localCreatedTime);
		values.put("localUpdatedAt", localUpdatedTime);
		values.put("lastSyncedTime", lastSyncedTime);
		values.put("recentlyAccessedAt",
				recentAccessedAt);
		values.put("parentFolderId", parentFolderId);
		values.put("size", itemSize);
		values.put("version", itemVersion);
		values.put("_fileName", fileName);
		values.put("_localFilePath", localFilePath);
		values.put("_fileURL", fileUrl);
		values.put("_showNotification",
				showNotification);
		values.put("_downloadedVersion", downloadedVersion);
		values.put("_viewedVersion", viewedVersion);
		values.put("_docType", docType);
		values.put("_mimeType", mimeType);
		// A value of -1 is saved as-is when no download is tracked.
		values.put("_downloadMgrID", downloadMgrId);
		values.put("source", originalSource);
		values.put("_settingsBitMask", settingsBitMask);
		return values;
	}

	@Override
	public long getModifiedTime() {
		// Files report 0 here. The local update time is exposed through getUnifiedModifiedTime
		// instead.
		return 0;
	}

	@Override
	public long getSyncManagerId() {
		// -1 marks that no sync manager entry exists, as in the base class.
		return -1;
	}

	@Override
	public long getUnifiedModifiedTime() {
		return localUpdatedTime;
	}

	@Override
	public long getLastViewedTime() {
		return recentAccessedAt;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String getServerId() {
		// Local files have no server copy, so the server id is the fixed "0".
		return "0";
	}

	@Override
	public void setLocalCreatedTime(long localCreatedTime) {
		this.localCreatedTime = localCreatedTime;
	}

	@Override
	public void setLocalUpdatedTime(long localUpdatedTime) {
		this.localUpdatedTime = localUpdatedTime;
	}

	@Override
	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}

	@Override
	public void setItemSize(long itemSize) {
		this.itemSize = itemSize;
	}

	@Override
	public int getSecondaryBitmask() {
		return 0;
	}

	@Override
	public long getUploadManagerId() {
		return 0;
	}

	@Override
	public DocsConstants.Source getSource() {
		return DocsConstants.Source.LOCAL_DOCS;
	}

	@Override
	public int getPublicShareCount() {
		return 0;
	}

	public void setOriginalSource(String source) {
		// Records where the file was imported from; it is saved in the "source" column, not used
		// as the document's source name.
		originalSource = source;
	}
}
