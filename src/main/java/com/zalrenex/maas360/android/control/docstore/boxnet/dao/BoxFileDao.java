/*
 * Holds one Box file's record for the document store and converts it between three forms: a
 * BoxAndroidFile from the Box SDK, a database row read through a Cursor, and ContentValues for
 * writing that row. The Box constructor derives local fields from the server object.
 * loadFromCursor and toContentValues use the same column names, so a value written by one is read
 * back by the other. The IDocsDBItem getters expose both these fields and the ones inherited from
 * BoxItemDao to the rest of the document store.
 */
package com.zalrenex.maas360.android.control.docstore.boxnet.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.box.boxandroidlibv2.dao.BoxAndroidFile;
import com.box.boxandroidlibv2.dao.BoxAndroidItemPermissions;
import com.box.boxjavalibv2.utils.ISO8601DateParser;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import org.apache.commons.io.FilenameUtils;

/**
 * Shared item fields (row id, times, size, version, share data) live in BoxItemDao and are filled
 * here alongside the file-only fields below.
 */
public class BoxFileDao extends BoxItemDao implements IDocsDBItem {

	private static final String TAG = BoxFileDao.class.getSimpleName();

	/**
	 * Stored and reloaded under the _reportingActionTime column; neither constructor sets it.
	 */
	protected long reportingActionTime;

	// ID of java.lang.String type
	private String docId;

	/**
	 * Full name including extension, e.g. "report.pdf", whereas the inherited displayName holds
	 * only the base name.
	 */
	private String fileName;

	private String localFilePath;

	private String fileUrl;

	private int downloadedVersion;

	private int viewedVersion;

	/**
	 * Extension without the dot; the Box constructor also uses it to look up mimeType.
	 */
	private String docType;

	private String mimeType;

	/**
	 * Both constructors start the download and upload manager ids at -1 until a setter or a stored
	 * row supplies one.
	 */
	private long downloadMgrId;

	private long uploadMgrId;
	
	private String createdBy;
	
	/**
	 * Filled from the Box permissions in the Box constructor and persisted as secondaryBitMask;
	 * separate from the inherited settingsBitMask that getRestrictionsMask returns.
	 */
	private int secondaryBitmask;
	/*
	 * Table URI
	 */
	private Uri contentUri;

	/**
	 * Starts the file-only strings as empty strings rather than null; createdBy stays null and
	 * secondaryBitmask stays 0 until set.
	 */
	public BoxFileDao() {
		docId = "";
		fileName = "";
		localFilePath = "";
		fileUrl = "";
		downloadedVersion = 0;
		viewedVersion = 0;
		docType = "";
		mimeType = "";
		downloadMgrId = -1;
		uploadMgrId = -1;
	}

