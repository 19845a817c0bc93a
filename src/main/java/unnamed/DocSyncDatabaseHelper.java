/*
 * Keeps the docsyncs table of a SQLCipher database, one row per sync operation, and turns
 * SyncOperation objects into ContentValues rows for it. onCreate builds the full version 3 schema
 * in one transaction, so a fresh database never passes through onUpgrade. onUpgrade replays each
 * version step from the stored version up to the new one. Subclasses add tables through
 * createExtraTables, which both onCreate and the version 2 step call.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.zalrenex.maas360.android.sync.model.SyncOperation;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public class DocSyncDatabaseHelper extends EncryptedDatabaseHelper {

	public static final String logTag = "Z60";

	/**
	 * Already includes FILE_NAME and EXTRA_BIT_FILE_TYPE, so it must stay in step with the version
	 * 3 ALTER statements; a column added here also needs a matching upgrade step.
	 */
	private static final String CREATE_SYNC_TABLE = "CREATE TABLE IF NOT EXISTS docsyncs ( _id INTEGER PRIMARY KEY AUTOINCREMENT, FILE_ID TEXT NOT NULL, TIMESTAMP INTEGER NOT NULL, SOURCE INTEGER NOT NULL, STATE INTEGER NOT NULL, OPERATION_TYPE INTEGER NOT NULL, OPERATION_PAYLOAD TEXT NOT NULL, RETRY_COUNT INTEGER NOT NULL, NEXT_RETRY_TIME INTEGER NOT NULL, ERROR_STRING TEXT, DISPLAY_NAME TEXT NOT NULL, RESOURCE_ID INTEGER NOT NULL, ITEM_TYPE INTEGER NOT NULL, UPLOAD_ID INTEGER, FILE_NAME TEXT, EXTRA_BIT_FILE_TYPE INTEGER NOT NULL DEFAULT 0 )"; 

	// Version 3 adds the file name and extra bit file type columns
	private static final String UPDATE_SYNC_TABLE_V3 = "ALTER TABLE docsyncs ADD FILE_NAME TEXT ";
	private static final String ADD_COL_EXTRA_BIT_FILE_TYPE = "ALTER TABLE docsyncs ADD EXTRA_BIT_FILE_TYPE INTEGER NOT NULL DEFAULT 0 ";

	public DocSyncDatabaseHelper(Context context) {
		// Version 3 is the current schema version; raising it makes onUpgrade run every step above
		// the stored version.
		this(context, "_docsync.db", null, 3);
	}

	public DocSyncDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Convenience function to convert {@link SyncOperation} object to {@link ContentValues} to be inserted in the database 
	 */
	public static ContentValues toContentValues(final SyncOperation syncOperation) {
		final ContentValues contentValues = new ContentValues();
		
		contentValues.put("_id", syncOperation.getId());
		contentValues.put("FILE_ID", syncOperation.getFileId());
		contentValues.put("TIMESTAMP", syncOperation.getTimestamp());
		// Enums are stored by ordinal, so reordering the SOURCE, STATE, operation type or item
		// type constants changes what existing rows mean.
		contentValues.put("SOURCE", syncOperation.getSource().ordinal());
		contentValues.put("STATE", syncOperation.getState().ordinal());
		contentValues.put("OPERATION_TYPE", syncOperation.getPayload().getType().ordinal());
		contentValues.put("OPERATION_PAYLOAD", syncOperation.getPayload().writeToString());
		contentValues.put("RETRY_COUNT", syncOperation.getRetryCount());
		contentValues.put("NEXT_RETRY_TIME", syncOperation.getNextRetryTime());
		contentValues.put("ERROR_STRING", syncOperation.getErrorString());
		contentValues.put("DISPLAY_NAME", syncOperation.getDisplayName());
		contentValues.put("RESOURCE_ID", syncOperation.getResourceId());
		contentValues.put("ITEM_TYPE", syncOperation.getItemType().ordinal());
		
		/* This value may be null as well */
		contentValues.put("FILE_NAME", syncOperation.getFileName());
		/* Retrieve extra bit file type field */
		contentValues.put("EXTRA_BIT_FILE_TYPE", syncOperation.getExtraBitFileType());

		return contentValues;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		try {
			// endTransaction in the finally block rolls back the table creation unless
			// setTransactionSuccessful was reached; a SQLiteException is logged, not rethrown.
			sqLiteDatabase.beginTransaction();
			sqLiteDatabase.execSQL(CREATE_SYNC_TABLE);
			
			createExtraTables();
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLiteException exp) {
			Log.e(logTag, "Database table creation error", exp);
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// The steps run in order; for example, going from 1 to 3 runs the version 2 step and then
		// the version 3 step.
		for (int version = oldVersion + 1; version <= newVersion; version++) {
			if(version == 2){
				upgradeToVersion2(sqLiteDatabase);
			}
			if(version == 3){
				String modifyTableCommand = UPDATE_SYNC_TABLE_V3;
                try {
                    // Both ALTER statements share one transaction, so either both columns are
                    // added or neither is; a failure is logged and the upgrade carries on.
                    sqLiteDatabase.beginTransaction();
                    sqLiteDatabase.execSQL(modifyTableCommand);
                    sqLiteDatabase.execSQL(ADD_COL_EXTRA_BIT_FILE_TYPE);
    				Logger3.log(logTag, "UPDATE_SYNC_TABLE_V3 sql executed");
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception ex) {
                    Logger3.logException(logTag, ex, "Sync Database table update error");
					Logger3.logError(logTag, "Sync Database table update error", ex);
                } finally {
                    sqLiteDatabase.endTransaction();
                }
			}
		}
	}

	/**
	 * The sync database holds only the docsyncs table, so there is nothing more to create here; a
	 * helper with more tables creates them in this step, inside onCreate's transaction.
	 */
	protected void createExtraTables() {
	}

	/**
	 * Version 2 changed no column of docsyncs; it brings in the extra tables a version 1 database
	 * lacks.
	 */
	private void upgradeToVersion2(SQLiteDatabase sqLiteDatabase) {
		createExtraTables();
	}
}
