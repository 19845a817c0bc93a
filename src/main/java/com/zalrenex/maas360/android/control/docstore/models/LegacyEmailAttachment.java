package com.zalrenex.maas360.android.control.docstore.models;

import android.database.Cursor;

/**
 * An email attachment the MaaS360 agent saved before the docs app kept its own documents: a row
 * of the agent's DOWNLOADED_DOCS table, read once to migrate it into local docs.
 */
public class LegacyEmailAttachment {

	private String path;

	private String displayName;

	private String fileName;

	private long downloadTime;

	private long fileSize;

	/**
	 * The cursor must be on a row with the columns path, displayName, fileName, downloadTime and
	 * fileSize.
	 */
	public static LegacyEmailAttachment loadFromCursor(Cursor cursor) {
		LegacyEmailAttachment attachment = new LegacyEmailAttachment();
		attachment.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
		attachment.displayName = cursor.getString(cursor.getColumnIndexOrThrow("displayName"));
		attachment.fileName = cursor.getString(cursor.getColumnIndexOrThrow("fileName"));
		attachment.downloadTime = cursor.getLong(cursor.getColumnIndexOrThrow("downloadTime"));
		attachment.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("fileSize"));
		return attachment;
	}

	/**
	 * @return The attachment's file path in the agent's files
	 */
	public String getPath() {
		return path;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getFileName() {
		return fileName;
	}

	public long getDownloadTime() {
		return downloadTime;
	}

	public long getFileSize() {
		return fileSize;
	}
}