	/**
	 * Creates new object from BoxAndroidFile instance.
	 * 
	 * @param boxFile
	 *            The BoxAndroidFile object
	 */
	public BoxFileDao(BoxAndroidFile boxFile, String shareId, String rootFolderId) {
		// Only NumberFormatException is caught. If one is thrown partway, fields assigned before
		// it keep their values and later ones keep Java defaults (null strings, 0 ids), not the
		// values the no-arg constructor uses.
		try {
			// With a name of "report.final.pdf", displayName becomes "report.final" and docType
			// becomes "pdf", since commons-io splits at the last dot.
			displayName = FilenameUtils.getBaseName(boxFile.getName());
			this.fileName = boxFile.getName();
			setDocId(boxFile.getId());
			if (boxFile.getPathCollection() != null) {
				// When Box returns no path collection, the inherited default "/" stays in place.
				this.pathToReach = boxFile.getPathCollection().toString();
			}
			this.itemVersion = boxFile.getVersionNumber();
			// The parent is the supplied root folder id, not a parent taken from the Box object,
			// so getParentType reports ROOT_SITE whenever this equals shareId or is "0".
			this.parentFolderId = rootFolderId;
			this.docType = FilenameUtils.getExtension(boxFile.getName());
			this.shareId = shareId;
			if (boxFile.getSize() != null) {
				// The size goes through its string form and a double before the cast, which drops
				// any fraction: "1234.0" becomes 1234. A non-numeric string throws
				// NumberFormatException into the catch below.
				this.itemSize = (long) Double.parseDouble(boxFile.getSize().toString());
			}
			this.createdBy = boxFile.getCreatedBy().getName();
			// Box times are parsed with a numeric zone offset pattern; a parse that throws
			// NumberFormatException ends the try, and the catch sets both times to 0.
			this.createdTime = DocStoreCommonUtils.convertTimeToLong(boxFile.getCreatedAt(), "yyyy-MM-dd'T'HH:mm:ssZ", "");
			this.modifiedTime = DocStoreCommonUtils.convertTimeToLong(boxFile.getModifiedAt(), "yyyy-MM-dd'T'HH:mm:ssZ",
					"");
			this.downloadMgrId = -1;
			this.uploadMgrId = -1;
			BoxAndroidItemPermissions permissions = boxFile.getPermissions();
			// Each permission Box reports as denied sets one or more bits. With no permissions
			// object, the mask stays 0.
			this.secondaryBitmask = 0;
			if(permissions != null) {
				if(!permissions.canDelete()) {
					secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 1);
					secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 4);
					secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 256);
				}
				if(!permissions.canDownload()) {
					secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 16);
				}
				if(!permissions.canUpload()) {
					secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 8);
				}
				if(!permissions.canRename()) {
					secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 2);
				}
				if(!permissions.canShare()) {
					secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 128);
				}
			}
			// Derived from the extension computed above, so it depends on docType already being
			// set.
			this.mimeType = MimeTypeUtils.getMimeTypeForExtension(docType);
			if (boxFile.getSharedLink() != null) {
				shareLink = boxFile.getSharedLink().getUrl();
				// The expiration is only set when Box gives an unshare time; otherwise, or with no
				// shared link, it keeps the inherited default of -1.
				if (boxFile.getSharedLink().getUnsharedAt() != null) {
					shareLinkExpirationTime = ISO8601DateParser.parseSilently(boxFile.getSharedLink().getUnsharedAt())
							.getTime();
				}
			} else {
				shareLink = "";
			}
		} catch (NumberFormatException e) {
			// Times are reset to 0 so a half-parsed value is not kept.
			this.createdTime = 0;
			this.modifiedTime = 0;
			Maas360Logger.e(TAG, "Exception while converting time " + e);
		}
	}


	@Override
	public String getParentId() {
		return this.parentFolderId;
	}

	@Override
	public String getRootParentId() {
		return this.shareId;
	}

	/**
	 * Returns the inherited settingsBitMask, not the secondaryBitmask built from Box permissions.
	 */
	@Override
	public long getRestrictionsMask() {
		return this.settingsBitMask;
	}

	@Override
	public long getCreateTime() {
		return this.createdTime;
	}

	@Override
	public DOCUMENT_TYPE getType() {
		return DOCUMENT_TYPE.FILE;
	}

	@Override
	public String getMimeType() {
		return this.mimeType;
	}

	/**
	 * The local database row id as a string, which differs from getServerId, the Box id.
	 */
	@Override
	public String getItemId() {
		return Long.toString(this.id);
	}

	@Override
	public long getLocalId() {
		return this.id;
	}

	@Override
	public String getUrl() {
		return this.fileUrl;
	}

	@Override
	public String getServerId() {
		return this.docId;
	}

	/**
	 * Always 0, because a file has no children.
	 */
	@Override
	public long getChildrenCount() {
		return 0;
	}

	@Override
	public long getSizeInBytes() {
		return this.itemSize;
	}

	@Override
	public String getName() {
		return this.fileName;
	}

	@Override
	public DocsConstants.Source getSource() {
		return DocsConstants.Source.BOX;
	}

	@Override
	public long getDownloadManagerId() {
		return this.downloadMgrId;
	}

	@Override
	public long getUploadManagerId() {
		return this.uploadMgrId;
	}

	@Override
	public String getFilePath() {
		return this.localFilePath;
	}

	/**
	 * Set ID of type java.lang.String
	 * 
	 */
	public void setDocId(String docId) {
		this.docId = docId;
	}

	/**
	 * Set file name of type java.lang.String
	 * 
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Set file path of type java.lang.String
	 * 
	 */
	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	/**
	 * Set file type of type java.lang.String Extension without dot as in "txt",
	 * "doc", "zip"
	 * 
	 */
	public void setDocType(String docType) {
		this.docType = docType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * Set downloadMgrId
	 * 
	 * Unique identifier created by Download Manager service of type long
	 * 
	 */
	public void setDownloadMgrId(long downloadMgrId) {
		this.downloadMgrId = downloadMgrId;
	}

	/**
	 * Set uploadMgrId
	 * 
	 * Unique identifier created by Upload Manager service of type long
	 * 
	 */
	public void setUploadMgrId(long uploadMgrId) {
		this.uploadMgrId = uploadMgrId;
	}

	/**
	 * The cursor must already be positioned on a row of the Box files table; each field is read by
	 * column name.
	 */
	public static BoxFileDao loadFromCursor(Cursor cursor) {

		BoxFileDao boxNetFileDao = new BoxFileDao();
		// The row id is read with getInt, so it is held within int range before widening to long.
		boxNetFileDao.id = cursor.getInt(cursor.getColumnIndex("_id"));
		boxNetFileDao.docId = cursor.getString(cursor.getColumnIndex("_docId"));
		boxNetFileDao.displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
		boxNetFileDao.description = cursor.getString(cursor.getColumnIndex("_description"));
		boxNetFileDao.pathToReach = cursor.getString(cursor.getColumnIndex("_pathToReach"));
		boxNetFileDao.createdTime = cursor.getLong(cursor.getColumnIndex("_createdTime"));
		boxNetFileDao.modifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
		boxNetFileDao.localCreatedTime = cursor
				.getLong(cursor.getColumnIndex("_localCreatedAt"));
		boxNetFileDao.localUpdatedTime = cursor
				.getLong(cursor.getColumnIndex("localUpdatedAt"));
		boxNetFileDao.lastSyncedTime = cursor.getLong(cursor.getColumnIndex("lastSyncedTime"));
		boxNetFileDao.recentAccessedAt = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
		boxNetFileDao.reportingActionTime = cursor.getLong(cursor.getColumnIndex("_reportingActionTime"));
		boxNetFileDao.parentFolderId = cursor.getString(cursor.getColumnIndex("parentFolderId"));
		boxNetFileDao.itemSize = cursor.getLong(cursor.getColumnIndex("size"));
		boxNetFileDao.itemVersion = cursor.getString(cursor.getColumnIndex("version"));
		boxNetFileDao.shareId = cursor.getString(cursor.getColumnIndex("_shareId"));
		boxNetFileDao.fileName = cursor.getString(cursor.getColumnIndex("_fileName"));
		boxNetFileDao.localFilePath = cursor.getString(cursor.getColumnIndex("_localFilePath"));
		boxNetFileDao.fileUrl = cursor.getString(cursor.getColumnIndex("_fileURL"));
		boxNetFileDao.downloadedVersion = cursor.getInt(cursor.getColumnIndex("_downloadedVersion"));
		boxNetFileDao.viewedVersion = cursor.getInt(cursor.getColumnIndex("_viewedVersion"));
		boxNetFileDao.docType = cursor.getString(cursor.getColumnIndex("_docType"));
		boxNetFileDao.mimeType = cursor.getString(cursor.getColumnIndex("_mimeType"));
		// Manager ids are likewise read with getInt.
		boxNetFileDao.downloadMgrId = cursor.getInt(cursor.getColumnIndex("_downloadMgrID"));
		boxNetFileDao.uploadMgrId = cursor.getInt(cursor.getColumnIndex("_uploadMgrID"));
		boxNetFileDao.tempParentId = cursor.getString(cursor.getColumnIndex("tempParentId"));
		boxNetFileDao.settingsBitMask = cursor.getInt(cursor.getColumnIndex("_settingsBitMask"));
		boxNetFileDao.syncMgrId = cursor.getInt(cursor.getColumnIndex("_syncMgrID"));
		boxNetFileDao.createdBy = cursor.getString(cursor.getColumnIndex("createdBy"));
		boxNetFileDao.itemVersion = cursor.getString(cursor.getColumnIndex("version"));
		boxNetFileDao.secondaryBitmask = cursor.getInt(cursor.getColumnIndex("secondaryBitMask"));
		boxNetFileDao.shareLink = cursor.getString(cursor.getColumnIndex("shareLink"));
		boxNetFileDao.shareLinkExpirationTime = cursor.getLong(cursor.getColumnIndex("shareLinkExpiration"));
		
		Uri file_table_uri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.boxnet.provider/BoxNetFiles");
		// Builds this row's content URI by appending the row id to the BoxNetFiles table URI, so
		// row 42 gives a URI ending in /BoxNetFiles/42.
		boxNetFileDao.contentUri = ContentUris.withAppendedId(file_table_uri, boxNetFileDao.id);

		return boxNetFileDao;
	}

	/**
	 * Produces the values for inserting or updating this row. The local row id is not included;
	 * loadFromCursor reads it from _id instead.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("_docId", this.docId);
		values.put("_displayName", this.displayName);
		values.put("_description", this.description);
		values.put("_pathToReach", this.pathToReach);
		values.put("_createdTime", this.createdTime);
		values.put("_modifiedTime", this.modifiedTime);
		values.put("_localCreatedAt", this.localCreatedTime);
		values.put("localUpdatedAt", this.localUpdatedTime);
		values.put("lastSyncedTime", this.lastSyncedTime);
		values.put("recentlyAccessedAt", this.recentAccessedAt);
		values.put("_reportingActionTime", this.reportingActionTime);
		values.put("parentFolderId", this.parentFolderId);
		values.put("size", this.itemSize);
		values.put("version", this.itemVersion);
		// The _showNotification and _isNew values are written here, but loadFromCursor does not
		// read them back, so a reloaded object has false for both.
		values.put("_showNotification", this.showNotification);
		values.put("_isNew", this.isNew);
		values.put("tempParentId", this.tempParentId);
		values.put("_syncMgrID", this.syncMgrId);
		values.put("_fileName", this.fileName);
		values.put("_localFilePath", this.localFilePath);
		values.put("_fileURL", this.fileUrl);
		values.put("_downloadedVersion", this.downloadedVersion);
		values.put("_viewedVersion", this.viewedVersion);
		values.put("_docType", this.docType);
		values.put("_mimeType", this.mimeType);
		values.put("_downloadMgrID", this.downloadMgrId);
		values.put("_uploadMgrID", this.uploadMgrId);
		values.put("_shareId", this.shareId);
		values.put("_settingsBitMask", this.settingsBitMask);
		values.put("createdBy", this.createdBy);
		values.put("version", this.itemVersion);
		values.put("secondaryBitMask", this.secondaryBitmask);
		values.put("shareLink", this.shareLink);
		values.put("shareLinkExpiration", this.shareLinkExpirationTime);

		return values;

	}

	/**
	 * Logs only identifying fields and size, not times or permissions.
	 */
	@Override
	public String toString() {
		StringBuilder sbuff = new StringBuilder();
		sbuff.append("ID: ").append(id).append(", ");
		sbuff.append("DOC_ID: ").append(docId).append(", ");
		sbuff.append("FilePath: ").append(localFilePath).append(", ");
		sbuff.append("DisplayName: ").append(displayName).append(", ");
		sbuff.append("Size: ").append(itemSize).append(", ");
		sbuff.append("ShareId: ").append(shareId);
		return sbuff.toString();
	}

	/**
	 * Always false for files, whatever the inherited isNew field holds.
	 */
	@Override
	public boolean isNew() {

		return false;
	}

	@Override
	public String getTempParentId() {
		return tempParentId;
	}

	@Override
	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public void setSecondaryBitmask(int secondaryBitmask) {
		this.secondaryBitmask = secondaryBitmask;
	}

	@Override
	public int getSecondaryBitmask() {
		return secondaryBitmask;
	}

	public String getDocType() {
		return docType;
	}

	/**
	 * Always 0, since this class keeps no share count.
	 */
	@Override
	public int getPublicShareCount() {
		return 0;
	}
}
