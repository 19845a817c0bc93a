package com.zalrenex.maas360.android.sync.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteQueryBuilder;

import unnamed.DocSyncDatabaseHelper;

/**
 * Content provider over the single docsyncs table. The database is opened on first use, not in
 * onCreate.
 */
public class SyncProvider extends ContentProvider {

	public DocSyncDatabaseHelper database = null;
	public static UriMatcher uriMatcher;
	static {
		//'*' for a String, '#' for int
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Code 1 is the whole table, and code 2 is one row whose id is the second path segment.
		// The # pattern only matches digits, so code 2 always carries a numeric id.
		uriMatcher.addURI("com.zalrenex.maas360.android.documentSync", "docsyncs", 1);
		uriMatcher.addURI("com.zalrenex.maas360.android.documentSync", "docsyncs/#", 2);
	}
	/**
	 * Creates database object with lazy initialization
	 *
	 */
	public final synchronized DocSyncDatabaseHelper getDatabase() {
		// Synchronized because provider calls can arrive on several binder threads, and only one
		// helper may be created.
		if(this.database == null) {
			this.database = new DocSyncDatabaseHelper(this.getContext());
		}
		return this.database;
	}
	/**
	 * Matches Uri with the docsyncs URIs
	 *
	 * @param uri
	 *            incoming URI
	 * @return the code for the matched URI, -1 for not matching any
	 */
	public int matchUri(Uri uri) {
		return uriMatcher.match(uri);
	}

	/**
	 * Provides readable database
	 *
	 * @return readable database
	 */
	public SQLiteDatabase getReadableDatabase() {
		return this.getDatabase().getReadableDatabase();
	}

	/**
	 * Provides table name according to URI
	 *
	 * @param uri
	 *            incoming URI
	 * @return tableName table name
	 */
	public String getTableName(Uri uri) {
		// Returns null for unmatched URIs. Every caller rejects unmatched codes before using the
		// name.
		String tableName = "";
		int code = matchUri(uri);

		//based on the incoming uri, assign proper table name
		switch (code) {
		case 1: case 2:
			tableName = "docsyncs";
			break;
		default:
			tableName = null;
			break;
		}

		return tableName;
	}

	/**
	 * Gets the Uri query according to projection, selection, selectionArgs,
	 * and sortOrder
	 *
	 * @param uri
	 *            the URI of the table
	 * @param projection
	 *            fields to return
	 * @param selection
	 *            filter
	 * @param selectionArgs
	 *            the argument for where clause
	 * @param sortOrder
	 *            sort the result by a column
	 * @return Cursor query result
	 *
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
	                    String[] selectionArgs, String sortOrder) {
		String sql;
		Cursor cursor;
		int code = matchUri(uri);

		switch (code) {
		case 1:

			// For the whole table, the caller's selection and arguments are passed through
			// unchanged.
			cursor = getReadableDatabase().query(getTableName(uri),
			                                     projection, selection, selectionArgs, null, null,
			                                     sortOrder);
			//register to watch a content URI for changes
			cursor.setNotificationUri(this.getContext().getContentResolver(), uri);
			// The notification URI lets this cursor observe the notifyChange calls made by insert,
			// update and delete.
			return cursor;
		case 2:
			//append the query with _id=
			sql = "_id" + "=" + uri.getPathSegments().get(1);

			// build the query
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			// from which table to get the data
			builder.setTables(getTableName(uri));
			// which column to filter the result
			builder.appendWhere(sql);
			// The _id filter is ANDed with any caller selection. For docsyncs/7 the clause is
			// _id=7 AND (selection).
			cursor = builder.query(getReadableDatabase(), projection, selection,
			                       selectionArgs, null, null, sortOrder);

			// register to watch a content URI for changes
			cursor.setNotificationUri(getContext().getContentResolver(), uri);

			return cursor;
		default:
			// Unmatched URIs throw rather than return null, in all four operations.
			throw new IllegalArgumentException("Cannot identify uri:" + uri);
		}
	}

	/**
	 * Get SQLiteDatabase object for updating
	 *
	 * @return SQLiteDatabase, writable database to use
	 */
	public SQLiteDatabase getWritableDatabase() {
		return this.getDatabase().getWritableDatabase();
	}

