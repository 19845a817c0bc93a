/*
 * Holds one SharePoint file record and moves it between three forms. The full constructor builds
 * it from server data and derives display name, MIME type and document type from the file name.
 * toContentValues flattens it into provider columns, and loadFromCursor rebuilds it from a query
 * row, adding the row id and content URI. getFileToUpdate merges a newly built record into a
 * stored one, cancelling the stored download when the versions differ. Several interface getters
 * return fixed values such as zero, false or null.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.List;

import unnamed.DocsDBItem;
import unnamed.DocsUtils;
import unnamed.FileExtensions;
import unnamed.FileNameUtils;
import unnamed.DownloadManager;
import unnamed.ItemType;
import unnamed.SpecialItemType;

public class SpFileDao extends SpFileItemDao implements DocsDBItem {
	
	private String docType;
	private String filePath;
	private long sizeInBytes;
	/**
	 * Persisted as the _locallyCreated column and the sole input to getSpecialItemType.
	 */
	private boolean isLocal=false;
	private String mimeType;
	private int localBitMask;
	/**
	 * Set only by loadFromCursor, so instances built with a constructor return null from
	 * getContentUri.
	 */
	private Uri contentUri;
	/**
	 * This flag and isFavourite are filled only from the cursor; neither the constructor nor
	 * toContentValues touches their columns.
	 */
	private boolean isProtected;
	private boolean isFavourite;
	private String itemVersion;
	private int downloadedVersion=0;
	/**
	 * getFileToUpdate reads values of zero or below as no download to cancel.
	 */
	private long downloadManagerId;
	private long uploadManagerId;

	public SpFileDao() {
	}

	public SpFileDao(long createdTime, String name, String gatewayAccessCode, long lastModifiedTime,
			long localCreatedTime, String localListId, String localParentId, String localSubSiteId,
			long localUpdatedTime, ItemType parentType, long recentlyAccessedAt, int secondaryBitmask, String serverId,
			long settingsBitMask, String shareId, DocsConstants.DocsSource source, long syncManagerId, String tempParentId,
			long downloadManagerId, String filePath, long sizeInBytes, long uploadManagerId, String itemVersion) {
		downloadedVersion = 0;
		this.createdTime = createdTime;
		this.name = name;
		this.gatewayAccessCode = gatewayAccessCode;
		this.lastModifiedTime = lastModifiedTime;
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
		this.downloadManagerId = downloadManagerId;
		this.filePath = filePath;
		this.sizeInBytes = sizeInBytes;
		this.uploadManagerId = uploadManagerId;
		// These three derived fields come from name only here, so a later setName does not refresh
		// them; getFileToUpdate copies them across explicitly for that reason.
		displayName = DocsUtils.stripFileSuffix(name);
		mimeType = FileExtensions.getMimeType(FileNameUtils.getExtension(name));
		this.itemVersion = itemVersion;
		docType = FileNameUtils.getExtension(name);
	}
	
	public String getDocType() {
		return docType;
	}
	public void setDocType(String docType) {
		this.docType = docType;
	}
	@Override
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	@Override
	public long getDownloadManagerId() {
		return downloadManagerId;
	}
	@Override
	public long getUploadManagerId() {
		return uploadManagerId;
	}
	public void setUploadManagerId(long uploadManagerId) {
		this.uploadManagerId = uploadManagerId;
	}
	public void setDownloadManagerId(long downloadManagerId) {
		this.downloadManagerId = downloadManagerId;
	}
	@Override
	public long getSizeInBytes() {
		return sizeInBytes;
	}
	public void setSizeInBytes(long sizeInBytes) {
		this.sizeInBytes = sizeInBytes;
	}
	@Override
	public boolean isLocal() {
		return isLocal;
	}
	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}
	@Override
	public int getLocalBitMask() {
		return localBitMask;
	}
	public void setLocalBitMask(int localBitMask) {
		this.localBitMask = localBitMask;
	}
	@Override
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	@Override
	public String getItemVersion() {
		return itemVersion;
	}
	public void setItemVersion(String itemVersion) {
		this.itemVersion = itemVersion;
	}
	public int getDownloadedVersion() {
		return downloadedVersion;
	}
	public void setDownloadedVersion(int downloadedVersion) {
		this.downloadedVersion = downloadedVersion;
	}
	/**
	 * Builds the column map for an insert or update; _id, _protectedFile and _favouriteFile are
	 * not written, so the provider or other code must supply them.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("_docId", serverId);
		cv.put("_displayName", displayName);
		cv.put("_fileName", name);
		cv.put("_createdTime", createdTime);
		cv.put("_modifiedTime", lastModifiedTime);
		cv.put("_localCreatedAt", localCreatedTime);
		cv.put("localUpdatedAt", localUpdatedTime);
		cv.put("recentlyAccessedAt", recentlyAccessedAt);
		cv.put("parentFolderId", localParentId);
		cv.put("size", sizeInBytes);
		// serverId fills both _docId and _fileURL, but loadFromCursor reads it back only from
		// _docId.
		cv.put("_fileURL", serverId);
		cv.put("_localFilePath", filePath);
		cv.put("tempParentId", tempParentId);
		cv.put("_syncMgrID", syncManagerId);
		cv.put("_mimeType", mimeType);
		cv.put("_downloadMgrID", downloadManagerId);
		cv.put("_uploadMgrID", uploadManagerId);
		cv.put("_settingsBitMask", settingsBitMask);
		cv.put("secondaryBitMask", secondaryBitmask);
		cv.put("shareId", shareId);
		cv.put("listId", localListId);
		cv.put("subSiteId", localSubSiteId);
		// Enums are stored as ordinals and restored with fromOrdinal, so reordering their
		// constants changes what stored rows mean; a null source or parentType throws
		// NullPointerException here.
		cv.put("sourceType", source.ordinal());
		cv.put("parentType", parentType.ordinal());
		cv.put("gatewayAccessCode", gatewayAccessCode);
		cv.put("_downloadedVersion", downloadedVersion);
		cv.put("version", itemVersion);
		cv.put("_docType", docType);
		// Stored as a boolean and read back by loadFromCursor as an int compared with 1.
		cv.put("_locallyCreated", isLocal);
		cv.put("localBitMask", localBitMask);
		return cv;
	}

	@Override
	public String toString() {
		return "ID: " + serverId + ", DisplayName: "
				+ displayName + ", DownloadMgrId: "
				+ downloadManagerId + " , Source: "
				+ source + " , filePath: " + filePath;
	}

	public Uri getContentUri() {
		return contentUri;
	}
	
	/**
	 * Reads the current row without moving the cursor; each column named here must be in the
	 * projection.
	 */
	public static SpFileDao loadFromCursor(Cursor cursor) {
		SpFileDao ret = new SpFileDao();
		ret.createdTime = cursor.getLong(cursor.getColumnIndex("_createdTime"));
		ret.displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
		ret.downloadManagerId = cursor.getLong(cursor.getColumnIndex("_downloadMgrID"));
		ret.filePath = cursor.getString(cursor.getColumnIndex("_localFilePath"));
		ret.gatewayAccessCode = cursor.getString(cursor.getColumnIndex("gatewayAccessCode"));
		ret.itemId = cursor.getString(cursor.getColumnIndex("_id"));
		ret.lastModifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
		ret.localCreatedTime = cursor.getLong(cursor.getColumnIndex("_localCreatedAt"));
		ret.localListId = cursor.getString(cursor.getColumnIndex("listId"));
		ret.localParentId = cursor.getString(cursor.getColumnIndex("parentFolderId"));
		ret.localSubSiteId = cursor.getString(cursor.getColumnIndex("subSiteId"));
		ret.localUpdatedTime = cursor.getLong(cursor.getColumnIndex("localUpdatedAt"));
		ret.mimeType = cursor.getString(cursor.getColumnIndex("_mimeType"));
		ret.name = cursor.getString(cursor.getColumnIndex("_fileName"));
		ret.parentType = ItemType.fromOrdinal(cursor.getInt(cursor.getColumnIndex("parentType")));
		ret.recentlyAccessedAt = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
		ret.secondaryBitmask = cursor.getInt(cursor.getColumnIndex("secondaryBitMask"));
		ret.serverId = cursor.getString(cursor.getColumnIndex("_docId"));
		ret.settingsBitMask = cursor.getLong(cursor.getColumnIndex("_settingsBitMask"));
		ret.shareId = cursor.getString(cursor.getColumnIndex("shareId"));
		ret.sizeInBytes = cursor.getLong(cursor.getColumnIndex("size"));
		ret.source = DocsConstants.DocsSource.fromOrdinal(cursor.getInt(cursor.getColumnIndex("sourceType")));
		ret.syncManagerId = cursor.getLong(cursor.getColumnIndex("_syncMgrID"));
		ret.tempParentId = cursor.getString(cursor.getColumnIndex("tempParentId"));
		ret.uploadManagerId = cursor.getLong(cursor.getColumnIndex("_uploadMgrID"));
		ret.downloadedVersion = cursor.getInt(cursor.getColumnIndex("_downloadedVersion"));
		ret.itemVersion = cursor.getString(cursor.getColumnIndex("version"));
		// Long.valueOf throws NumberFormatException if the _id column is null or not numeric, so
		// rows must carry a numeric _id.
		ret.contentUri = ContentUris.withAppendedId
				(Uri.parse("content://com.zalrenex.maas360.android.control.docstore.sp.provider/SPFiles"),
						Long.valueOf(ret.itemId));
		ret.docType = cursor.getString(cursor.getColumnIndex("_docType"));
		ret.isLocal = cursor.getInt(cursor.getColumnIndex("_locallyCreated")) == 1;
		ret.localBitMask = cursor.getInt(cursor.getColumnIndex("localBitMask"));
		ret.isProtected = cursor.getInt(cursor.getColumnIndex("_protectedFile")) == 1;
		ret.isFavourite = cursor.getInt(cursor.getColumnIndex("_favouriteFile")) == 1;
		return ret;
	}
	
	@Override
	public long getChildrenCount() {
		return 0;
	}
	@Override
	public boolean isFavourite() {
		return isFavourite;
	}
	@Override
	public boolean isProtected() {
		return isProtected;
	}

	@Override
	public String getTempParentId() {
		return tempParentId;
	}
	
	/**
	 * Mutates and returns fileToBeUpdated; identity and bookkeeping fields such as serverId,
	 * filePath, shareId, tempParentId, the sync and upload ids, creation times and
	 * recentlyAccessedAt keep their stored values.
	 */
	public static SpFileDao getFileToUpdate(SpFileDao fileToBeAdded,
			SpFileDao fileToBeUpdated) {
		// The check must run before the copy below, because it compares the old stored version
		// against the incoming one.
		if(shouldMarkDocumentForUpgrade(fileToBeAdded,fileToBeUpdated)) {
			DownloadManager.getInstance().cancelDownload(fileToBeUpdated.getDownloadManagerId());
			// Replaces the cancelled id so the stored record no longer points at the dropped
			// download.
			fileToBeUpdated.setDownloadManagerId(-2L);
		}
		// Display name, doc type and MIME type are copied rather than recomputed, since setName
		// below does not derive them.
		fileToBeUpdated.setDisplayName(fileToBeAdded.getDisplayName());
		fileToBeUpdated.setDocType(fileToBeAdded.getDocType());
		fileToBeUpdated.setMimeType(fileToBeAdded.getMimeType());
		fileToBeUpdated.setGatewayAccessCode(fileToBeAdded.getGatewayAccessCode());
		fileToBeUpdated.setLastModifiedTime(fileToBeAdded.getLastModifiedTime());
		fileToBeUpdated.setSecondaryBitmask(fileToBeAdded.getSecondaryBitmask());
		fileToBeUpdated.setSettingsBitMask(fileToBeAdded.getSettingsBitMask());
		fileToBeUpdated.setName(fileToBeAdded.getName());
		fileToBeUpdated.setSizeInBytes(fileToBeAdded.getSizeInBytes());
		fileToBeUpdated.setLocalListId(fileToBeAdded.getLocalListId());
		fileToBeUpdated.setLocalSubSiteId(fileToBeAdded.getLocalSubSiteId());
		fileToBeUpdated.setItemVersion(fileToBeAdded.getItemVersion());
		fileToBeUpdated.setDownloadedVersion(fileToBeAdded.getDownloadedVersion());
		fileToBeUpdated.setParentType(fileToBeAdded.getParentType());
		fileToBeUpdated.setLocalParentId(fileToBeAdded.getLocalParentId());
		fileToBeUpdated.setLocal(fileToBeAdded.isLocal());
		return fileToBeUpdated;
	}
	
	/**
	 * Example: stored download id 17 with versions "3" and "4" returns true; the same id with "3"
	 * and "3" returns false; a stored id of 0 returns false whatever the versions.
	 */
	private static boolean shouldMarkDocumentForUpgrade(SpFileDao fileToBeAdded,
			SpFileDao existingFile) {
		if(existingFile.getDownloadManagerId()<=0) {
			return false;
		} else if(TextUtils.isEmpty(fileToBeAdded.getItemVersion())
				|| TextUtils
				.isEmpty(existingFile.getItemVersion())) {
			// An empty version on either side cannot be compared, so the existing download is
			// treated as stale.
			return true;
		} else {
			return !fileToBeAdded.getItemVersion()
					.equals(existingFile.getItemVersion());
		}
	}
	
	@Override
	public long getLastViewedTime() {
		return recentlyAccessedAt;
	}
	
	@Override
	public ItemType getType() {
		return ItemType.FILE;
	}
	
	/**
	 * Callers of this and getCreatedBy must handle null, as both always return it for files.
	 */
	@Override
	public List<String> getTagList() {
		return null;
	}
	
	@Override
	public int getSecondaryBitmask() {
		return secondaryBitmask;
	}
	
	@Override
	public String getCreatedBy() {
		return null;
	}
	@Override
	public int getPublicShareCount() {
		return 0;
	}
	@Override
	public boolean isNew() {
		return false;
	}
	@Override
	public boolean isHidden() {
		return false;
	}
	@Override
	public long getLocalId() {
		// Long.parseLong throws NumberFormatException on a null itemId, and among the shown code
		// only loadFromCursor sets it, so constructor-built instances fail here.
		return Long.parseLong(itemId);
	}

	@Override
	public SpecialItemType getSpecialItemType() {
		// A file is IS_LOCAL exactly when isLocal is true, with no other special type possible.
		return isLocal ? SpecialItemType.IS_LOCAL : SpecialItemType.NONE;
	}

	@Override
	public long getRestrictionsMask() {
		// The restrictions mask is the same value stored as _settingsBitMask.
		return settingsBitMask;
	}
	
}
