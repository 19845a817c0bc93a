package com.zalrenex.maas360.android.control.docstore.cmis.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

import org.apache.chemistry.opencmis.client.api.Folder;

/**
 * A CMIS folder row (CMISDirectories). Built from a server folder during a refresh or from a
 * cursor.
 */
public class CMISDirDao extends CMISItemDao implements IDocsDBItem {

	protected long fileCount = 0;
	protected long dirCount = 0;

	public CMISDirDao() {
	}

	public CMISDirDao(Folder folder, String shareId, String localParentId) {
		super(folder, shareId, localParentId);
	}

	@Override
	public DOCUMENT_TYPE getType() {
		return DOCUMENT_TYPE.DIR;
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
	public long getSizeInBytes() {
		return 0;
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
	public String getFilePath() {
		return null;
	}

	@Override
	public long getChildrenCount() {
		return fileCount + dirCount;
	}

	@Override
	public String getItemVersion() {
		return null;
	}

	@Override
	public DocsConstants.Source getSource() {
		return DocsConstants.Source.CMIS;
	}

	/**
	 * Keeps the local-only fields of the stored row. Returns this.
	 */
	public CMISDirDao populateLocalProperties(CMISDirDao existingDir) {
		copyLocalProperties(existingDir);
		return this;
	}

	/**
	 * The cursor must be on a row with every column read here. The name is the display name.
	 */
	public static CMISDirDao loadFromCursor(Cursor cursor) {
		CMISDirDao dir = new CMISDirDao();
		dir.loadDirColumns(cursor);
		return dir;
	}

	protected void loadDirColumns(Cursor cursor) {
		loadItemColumns(cursor);
		name = displayName;
		serverId = cursor.getString(cursor.getColumnIndex("_folderId"));
		fileCount = cursor.getLong(cursor.getColumnIndex("_fileCount"));
		dirCount = cursor.getLong(cursor.getColumnIndex("_dirCount"));
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		putItemColumns(values);
		values.put("_folderId", serverId);
		values.put("_fileCount", fileCount);
		values.put("_dirCount", dirCount);
		return values;
	}

	@Override
	public String toString() {
		return "ID: " + itemId + ", ServerId: " + serverId + ", DisplayName: " + displayName;
	}
}
