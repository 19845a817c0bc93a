/*
 * Defines the sync operations store. The helper opens a database named _docsync.db at schema
 * version 1 and builds the docsyncs table the first time that database is created.
 * getContentValues turns a SyncOperation into a ContentValues row whose keys match that table.
 * Enum fields are stored by ordinal and the payload as the string the payload object writes, so
 * the table's columns and the getters used here must stay in step. onUpgrade does nothing, so a
 * version change leaves the existing table as it is.
 */
package com.zalrenex.maas360.android.sync.provider;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.utilities.MaaS360SQLiteOpenHelper;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * 
 * DBHelper to manage database creation
 *
 */

public class SyncDBHelper extends MaaS360SQLiteOpenHelper {

	/**
	 * Log tag
	 */
	private static final String TAG = SyncDBHelper.class.getSimpleName();
	

	/**
	 * Constructor
	 * @param context 
	 * @param name
	 * @param factory
	 * @param version
	 */
	public SyncDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * Constructor
	 * @param context
	 */
	public SyncDBHelper(Context context) {
		// Passes the default name and version 1 to the four-argument constructor; raising the
		// version makes existing databases go through onUpgrade instead of onCreate.
		this(context, "_docsync.db", null, 1);
	}

	/* (non-Javadoc)
	 * @see net.sqlcipher.database.SQLiteOpenHelper#onCreate(net.sqlcipher.database.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// The statement runs inside a transaction. endTransaction in the finally block commits
			// only if setTransactionSuccessful was reached; otherwise the work is rolled back.
			db.beginTransaction();
			StringBuilder sb = new StringBuilder();
			// IF NOT EXISTS lets this statement run again without error when the table is already
			// present. ERROR_STRING and UPLOAD_ID are the only columns that accept null.
			sb.append("CREATE TABLE IF NOT EXISTS ").append("docsyncs")
				.append(" ( ")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("FILE_ID").append(" TEXT NOT NULL, ")
				.append("TIMESTAMP").append(" INTEGER NOT NULL, ")
				.append("SOURCE").append(" INTEGER NOT NULL, ")
				.append("STATE").append(" INTEGER NOT NULL, ")
				.append("OPERATION_TYPE").append(" INTEGER NOT NULL, ")
				.append("OPERATION_PAYLOAD").append(" TEXT NOT NULL, ")
				.append("RETRY_COUNT").append(" INTEGER NOT NULL, ")
				.append("NEXT_RETRY_TIME").append(" INTEGER NOT NULL, ")
				.append("ERROR_STRING").append(" TEXT, ")
				.append("DISPLAY_NAME").append(" TEXT NOT NULL, ")
				.append("RESOURCE_ID").append(" INTEGER NOT NULL, ")
				.append("ITEM_TYPE").append(" INTEGER NOT NULL, ")
				.append("UPLOAD_ID").append(" INTEGER )");

			db.execSQL(sb.toString());

			db.setTransactionSuccessful();

		} catch (SQLiteException e) {
			Log.e(TAG, "Database table creation error", e);
		} finally {
			db.endTransaction();
		}

	}

	/* (non-Javadoc)
	 * @see net.sqlcipher.database.SQLiteOpenHelper#onUpgrade(net.sqlcipher.database.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	
	/**
	 * @param sOp sync operation to convert
	 * @return the column values of the given sync operation
	 */
	public static ContentValues getContentValues(SyncOperation sOp) {
		
		ContentValues values = new ContentValues();
		values.put("_id", sOp.getId());
		values.put("FILE_ID", sOp.getFileId());
		values.put("TIMESTAMP", sOp.getTimestamp());
		// Ordinals tie stored values to the declaration order of each enum, so reordering its
		// constants changes what existing rows mean.
		values.put("SOURCE", sOp.getSource().ordinal());
		values.put("STATE", sOp.getState().ordinal());
		values.put("OPERATION_TYPE", sOp.getOperationPayload().getOperationType().ordinal());
		values.put("OPERATION_PAYLOAD", sOp.getOperationPayload().writeToString());
		values.put("RETRY_COUNT", sOp.getRetryCount());
		values.put("NEXT_RETRY_TIME", sOp.getNextRetryTime());
		values.put("ERROR_STRING", sOp.getErrorString());
		values.put("DISPLAY_NAME", sOp.getDisplayName());
		values.put("RESOURCE_ID", sOp.getResourceId());
		values.put("ITEM_TYPE", sOp.getItemType().ordinal());
		return values;
	}

}
