/*
 * Holds one folder row of the local-documents directory table, built from a database cursor by
 * loadFromCursor and written back through getContentValues under the same column names. The row
 * data lives in fields inherited from LocalDocsItemDao, and this class adds the folder id and its
 * file and subfolder counts. The interface getters answer from those fields, or with fixed values
 * (empty strings, 0, "0", false) for things a folder does not have, such as a MIME type, a URL, a
 * file path or transfer manager ids.
 */
package com.zalrenex.maas360.android.control.docstore.localdocs.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

/**
 * A LocalDocsDirDao is the Data Transfer Object which will contain the entity
 * details of a local directory, which is represented in our sqlite database by
 * an entry in the LocalDocsDirs table.
 */
public class LocalDocsDirDao extends LocalDocsItemDao implements IDocsDBItem {

	/**
	 * This will be the id of the directory.
	 */
	private String folderId = "";

	/**
	 * This maintains the number of files contained inside my current directory.
	 */
	private int fileCount = 0;

	/**
	 * This maintains the number of directories contained inside my current
	 * directory.
	 */
	private int dirCount = 0;

	/**
	 * This will be my Content URI. You can query content of this uri
	 */
	private Uri contentUri;

	/**
	 * Constructor.
	 */
	public LocalDocsDirDao() {
		// The creator label comes from the application's string resources, so every directory
		// built here, including ones loaded from a cursor, shows that same label.
		Context context = MaaS360DocsApplication.getApplication();
		this.createdBy = context.getResources().getString(
				R.string.created_by_me);
	}

	@Override
	public DOCUMENT_TYPE getType() {
		return DOCUMENT_TYPE.DIR;
	}

	@Override
	public String getMimeType() {
		return "";
	}

	@Override
	public String getItemId() {
		return Long.toString(id);
	}

	@Override
	public String getUrl() {
		return "";
	}

	@Override
	public long getLocalId() {
		return id;
	}

	@Override
	public long getChildrenCount() {
		// Files and subfolders are counted together: 3 files and 2 subfolders give 5. The int sum
		// is widened to long only when it is returned.
		return fileCount + dirCount;
	}

	@Override
	public long getSizeInBytes() {
		return itemSize;
	}

	@Override
	public String getName() {
		return displayName;
	}

	@Override
	public long getCreateTime() {
		return createdTime;
	}

	@Override
	public DocsConstants.Source getSource() {
		return DocsConstants.Source.LOCAL_DOCS;
	}

	@Override
	public long getDownloadManagerId() {
		return 0;
	}

	@Override
	public long getUploadManagerId() {
		return 0;
	}

	@Override
	public String getFilePath() {
		return "";
	}

	@Override
	public String getParentId() {
		return this.parentFolderId;
	}

	@Override
	public String getRootParentId() {
		// The root parent is "0" for every directory, whatever its real parent is. This is the
		// same "0" that getParentType treats as sitting directly under the source.
		return "0";
	}

	@Override
	public long getRestrictionsMask() {
		// The stored mask is returned as it is. After loadFromCursor, that mask holds only the
		// enforce-workplace flag.
		return settingsBitMask;
	}

	@Override
	public boolean isNew() {
		return false;
	}

	/**
	 * This method will be used to create LocalDocsDirDao from a cursor.
	 *
	 * @param cursor
	 *            pointing to the current entry of local directory table.
	 *
	 * @return LocalDocsDirDao object.
	 */
	public static LocalDocsDirDao loadFromCursor(Cursor cursor) {
		LocalDocsDirDao localDocsDirDao = new LocalDocsDirDao();
		// The _id column is read with getInt, so it is narrowed to int before being stored in the
		// long id field.
		localDocsDirDao.id = cursor.getInt(cursor
				.getColumnIndex("_id"));
		localDocsDirDao.folderId = cursor.getString(cursor
				.getColumnIndex("_folderId"));
		localDocsDirDao.displayName = cursor.getString(cursor
				.getColumnIndex("_displayName"));
		localDocsDirDao.description = cursor.getString(cursor
				.getColumnIndex("_description"));
		localDocsDirDao.pathToReach = cursor.getString(cursor
				.getColumnIndex("_pathToReach"));
		localDocsDirDao.createdTime = cursor.getLong(cursor
				.getColumnIndex("_createdTime"));
		localDocsDirDao.modifiedTime = cursor.getLong(cursor
				.getColumnIndex("_modifiedTime"));
		localDocsDirDao.localCreatedTime = cursor.getLong(cursor
				.getColumnIndex("_localCreatedAt"));
		localDocsDirDao.localUpdatedTime = cursor.getLong(cursor
				.getColumnIndex("localUpdatedAt"));
		localDocsDirDao.lastSyncedTime = cursor.getLong(cursor
				.getColumnIndex("lastSyncedTime"));
		localDocsDirDao.recentAccessedAt = cursor.getLong(cursor
				.getColumnIndex("recentlyAccessedAt"));
		localDocsDirDao.parentFolderId = cursor.getString(cursor
				.getColumnIndex("parentFolderId"));
		localDocsDirDao.itemSize = cursor.getLong(cursor
				.getColumnIndex("size"));
		localDocsDirDao.itemVersion = cursor.getString(cursor
				.getColumnIndex("version"));
		// The flag is true only when the stored value is exactly 1; any other value means false.
		localDocsDirDao.showNotification = cursor
				.getInt(cursor
						.getColumnIndex("_showNotification")) == 1;
		localDocsDirDao.fileCount = cursor.getInt(cursor
				.getColumnIndex("_fileCount"));
		localDocsDirDao.dirCount = cursor.getInt(cursor
				.getColumnIndex("_dirCount"));

		// The settings mask is not read from the row. It is rebuilt with just the workplace flag,
		// and getContentValues never writes it, so a mask changed through setSettingsBitMask is
		// not saved.
		localDocsDirDao.settingsBitMask = BitMaskUtils.setBit(0,
				Share.FLAG_ENFORCE_WORKPLACE_SETTING);
		Uri folders = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.localdocs.provider/LocalDocsDirs");
		// The row id is appended as the last path segment of the folder table's URI, so row 42
		// gives a URI ending in /42.
		localDocsDirDao.contentUri = ContentUris.withAppendedId(folders,
				localDocsDirDao.id);
		return localDocsDirDao;
	}

	/**
	 * The keys match the columns read by loadFromCursor, so the folder data survives a save
	 * followed by a reload. The row id, settings mask, tags, owner and content URI are not
	 * written.
	 */
	public ContentValues getContentValues() {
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
		values.put("recentlyAccessedAt",
				recentAccessedAt);
		values.put("parentFolderId", parentFolderId);
		values.put("size", itemSize);
		values.put("version", itemVersion);
		values.put("_showNotification",
				showNotification);
		values.put("_fileCount", fileCount);
		values.put("_dirCount", dirCount);
		return values;
	}

	@Override
	public String getServerId() {
		// Always "0", whatever the row holds.
		return "0";
	}

	@Override
	public int getSecondaryBitmask() {
		return 0;
	}

	@Override
	public int getPublicShareCount() {
		return 0;
	}
}
