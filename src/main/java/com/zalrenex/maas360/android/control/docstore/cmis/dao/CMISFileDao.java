package com.zalrenex.maas360.android.control.docstore.cmis.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.commons.io.FilenameUtils;

/**
 * A CMIS document row (CMISFiles). Built from a server document during a refresh or from a
 * cursor. name is the file name with extension, displayName the name without it.
 */
public class CMISFileDao extends CMISItemDao implements IDocsDBItem {

	protected String localFilePath = "";
	protected String mimeType = "";
	protected String docType = "";
	protected long itemSize = 0;
	protected String itemVersion = "";
	protected long downloadManagerId = -1;
	protected long uploadManagerId = -1;

	public CMISFileDao() {
	}

	public CMISFileDao(Document document, String shareId, String localParentId) {
		super(document, shareId, localParentId);
		this.displayName = FilenameUtils.getBaseName(name);
		this.docType = FilenameUtils.getExtension(name);
		this.mimeType = document.getContentStreamMimeType();
		this.itemSize = document.getContentStreamLength();
		this.itemVersion = document.getVersionLabel();
	}

	@Override
	public DOCUMENT_TYPE getType() {
		return DOCUMENT_TYPE.FILE;
	}

	@Override
	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public long getSizeInBytes() {
		return itemSize;
	}

	public long getItemSize() {
		return itemSize;
	}

	public void setItemSize(long itemSize) {
		this.itemSize = itemSize;
	}

	@Override
	public String getItemVersion() {
		return itemVersion;
	}

	public void setItemVersion(String itemVersion) {
		this.itemVersion = itemVersion;
	}

	@Override
	public long getDownloadManagerId() {
		return downloadManagerId;
	}

	public void setDownloadManagerId(long downloadManagerId) {
		this.downloadManagerId = downloadManagerId;
	}

	public void setDownloadMgrId(long downloadManagerId) {
		this.downloadManagerId = downloadManagerId;
	}

	@Override
	public long getUploadManagerId() {
		return uploadManagerId;
	}

	public void setUploadManagerId(long uploadManagerId) {
		this.uploadManagerId = uploadManagerId;
	}

	@Override
	public String getFilePath() {
		return localFilePath;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	@Override
	public long getChildrenCount() {
		return 0;
	}

	@Override
	public DocsConstants.Source getSource() {
		return DocsConstants.Source.CMIS;
	}

	/**
	 * Keeps the local-only fields of the stored row, and its download: the local file, download
	 * and upload ids. Returns this.
	 */
	public CMISFileDao populateLocalProperties(CMISFileDao existingFile) {
		copyLocalProperties(existingFile);
		this.localFilePath = existingFile.localFilePath;
		this.downloadManagerId = existingFile.downloadManagerId;
		this.uploadManagerId = existingFile.uploadManagerId;
		return this;
	}

	/**
	 * The cursor must be on a row with every column read here.
	 */
	public static CMISFileDao loadFromCursor(Cursor cursor) {
		CMISFileDao file = new CMISFileDao();
		file.loadFileColumns(cursor);
		return file;
	}

	protected void loadFileColumns(Cursor cursor) {
		loadItemColumns(cursor);
		serverId = cursor.getString(cursor.getColumnIndex("_docId"));
		name = cursor.getString(cursor.getColumnIndex("_fileName"));
		localFilePath = cursor.getString(cursor.getColumnIndex("_localFilePath"));
		docType = cursor.getString(cursor.getColumnIndex("_docType"));
		mimeType = cursor.getString(cursor.getColumnIndex("_mimeType"));
		itemSize = cursor.getLong(cursor.getColumnIndex("size"));
		itemVersion = cursor.getString(cursor.getColumnIndex("version"));
		downloadManagerId = cursor.getLong(cursor.getColumnIndex("_downloadMgrID"));
		uploadManagerId = cursor.getLong(cursor.getColumnIndex("_uploadMgrID"));
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		putItemColumns(values);
		values.put("_docId", serverId);
		values.put("_fileName", name);
		values.put("_localFilePath", localFilePath);
		values.put("_docType", docType);
		values.put("_mimeType", mimeType);
		values.put("size", itemSize);
		values.put("version", itemVersion);
		values.put("_downloadMgrID", downloadManagerId);
		values.put("_uploadMgrID", uploadManagerId);
		return values;
	}

	@Override
	public String toString() {
		return "ID: " + itemId + ", ServerId: " + serverId + ", FilePath: " + localFilePath + ", DisplayName: "
				+ displayName + ", Size: " + itemSize;
	}
}
