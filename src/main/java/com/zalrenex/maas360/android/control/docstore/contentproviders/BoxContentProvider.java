/*
 * Content provider for the Box docs tables. It maps four URIs under the boxnet provider authority
 * to BoxNetDirectories or BoxNetFiles, either the whole table or one row by _id, and runs queries,
 * inserts, updates and deletes on the SQLCipher database from DocStoreDbHelper. Deleting file rows
 * first stops their transfers and removes their local copies, then cancels pending syncs, while
 * the rows can still be read. Deletes and updates that change rows notify ChangeNotifier; inserts
 * send no notification. onCreate must run before the other methods, because it sets the static
 * helper they use.
 */
package com.zalrenex.maas360.android.control.docstore.contentproviders;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import unnamed.ChangeNotifier;
import unnamed.DocStoreDbHelper;
import unnamed.DownloadManager;
import unnamed.ItemType;
import unnamed.ProviderType;
import unnamed.UploadManagerService;

public class BoxContentProvider extends BaseContentProvider {
	/**
	 * Code 1 matches the directory table and code 3 the file table. Codes 2 and 4 match a single
	 * row of each, by the numeric id after the slash.
	 */
	public static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	/**
	 * Static, so every instance shares it. It is set by onCreate and used by every data method.
	 */
	public static DocStoreDbHelper dbHelper;

	static {

		uriMatcher.addURI(
				"com.zalrenex.maas360.android.control.docstore.boxnet.provider",
				"BoxNetDirectories", 1);
		uriMatcher.addURI(
				"com.zalrenex.maas360.android.control.docstore.boxnet.provider",
				"BoxNetDirectories/#", 2);
		uriMatcher.addURI(
				"com.zalrenex.maas360.android.control.docstore.boxnet.provider",
				"BoxNetFiles", 3);
		uriMatcher.addURI(
				"com.zalrenex.maas360.android.control.docstore.boxnet.provider",
				"BoxNetFiles/#", 4);
	}

