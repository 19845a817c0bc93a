/*
 * Exposes the document store's directory and file tables through content URIs, backed by a
 * database helper that onCreate stores in a static field. Each public operation maps the URI to a
 * match code from the static UriMatcher, then turns that code into a table name and a where
 * clause. Codes 2 and 4 select one row by the id in the path, and codes 5 and 6 select rows whose
 * parent_folder_id is that id. Before removing rows, delete queries the rows it is about to remove
 * and cancels any linked DownloadManager downloads. Deletes and updates that change at least one
 * row notify the UI listener for the WFS source.
 */
package com.zalrenex.maas360.android.control.docstore.contentproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.WFSDatastoreContract;
import com.zalrenex.maas360.android.control.docstore.db.DocStoreDbHelper;
import com.zalrenex.maas360.android.control.docstore.notifier.DocsUINotifier;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteQueryBuilder;

/**
 * A ContentProvider for directory and file records in which every operation shares the static
 * helper and the static matcher.
 */
public class WFSContentProvider extends ContentProvider {
	private static final String TAG = WFSContentProvider.class
			.getSimpleName();
	/**
	 * Built once in the static block; match codes 1 to 6 are the case labels used by delete,
	 * insert, query and update.
	 */
	public static final UriMatcher docStoreUriMatcher;
	/**
	 * Assigned in onCreate, which Android calls before the provider serves requests, so the CRUD
	 * methods read it without a null check.
	 */
	public static unnamed.DocStoreDbHelper helper = null;
	static{
		// NO_MATCH is returned for unregistered paths, and each public method turns it into an
		// IllegalArgumentException.
		docStoreUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// 1: all directories, 2: directory by id
		docStoreUriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.docstorecommon.provider", "dsdirectories",1);
		docStoreUriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.docstorecommon.provider", 
				"dsdirectories/#", 2);
		
		// 3: all files, 4: file by id
		docStoreUriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.docstorecommon.provider", "dsfiles", 3);
		docStoreUriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.docstorecommon.provider", "dsfiles/#", 4);
		
