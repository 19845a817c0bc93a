package com.zalrenex.maas360.android.uploads.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteQueryBuilder;

import unnamed.UploadsDatabase;

/**
 * Serves the uploads table (UploadsDatabase) behind
 * content://com.zalrenex.maas360.android.docs.uploads/uploads, the rows the upload manager queues
 * and its service runs.
 */
public class UploadsProvider extends ContentProvider {

	public static final String AUTHORITY = "com.zalrenex.maas360.android.docs.uploads";

	public UploadsDatabase database = null;
	public static UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Code 1 is the whole table, and code 2 is one row whose id is the second path segment.
		uriMatcher.addURI(AUTHORITY, "uploads", 1);
		uriMatcher.addURI(AUTHORITY, "uploads/#", 2);
	}

	public final synchronized UploadsDatabase getDatabase() {
		// Provider calls can arrive on several binder threads, and only one helper may be created.
		if (this.database == null) {
			this.database = new UploadsDatabase(this.getContext());
		}
		return this.database;
	}

	public SQLiteDatabase getReadableDatabase() {
		return getDatabase().getReadableDatabase();
	}

	public SQLiteDatabase getWritableDatabase() {
		return getDatabase().getWritableDatabase();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("uploads");
		switch (uriMatcher.match(uri)) {
		case 1:
			break;
		case 2:
			builder.appendWhere("_id=" + ContentUris.parseId(uri));
			break;
		default:
			throw new IllegalArgumentException("Cannot identify uri:" + uri);
		}
		Cursor cursor = builder.query(getReadableDatabase(), projection, selection, selectionArgs, null, null,
				sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uriMatcher.match(uri) != 1) {
			throw new IllegalArgumentException("Cannot identify uri:" + uri);
		}
		// A new row is scheduled now, so the service takes rows in the order they were queued.
		values.put("SCHEDULED_TIME", System.currentTimeMillis());
		long id = getWritableDatabase().insert("uploads", null, values);
		if (id == -1) {
			throw new RuntimeException("Insert failed for uri:" + uri + " with values:" + values);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int result;
		switch (uriMatcher.match(uri)) {
		case 1:
			result = getWritableDatabase().delete("uploads", selection, selectionArgs);
			break;
		case 2:
			result = getWritableDatabase().delete("uploads", "_id=?",
					new String[] { uri.getPathSegments().get(1) });
			break;
		default:
			throw new IllegalArgumentException("Cannot identify uri:" + uri);
		}
		if (result > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int result;
		switch (uriMatcher.match(uri)) {
		case 1:
			result = getWritableDatabase().update("uploads", values, selection, selectionArgs);
			break;
		case 2:
			result = getWritableDatabase().update("uploads", values, "_id=?",
					new String[] { uri.getPathSegments().get(1) });
			break;
		default:
			throw new IllegalArgumentException("Cannot identify uri:" + uri);
		}
		if (result > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return result;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