	@Override
	public boolean onCreate() {
		dbHelper = DocStoreDbHelper.getInstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		String whereClause = selection;
		String tableName = null;

		switch (uriMatcher.match(uri)) {
		// The id cases build an _id clause and then fall through into the table case below, which
		// only sets the table name. For example, BoxNetFiles/7 with the selection "size>0" gives
		// "_id=7 AND (size>0)".
		case 2: {
			whereClause = "_id" + "="
					+ uri.getPathSegments().get(1);

			if (selection != null) {

				whereClause += (" AND (" + selection + ")");
			}

		}
		case 1:
			tableName = "BoxNetDirectories";
			break;
		case 4: {
			whereClause = "_id" + "="
					+ uri.getPathSegments().get(1);

			if (selection != null) {

				whereClause += (" AND (" + selection + ")");
			}

		}
		case 3: {
			tableName = "BoxNetFiles";
			break;
		}

		}

		// The projection argument is not passed on. With null columns, every column of the table
		// comes back, and cancelTransfers relies on that when it reads its three columns by name.
		cursor = db.query(tableName, null, whereClause, selectionArgs, null,
				null, sortOrder);

		return cursor;

	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		long id = -1;
		String tableName = null;

		switch (uriMatcher.match(uri)) {

		// Only the whole-table URIs insert. For example, a new row id 12 on BoxNetFiles returns
		// that URI with /12 appended. If insert returns -1, or the URI is an id URI or unmatched,
		// the method returns null.
		case 1: {

			tableName = "BoxNetDirectories";
			id = db.insert(tableName, null, values);
			if (id != -1) {
				return ContentUris.withAppendedId(uri, id);
			}
			break;
		}
		case 3: {

			tableName = "BoxNetFiles";
			id = db.insert(tableName, null, values);
			if (id != -1) {
				return ContentUris.withAppendedId(uri, id);
			}
			break;
		}

		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClause = selection;
		ItemType contentType = null;
		int noOfRows = 0;
		String tableName = null;

		switch (uriMatcher.match(uri)) {
		// Directory deletes only set the table and the item type; they cancel no transfers. The id
		// case sets DIR and then falls into case 1, which sets it again.
		case 2: {

			whereClause = "_id" + "="
					+ uri.getPathSegments().get(1);
			if (selection != null) {

				whereClause += (" AND (" + selection + ")");
			}
			contentType = ItemType.DIR;
		}
		case 1:
			tableName = "BoxNetDirectories";
			contentType = ItemType.DIR;
			break;
		case 4: {
			whereClause = "_id" + "="
					+ uri.getPathSegments().get(1);
			if (selection != null) {

				whereClause += (" AND (" + selection + ")");
			}
			// Must run before the row is deleted, because it reads the manager ids and the local
			// path from the rows that this same clause matches.
			cancelTransfers(uri, whereClause, selectionArgs);
			contentType = ItemType.FILE;
			tableName = "BoxNetFiles";
			break;
		}
		case 3: {
			cancelTransfers(uri, whereClause, selectionArgs);
			contentType = ItemType.FILE;
			tableName = "BoxNetFiles";
			break;
		}

		}

		// Cancels pending syncs for the matched rows, with the same clause and arguments, before
		// the rows are removed.
		cancelPendingSyncs(uri, whereClause, selectionArgs, contentType, ProviderType.BOX);

		noOfRows += db.delete(tableName, whereClause, selectionArgs);
		// Box listeners are notified only when at least one row was removed.
		if (noOfRows > 0) {
			ChangeNotifier.getInstance().notifyChange(com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource.BOX);
		}
		return noOfRows;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int noOfRows = 0;
		String tableName = null;
		String whereClause = selection;

		switch (uriMatcher.match(uri)) {
		case 2: {

			whereClause = "_id" + "="
					+ uri.getPathSegments().get(1);

			if (selection != null) {

				whereClause += (" AND (" + selection + ")");
			}

		}
		case 1:

			tableName = "BoxNetDirectories";

			break;
		case 4: {

			whereClause = "_id" + "="
					+ uri.getPathSegments().get(1);
			if (selection != null) {

				whereClause += (" AND (" + selection + ")");
			}

		}
		case 3: {

			tableName = "BoxNetFiles";
			break;
		}

		}

		// Uses the same id fall-through as query. A change to any row notifies both the Box source
		// and the favourites source.
		noOfRows += db.update(tableName, values, whereClause, selectionArgs);
		if (noOfRows > 0) {
			ChangeNotifier.getInstance().notifyChange(
					com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource.BOX);
			ChangeNotifier.getInstance().notifyChange(
					com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource.FAVOURITES);
		}
		return noOfRows;
	}

	/**
	 * For every row the clause matches, it deletes the row's upload, cancels its download and
	 * deletes its local file through the base class's deleteLocalFile.
	 */
	public final void cancelTransfers(Uri uri, String whereClause,
			String[] selectionArgs) {
		Cursor cursor = null;

		try {
			cursor = query(
					uri,
					new String[] { "_downloadMgrID",
							"_uploadMgrID",
							"_localFilePath" }, whereClause,
					selectionArgs, null);

			if (cursor != null) {

				while (cursor.moveToNext()) {

					final long downloadMgrId = cursor
							.getInt(cursor
									.getColumnIndex("_downloadMgrID"));
					final long uploadMgrId = cursor.getInt(cursor
							.getColumnIndex("_uploadMgrID"));
					String localFilePath = cursor.getString(cursor
							.getColumnIndex("_localFilePath"));

					// Only positive manager ids are acted on. The upload is deleted, while the
					// download is cancelled.
					if (uploadMgrId > 0) {
						UploadManagerService.getInstance().deleteUpload(uploadMgrId);
					}

					if (downloadMgrId > 0) {
						DownloadManager.getInstance().cancelDownload(downloadMgrId);
					}
					deleteLocalFile(
							localFilePath,
							com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource.BOX);
				}
			}

		} finally {
			// Closes the cursor even if a cancel or delete call throws.
			if (cursor != null)
				cursor.close();
		}

	}

}