		// 5: subdirectories of a directory, 6: files of a directory
		docStoreUriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.docstorecommon.provider", "dsdirectories/#/dsdirectories", 5);
		docStoreUriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.docstorecommon.provider", "dsdirectories/#/dsfiles", 6);
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		// Stays -1 if no case assigns it, and -1 does not trigger the notification below.
		int rowsDel = -1;
		final int match = docStoreUriMatcher.match(uri);
		String finalWhere;
		switch (match) {
			case UriMatcher.NO_MATCH:
				throw new IllegalArgumentException("Unknown Uri:" + uri);
			case 1:
				// only top-level directories
				SQLiteDatabase db = helper.getWritableDatabase();
				// The caller's selection goes in front so its placeholders still line up with
				// selectionArgs, for example "name = ?" becomes "name = ? AND parent_folder_id is
				// NULL ".
				finalWhere = "parent_folder_id is NULL ";
				if (!TextUtils.isEmpty(selection)) {
					finalWhere = selection + " AND " + finalWhere;
				}
				// Must run before db.delete, because the download ids are read from rows that the
				// delete removes.
				deleteFilesofDir(finalWhere, selectionArgs);
				rowsDel = db.delete(
						"dsdirectories",
						finalWhere, selectionArgs);
				break;
			case 2:
				SQLiteDatabase db2 = helper.getWritableDatabase();
				
				final String docIdWhere = "_id = ? ";
				
				// Segment 0 is "dsdirectories" and segment 1 is the numeric id matched by "#".
				final String id2 = uri.getPathSegments().get(1);
				deleteFilesofDir(docIdWhere, new String[] { id2 });
				
				rowsDel = db2.delete(
						"dsdirectories",
						docIdWhere,					
						new String[] { id2 });				
				break;
			case 3:
				SQLiteDatabase db3 = helper.getWritableDatabase();
				// Cancels the downloads of the files matching the same selection before their rows
				// are gone.
				deleteFiles(selection, selectionArgs);
				rowsDel = db3.delete(
						"dsfiles",
						selection, selectionArgs);
				break;
			case 4:
				SQLiteDatabase db5 = helper.getWritableDatabase();
				final String id5 = uri.getPathSegments().get(1);
				String id5WhereClause = "_id = ?";
				deleteFiles(id5WhereClause, new String[]{id5});
				rowsDel = db5.delete(
						"dsfiles",
						id5WhereClause, new String[]{id5});
				break;
			case 5:
				SQLiteDatabase db6 = helper.getWritableDatabase();
				final String id6 = uri.getPathSegments().get(1);
				// Used unchanged when there is no selection, or when selectionArgs is null.
				String[] fianlSelectionArgs6 = new String[] { id6 };
				if (TextUtils.isEmpty(selection)) {
					finalWhere = "parent_folder_id = ? ";
				} else {
					finalWhere = selection + " AND parent_folder_id = ? ";
					if (selectionArgs != null) {
						// The parent id is appended last to match the trailing "parent_folder_id =
						// ?", for example args {"a"} with id "7" become {"a","7"}.
						fianlSelectionArgs6 = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
						fianlSelectionArgs6[selectionArgs.length] = id6;
					}
				}
				// Receives the combined clause, so downloads are cancelled only for the
				// subdirectories this delete removes.
				deleteFilesofDir(finalWhere, fianlSelectionArgs6);
				rowsDel = db6.delete(
						"dsdirectories",
						finalWhere, fianlSelectionArgs6);
				break;
			case 6:
				SQLiteDatabase db4 = helper.getWritableDatabase();
				final String id4 = uri.getPathSegments().get(1);
				String[] finalSelectionArgs4 = new String[] { id4 };
				if (TextUtils.isEmpty(selection)) {
					finalWhere = "parent_folder_id = ? ";
				} else {
					finalWhere = selection + " AND parent_folder_id = ? ";
					if (selectionArgs != null) {
						finalSelectionArgs4 = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
						finalSelectionArgs4[selectionArgs.length] = id4;
					}
				}
				deleteFiles(finalWhere, finalSelectionArgs4);
				rowsDel = db4.delete(
						"dsfiles",
						finalWhere, finalSelectionArgs4);
				break;
			
			default:
				break;
		}
		// Zero rows changed and the -1 default both skip the UI notification.
		if (rowsDel > 0) {
			DocsUINotifier.getInstance().notifyListener(DocsConstants.Source.WFS);
		}
		return rowsDel;
	}


	/**
	 * Returns null for every URI, so no MIME type is reported.
	 */
	@Override
	public String getType(Uri uri) {
		
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final int match = docStoreUriMatcher.match(uri);
		// Codes 2 and 4 reach default and leave rowId at -1, so those URIs get a null result.
		Uri returnedUri = Uri.EMPTY;
		String id = null;
		long pId = -1;
		Long rowId = -1l;
		switch (match) {
		case UriMatcher.NO_MATCH:
			throw new IllegalArgumentException("Unknown Uri:" + uri);
		case 1:
			SQLiteDatabase db = helper.getWritableDatabase();
			// Writes the creation time into the caller's ContentValues before the insert.
			values.put("timestamp_created_at",
					System.currentTimeMillis());
			rowId = db.insert(
					"dsdirectories", null,
					values);
			// db.insert returns -1 on failure, and in that case no row URI is built.
			if(rowId != -1)
			returnedUri = ContentUris
					.withAppendedId(WFSDatastoreContract.DsDirectories.CONTENT_URI, rowId);
			break;

		case 3:
			SQLiteDatabase db2 = helper.getWritableDatabase();
			values.put("timestamp_created_at",
					System.currentTimeMillis());
			rowId = db2.insert("dsfiles",
					null, values);
			if(rowId != -1)
			returnedUri = ContentUris.withAppendedId(
					WFSDatastoreContract.DsFiles.CONTENT_URI, rowId);
			break;
		case 5:
			SQLiteDatabase db3 = helper.getWritableDatabase();
			values.put("timestamp_created_at",
					System.currentTimeMillis());
			// Forces the new row's parent_folder_id to the id in the path, replacing any value the
			// caller supplied.
			id = uri.getPathSegments().get(1);
			pId = Long.valueOf(id).longValue();
			values.put("parent_folder_id", pId);
			rowId = db3.insert(
					"dsdirectories", null,
					values);
			if(rowId != -1)
			returnedUri = ContentUris
					.withAppendedId(WFSDatastoreContract.DsDirectories.CONTENT_URI, rowId);
			break;
		case 6:
			SQLiteDatabase db4 = helper.getWritableDatabase();
			values.put("timestamp_created_at",
					System.currentTimeMillis());
			id = uri.getPathSegments().get(1);
			pId = Long.valueOf(id).longValue();
			values.put("parent_folder_id", pId);
			rowId = db4.insert("dsfiles",
					null, values);
			if(rowId != -1)
			returnedUri = ContentUris.withAppendedId(
					WFSDatastoreContract.DsFiles.CONTENT_URI, rowId);
			break;
		default:
			break;
		}
		// Turns every failed or unsupported insert into a null result, because the Uri.EMPTY
		// default is replaced here. Inserts send no UI notification.
		if(rowId == -1)
		{
			returnedUri = null;
		}
		return returnedUri;
	}

	@Override
	public boolean onCreate() {
		
		// Stores the helper obtained for this context in the static field that every operation
		// reads.
		helper = DocStoreDbHelper.getDocStoreDbHelperInstance(getContext());
		return true;
	}

	/**
	 * Codes 1 and 3 pass the caller's selection through unchanged, codes 2 and 4 ignore it and
	 * filter only by _id, and codes 5 and 6 combine it with the parent filter.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cur;
		SQLiteQueryBuilder builder;
		String id;
		final int match = docStoreUriMatcher.match(uri);
		String finalWhere;
		String[] finalSelectionArgs;
		switch (match) {
		case UriMatcher.NO_MATCH:
			throw new IllegalArgumentException("Unknown Uri:" + uri);
		// directories query uri
		case 1:
			SQLiteDatabase db = helper.getReadableDatabase();
			builder = new SQLiteQueryBuilder();
			builder.setTables("dsdirectories");
			cur = builder.query(db, projection, selection, selectionArgs, null,
					null, sortOrder);
			break;
			// file query PK uri
		case 4:
			SQLiteDatabase dbx2 = helper.getReadableDatabase();
			builder = new SQLiteQueryBuilder();
			id = uri.getPathSegments().get(1);
			finalWhere = "_id = ? ";
			builder.setTables("dsfiles");
			cur = builder.query(dbx2, projection, finalWhere,
					new String[] { id }, null, null, sortOrder);
			break;
			// directories query PK uri
		case 2:
			SQLiteDatabase db2 = helper.getReadableDatabase();
			builder = new SQLiteQueryBuilder();
			id = uri.getPathSegments().get(1);
			finalWhere = "_id = ? ";
			builder.setTables("dsdirectories");
			cur = builder.query(db2, projection, finalWhere,
					new String[] { id }, null, null, sortOrder);
			break;
			// file query uri
		case 3:
			SQLiteDatabase db3 = helper.getReadableDatabase();
			builder = new SQLiteQueryBuilder();
			builder.setTables("dsfiles");
			cur = builder.query(db3, projection, selection, selectionArgs,
					null, null, sortOrder);
			break;
			// files of a directory query uri
		case 6:
			SQLiteDatabase db4 = helper.getReadableDatabase();
			builder = new SQLiteQueryBuilder();
			builder.setTables("dsfiles");
			id = uri.getPathSegments().get(1);
			if (TextUtils.isEmpty(selection)) {
				finalWhere = "parent_folder_id = ? ";
				finalSelectionArgs = new String[] { id };
			} else {
				// As in delete, the parent condition comes last so the path id can be appended
				// after the caller's arguments.
				finalWhere = selection + " AND parent_folder_id = ? ";
				if (selectionArgs != null) {
					finalSelectionArgs = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
					finalSelectionArgs[selectionArgs.length] = id;
				} else {
					// A selection without arguments still needs one argument, for the parent
					// placeholder.
					finalSelectionArgs = new String[] { id };
				}
			}
			cur = builder.query(db4, projection, finalWhere, finalSelectionArgs,
					null, null, sortOrder);
			break;
			// subdirectories query uri
		case 5:
			SQLiteDatabase db5 = helper.getReadableDatabase();
			builder = new SQLiteQueryBuilder();
			builder.setTables("dsdirectories");
			id = uri.getPathSegments().get(1);
			if (TextUtils.isEmpty(selection)) {
				finalWhere = "parent_folder_id = ? ";
				finalSelectionArgs = new String[] { id };
			} else {
				finalWhere = selection + " AND parent_folder_id = ? ";
				if (selectionArgs != null) {
					finalSelectionArgs = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
					finalSelectionArgs[selectionArgs.length] = id;
				} else {
					finalSelectionArgs = new String[] { id };
				}
			}
			cur = builder.query(db5, projection, finalWhere, finalSelectionArgs,
					null, null, sortOrder);
			break;
		default:
			SQLiteDatabase dbx = helper.getReadableDatabase();
			builder = new SQLiteQueryBuilder();
			cur = builder.query(dbx, null, null, null, null, null, null);
			break;
		}
		return cur;

	}

	/**
	 * Only codes 2, 3 and 4 update anything; codes 1, 5 and 6 fall to default and return -1
	 * without notifying.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		
		int numOfRowsUpdated = -1;
		final int match = docStoreUriMatcher.match(uri);
		switch (match) {
		case UriMatcher.NO_MATCH:
			throw new IllegalArgumentException("Unknown Uri:" + uri);
		case 2:
			SQLiteDatabase db1 = helper.getWritableDatabase();
			final String databaseid1 = "_id = ? ";
			// The caller's selection and arguments are ignored here, and only the row whose _id is
			// in the path is updated.
			numOfRowsUpdated = db1.update(
					"dsdirectories", values, databaseid1,
					new String[] { uri.getPathSegments().get(1) });
			break;
		case 4:
			SQLiteDatabase db = helper.getWritableDatabase();
			final String databaseid = "_id = ? ";
			numOfRowsUpdated = db.update(
					"dsfiles", values, databaseid,
					new String[] { uri.getPathSegments().get(1) });
			break;
		case 3:
			SQLiteDatabase db2 = helper.getWritableDatabase();
			numOfRowsUpdated = db2.update("dsfiles",
					values, selection, selectionArgs);
			break;
		default:
			break;

		}
		
		if (numOfRowsUpdated > 0) {
			DocsUINotifier.getInstance().notifyListener(DocsConstants.Source.WFS);
		}
		return numOfRowsUpdated;
	}

	
	/**
	 * Collects the ids of the directories matching the selection, then for each one cancels the
	 * downloads of its files and repeats the process for its child directories. Database rows are
	 * not deleted here.
	 */
	private void deleteFilesofDir(String selection, String[] selectionArgs) {
		 // The ids are gathered first and the cursor is closed before the loop, which issues more
		 // queries and recursive calls.
		 List<Long> dirIds = new ArrayList<Long>();
		Cursor cur = null;
		try{
		cur = query(
				WFSDatastoreContract.DsDirectories.CONTENT_URI,
				new String[] { "_id" },
				selection, selectionArgs, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				long id = cur
						.getLong(cur
								.getColumnIndex("_id"));
				dirIds.add(id);
			}
		}
		}catch(Exception e){
			// Query errors are logged and not rethrown, so the caller's row delete still runs with
			// whatever ids were collected.
			Maas360Logger.e(TAG, "Error getting directories", e);
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		
		// Each id drives two steps: cancelling the downloads of files under this directory, and
		// then a recursive call for the directories whose parent_folder_id equals it. Recursion
		// ends when a level finds no directories.
		for (long dirId : dirIds) {
			try{
			// Reuses cur after the first cursor has been closed; the finally block below closes
			// each per-directory cursor.
			cur = query(WFSDatastoreContract.DsDirectories.contentUriForFiles(dirId),
					new String[]{"dmgr_id"}, null, null, null);
			if (cur!=null) {
				while (cur.moveToNext()) {
					long downloadMngrId = cur.getLong(cur.getColumnIndex("dmgr_id"));
					// Zero or negative dmgr_id values are treated as having no download to cancel.
					if (downloadMngrId > 0) {
						DownloadManager downloadMgr = DownloadManager.getInstance();
						downloadMgr.deleteDownload(downloadMngrId);
					}
				}
			}
			}catch(Exception e){
				Maas360Logger.e(TAG, "Error deleting documents for directory", e);
			}finally{
				if(cur != null){
					cur.close();
				}
			}

			// recurse into subdirectories
			deleteFilesofDir(
					"parent_folder_id = ? ",
					new String[] { String.valueOf(dirId) });
		}

	}
	
	
	/**
	 * Cancels the download of each file row that matches the selection, and does not delete the
	 * rows themselves.
	 */
	private void deleteFiles(String selection, String[] selectionArgs) {

		Cursor cur = null;
		try{
		cur = query(
				WFSDatastoreContract.DsFiles.CONTENT_URI,
				new String[]{"dmgr_id"}, selection, selectionArgs, null);
		if (cur!=null) {
			while (cur.moveToNext()) {
				long downloadMngrId = cur.getLong(cur.getColumnIndex("dmgr_id"));
				if (downloadMngrId > 0) {
					DownloadManager downloadMgr = DownloadManager.getInstance();
					downloadMgr.deleteDownload(downloadMngrId);
				}
			}
		}
		}catch(Exception e){
			// This failure is logged without the exception, and it is swallowed so the row
			// deletion in delete still runs.
			Maas360Logger.e(TAG, "Error deleting documents");
		}finally{
			if(cur != null){
				cur.close();
			}
		}

		
	}

}