	/**
	 * Inserts information into database
	 *
	 * @param uri
	 *            the URI of the table
	 * @param values
	 *            the information to be inserted
	 * @return id, the URI of the inserted information
	 *
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id;
		Uri result;
		int code = matchUri(uri);

		// Every insert overwrites TIMESTAMP with the current time, in the caller's own
		// ContentValues. Update never sets it. A null values argument throws NullPointerException.
		values.put("TIMESTAMP", System.currentTimeMillis());
		// Only the table URI is accepted for insert. A single-row URI throws.
		switch (code) {
		case 1:
			//if successfully insert, return non-negative value
			id = getWritableDatabase().insert(getTableName(uri), null, values);
			// The database returns -1 on failure, and it becomes an exception rather than a null
			// URI.
			if (id == -1) {
				throw new RuntimeException("Insert failed for uri:" + uri
				                           + " with values:" + values.toString());
			}

			getContext().getContentResolver().notifyChange(uri, null);
			// For example, docsyncs with new id 12 returns docsyncs/12.
			result = ContentUris.withAppendedId(uri, id);
			break;
		default:
			throw new IllegalArgumentException("Cannot identify uri:" + uri);
		}

		return result;
	}

	/**
	 * Deletes information in database
	 *
	 * @param uri
	 *            the URI of the table
	 * @param selection
	 *            filter
	 * @param selectionArgs
	 *            the argument for where clause
	 * @return result deleted information count
	 *
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String sql;
		int result;
		int code = matchUri(uri);

		switch (code) {
		case 1:
			result = getWritableDatabase().delete(getTableName(uri), selection,
			                                      selectionArgs);

			//if deletion is successful
			if (result > 0) {
				// Observers are notified only when at least one row was removed.
				getContext().getContentResolver().notifyChange(uri, null);
			}

			break;
		case 2:
			sql = "_id" + "=?";
			// For a single-row URI, the caller's selection and arguments are discarded. Only the
			// id from the path filters the row.
			selectionArgs = new String[1];
			// extract the id from the URI (first element is 0, second is 1, etc)
			selectionArgs[0] = uri.getPathSegments().get(1);

			// return number of affected rows
			result = getWritableDatabase().delete(getTableName(uri), sql,
			                                      selectionArgs);

			// notify uri observers
			if (result > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}

			break;
		default:
			throw new IllegalArgumentException("Cannot identify uri:" + uri);
		}

		return result;
	}

	/**
	 * Updates information in database
	 *
	 * @param uri
	 *            the URI of the table
	 * @param values
	 *            the information to be updated
	 * @param selection
	 *            filter
	 * @param selectionArgs
	 *            the argument for where clause
	 * @return result updated information count
	 *
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
	                  String[] selectionArgs) {
		String sql;
		int result;
		int code = matchUri(uri);

		switch (code) {
		case 1:
			result = getWritableDatabase().update(getTableName(uri), values,
			                                      selection, selectionArgs);

			//if successfully update, return positive value
			if (result > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}

			break;
		case 2:
			sql = "_id" + "=?";
			// extract the id from the URI (first element is 0, second is 1, etc)
			selectionArgs = new String[1];
			// As in delete, the caller's selection is replaced, so only the row with this id is
			// updated.
			selectionArgs[0] = uri.getPathSegments().get(1);
			result = getWritableDatabase().update(getTableName(uri), values, sql,
			                                      selectionArgs);
			// notify uri observers
			if (result > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}

			break;
		default:
			throw new IllegalArgumentException("Cannot identify uri:" + uri);
		}

		return result;
	}

	@Override
	public boolean onCreate() {
		// Returns at once without opening the database, which stays closed until the first query
		// or write.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}
}
