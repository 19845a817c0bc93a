/*
 * Creates and upgrades the SQLCipher uploads table, and turns an UploadInfo into ContentValues
 * keyed by that table's column names. onCreate runs the CREATE TABLE statement inside a
 * transaction. onUpgrade steps through each version after the old one, and step 2 rewrites stored
 * file paths to this app's files directory. The static getContentValues shares only the column
 * names with the schema: booleans become 0 or 1, the state becomes its enum ordinal, and
 * encryption info and connection parameters become Gson JSON.
 */
package com.zalrenex.maas360.android.uploads.provider;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.zalrenex.maas360.android.uploads.model.UploadInfo;
import com.zalrenex.maas360.android.utilities.MaaS360SQLiteOpenHelper;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.google.gson.Gson;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * Manages the uploads database and its version.
 * 
 */
public class UploadsDBHelper extends MaaS360SQLiteOpenHelper {

    private static final String TAG = UploadsDBHelper.class.getSimpleName();
    /**
     * Kept so that onUpgrade can read the current package name and files directory.
     */
    private final Context mContext;
    /**
     * A version above 2 that has no case in onUpgrade falls to the default branch, which changes
     * nothing.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "_uploads.db";
    private static final String UPLOADS_TABLE_NAME = "uploads";

    public UploadsDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }
    
    public UploadsDBHelper(Context context) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * These column names must match the keys written by getContentValues. IF NOT EXISTS makes the
     * statement a no-op when the table is already there. STATE holds an enum ordinal, so
     * reordering that enum changes what stored rows mean.
     */
    private static final String CREATE_UPLOADS_TABLE_SQL = new StringBuilder()
    .append("CREATE TABLE IF NOT EXISTS ")
    .append(UPLOADS_TABLE_NAME)
    .append(" ( ")
    .append("_id")
    .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
    .append("URL")
    .append(" TEXT NOT NULL, ")
    .append("FILE_PATH")
    .append(" TEXT NOT NULL, ")
    .append("STATE")
    .append(" INTEGER NOT NULL, ")
    .append("SCHEDULED_TIME")
    .append(" INTEGER NOT NULL, ")
    .append("WIFI_ONLY")
    .append(" INTEGER NOT NULL, ")
    .append("DISALLOW_ON_ROAMING")
    .append(" INTEGER NOT NULL, ")
    .append("COMPLETED_BYTES")
    .append(" INTEGER, ")
    .append("DISPLAY_NAME")
    .append(" TEXT, ")
    .append("RESOURCE_ICON")
    .append(" INTEGER, ")
    .append("DECRYPT_WHILE_UPLOADING")
    .append(" INTEGER NOT NULL, ")
    .append("RETRY_COUNT")
    .append(" INTEGER NOT NULL, ")
    .append("ENCRYPTION_INFO")
    .append(" TEXT, ")
    .append("ERROR_MESSAGE")
    .append(" TEXT, ")
    .append("SHOW_IN_SETTINGS")
    .append(" INTEGER NOT NULL, ")
    .append("SOURCE_TAG")
    .append(" TEXT, ")
    .append("CONNECTION_TYPE")
    .append(" INTEGER NOT NULL, ")
    .append("CONNECTION_PARAMS")
    .append(" TEXT, ")
    .append("SUPPORTS_RESUME")
    .append(" INTEGER NOT NULL, ")
    .append("NEXT_RETRY_TIME")
    .append(" INTEGER NOT NULL")
    .append(" )").toString();

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            db.execSQL(CREATE_UPLOADS_TABLE_SQL);
            db.setTransactionSuccessful();
        } catch (SQLiteException exception) {
            Log.e(TAG, "Database table creation error", exception);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each version from old+1 to new gets its own step. For example, old 1 and new 2 runs case
        // 2 once, while old 2 and new 2 runs nothing.
        for (int version = oldVersion + 1; version <= newVersion; ++version) {
            switch (version) {
            case 2:
                try {
                    db.beginTransaction();
                    String oldInstalledPackageName = MaaS360SDKContextWrapper.getSharedInstance(false)
                            .getInstalledMaaSAppPackageName();
                    // Builds the old files directory by replacing the current package name in
                    // today's files path with the installed app's package name. String.replace
                    // swaps every occurrence of that name, not only the first.
                    String oldFilesPath = mContext.getFilesDir().getAbsolutePath()
                            .replace(mContext.getPackageName(), oldInstalledPackageName);
                    // Replace the old absolute path with current absolute path in the file path column.
                    db.execSQL("UPDATE uploads SET FILE_PATH = REPLACE(FILE_PATH, ?, ?)",
                            new Object[]{oldFilesPath, mContext.getFilesDir().getAbsolutePath()});
                    Maas360Logger.logUpgrade(TAG, "UPDATE_UPLOADS_TABLE_V2 sql executed");
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    Maas360Logger.e(TAG, "Uploads Database table update error", ex);
                    Maas360Logger.logUpgrade(TAG, "Uploads Database table update error", ex);
                } finally {
                    db.endTransaction();
                }
                break;
            default:
                break;
            }
        }
    }
    /**
     * An id of 0 counts as unset and is left out, so that on insert AUTOINCREMENT assigns the row
     * id. Any other id is written as given.
     */
    public static ContentValues getContentValues(UploadInfo upload) {
        ContentValues values = new ContentValues();
        if (upload.getId() != 0) {
            values.put("_id", upload.getId());
        }
        values.put("URL", upload.getUrl());
        values.put("FILE_PATH", upload.getFilePath());
        // Stored as the enum ordinal, the same encoding the STATE column expects.
        values.put("STATE", upload.getState().ordinal());
        values.put("SCHEDULED_TIME", upload.getScheduledTime());
        values.put("WIFI_ONLY", upload.isWifiOnly() ? 1 : 0);
        values.put("DISALLOW_ON_ROAMING", upload.isDisallowOnRoaming() ? 1 : 0);
        values.put("COMPLETED_BYTES", upload.getCompletedBytes());
        values.put("DISPLAY_NAME", upload.getDisplayName());
        values.put("RESOURCE_ICON", upload.getResourceIcon());
        values.put("DECRYPT_WHILE_UPLOADING", upload.shouldDecryptWhileUploading() ? 1 : 0);
        values.put("RETRY_COUNT", upload.getRetryCount());
        // Missing encryption info is stored as an empty string, not SQL NULL, so readers must
        // treat "" as absent.
        if (upload.getEncryptionInfo() != null) {
            Gson gson = new Gson();
            values.put("ENCRYPTION_INFO", gson.toJson(upload.getEncryptionInfo()));
        } else {
            values.put("ENCRYPTION_INFO", "");
        }
        values.put("ERROR_MESSAGE", upload.getErrorMessage());
        values.put("SHOW_IN_SETTINGS", upload.shouldShowInSettings() ? 1 : 0);
        values.put("SOURCE_TAG", upload.getSourceTag());
        values.put("CONNECTION_TYPE", upload.getConnectionType());
        // Connection params are serialized with no null check, unlike the encryption info above.
        Gson gson = new Gson();
        String connectionParams = gson.toJson(upload.getConnectionParams());
        values.put("CONNECTION_PARAMS", connectionParams);
        values.put("SUPPORTS_RESUME", (upload.supportsResume() ? 1 : 0));
        values.put("NEXT_RETRY_TIME", upload.getNextRetryTime());
        return values;
    }

}
