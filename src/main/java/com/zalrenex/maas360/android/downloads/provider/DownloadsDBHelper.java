package com.zalrenex.maas360.android.downloads.provider;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.zalrenex.maas360.android.downloads.model.DownloadInfo;
import com.zalrenex.maas360.android.utilities.MaaS360SQLiteOpenHelper;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.google.gson.Gson;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * Creates and updates the table for maintaining the Downloads
 */
public class DownloadsDBHelper extends MaaS360SQLiteOpenHelper {

    /**
     * Kept for the version 4 upgrade, which needs this app's files directory and package name.
     */
    private final Context mContext;

    private static final String TABLE_NAME = "downloads";
    private static final String LOG_TAG = "DownloadsDBHelper";
    
    public DownloadsDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    public DownloadsDBHelper(Context context) {
        // The database file is "_downloads.db". Version 4 must be raised whenever a new step is
        // added to onUpgrade.
        this(context, "_" + TABLE_NAME + ".db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.beginTransaction();
            sqLiteDatabase.execSQL(CREATE_DOWNLOADS_TABLE);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLiteException sqliteException) {
            Log.e(LOG_TAG, "Database table creation error", sqliteException);
        } finally {
            sqLiteDatabase.endTransaction();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Runs each step from oldVersion + 1 up to newVersion in order, so going from 1 to 4
        // applies steps 2, 3 and 4. Each step has its own transaction. A failing step is rolled
        // back and logged, and the loop still goes on to the later steps.
        for (int currentVersion = oldVersion + 1; currentVersion <= newVersion; currentVersion++) {
            if (currentVersion == 2) {
                try {
                    sqLiteDatabase.beginTransaction();
                    sqLiteDatabase.execSQL(ALTER_DOWNLOADS_TABLE_V2);
                    Maas360Logger.logUpgrade(LOG_TAG, "ALTER_DOWNLOADS_TABLE_V2 sql executed");
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (SQLiteException sqliteException) {
                    Maas360Logger.e(LOG_TAG, "Database table update error", sqliteException);
                    Maas360Logger.logUpgrade(LOG_TAG, "Downloads Database table update error", sqliteException);
                } finally {
                    sqLiteDatabase.endTransaction();
                }
            }
            
            if (currentVersion == 3) {
                try {
                    sqLiteDatabase.beginTransaction();
                    sqLiteDatabase.execSQL(ALTER_DOWNLOADS_TABLE_V3);
                    Maas360Logger.logUpgrade(LOG_TAG, "ALTER_DOWNLOADS_TABLE_V3 sql executed");
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (SQLiteException sqliteException) {
                    Maas360Logger.e(LOG_TAG, "Database table update error", sqliteException);
                    Maas360Logger.logUpgrade(LOG_TAG, "Downloads Database table update error", sqliteException);
                } finally {
                    sqLiteDatabase.endTransaction();
                }
            }
            
            if (currentVersion == 4) {
                try {
                    sqLiteDatabase.beginTransaction();
                    String maasAppPackageName = MaaS360SDKContextWrapper.getSharedInstance(false).getInstalledMaaSAppPackageName();
                    // Builds the other app's files path by swapping this app's package name for
                    // the one returned above, everywhere it occurs in our files path. For example,
                    // /data/user/0/com.example.app/files becomes /data/user/0/<returned
                    // package>/files. The SQL REPLACE then rewrites every occurrence in FILE_PATH,
                    // and rows without that prefix are left unchanged.
                    String originalMaaS360PackageFilesDirPath = mContext.getFilesDir().getAbsolutePath().replace(mContext.getPackageName(), maasAppPackageName);
                    // Move stored file paths from the MaaS360 app's files directory to this app's files directory
                    sqLiteDatabase.execSQL("UPDATE downloads SET FILE_PATH = REPLACE(FILE_PATH, ?, ?)", new Object[]{originalMaaS360PackageFilesDirPath, mContext.getFilesDir().getAbsolutePath()});
                    Maas360Logger.logUpgrade(LOG_TAG, "UPDATE_DOWNLOADS_TABLE_V4 sql executed");
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception exception) {
                    Maas360Logger.e(LOG_TAG, "Database table update error", exception);
                    Maas360Logger.logUpgrade(LOG_TAG, "Downloads Database table update error", exception);
                } finally {
                    sqLiteDatabase.endTransaction();
                }
            }

            if (currentVersion == 5) {
                try {
                    sqLiteDatabase.beginTransaction();
                    for (String alter : ALTER_DOWNLOADS_TABLE_V5) {
                        sqLiteDatabase.execSQL(alter);
                    }
                    Maas360Logger.logUpgrade(LOG_TAG, "ALTER_DOWNLOADS_TABLE_V5 sql executed");
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (SQLiteException sqliteException) {
                    Maas360Logger.e(LOG_TAG, "Database table update error", sqliteException);
                    Maas360Logger.logUpgrade(LOG_TAG, "Downloads Database table update error", sqliteException);
                } finally {
                    sqLiteDatabase.endTransaction();
                }
            }
        }
    }

    /**
     * These column names must match those read in DownloadInfo.loadFromCursor and written in
     * getContentValues.
     */
    private static final String CREATE_DOWNLOADS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "

        /**
         * Primary Key - Auto-incremented
         */
        + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "

        /**
         * Download URL for the resource
         */
        + "URL" + " TEXT NOT NULL, "

        /**
         * Location of the file to which the data needs to be saved
         */
        + "FILE_PATH" + " TEXT NOT NULL, "

        /**
         * Current state of the download
         */
        + "STATE" + " INTEGER NOT NULL, "

        /**
         * Time (as long value) at which the download has been scheduled
         */
        + "SCHEDULED_TIME" + " INTEGER NOT NULL, "

        /**
         * Should the download happen over WIFI only?
         */
        + "WIFI_ONLY" + " INTEGER NOT NULL, "

        /**
         * Disallow running the download when device is in roaming?
         */
        + "DISALLOW_ON_ROAMING" + " INTEGER NOT NULL, "

        /**
         * The total size of the file
         */
        + "TOTAL_BYTES" + " INTEGER NOT NULL, "

        /**
         * Number of bytes that has been completed for download
         */
        + "COMPLETED_BYTES" + " INTEGER, "

        /**
         * Display name to be shown to the user for the notifications/settings
         */
        + "DISPLAY_NAME" + " TEXT, "

        /**
         * Resource icon to be shown to the user
         */
        + "RESOURCE_ICON" + " INTEGER, "

        /**
         * Should the download be encrypted while downloading?
         */
        + "ENCRYPT_WHILE_DOWNLOADING" + " INTEGER NOT NULL, "

        /**
         * Current retry count
         */
        + "RETRY_COUNT" + " INTEGER NOT NULL, "

        /**
         * Contains the encryption key used to encrypt the downloaded file
         */
        + "ENCRYPTION_KEY" + " TEXT, "

        /**
         * Stores the error message returned from the last failed attempt
         */
        + "ERROR_MESSAGE" + " TEXT, "

        /**
         * Show in settings?
         */
        + "SHOW_IN_SETTINGS" + " INTEGER NOT NULL, "

        /**
         * Source tag to differentiate the downloads.
         */
        + "SOURCE_TAG" + " TEXT, "

        /**
         * Connection type
         */
        + "CONNECTION_TYPE" + " INTEGER NOT NULL, "

        /**
         * Stores the array of strings to be used for the specified connection type
         */
        + "CONNECTION_PARAMS" + " TEXT, "

        /**
         * Whether the content needs any post-processing
         */
        + "NEEDS_POST_PROCESSING" + " INTEGER NOT NULL, "

        /**
         * Does the download support resume? 1 = TRUE, 0 = FALSE
         */
        + "SUPPORTS_RESUME" + " INTEGER NOT NULL, "

        /**
         * When should the next retry attempt be done?
         */
        + "NEXT_RETRY_TIME" + " INTEGER NOT NULL, "

        /**
         * Tag of the post processor
         */
        + "POST_PROCESSOR_TAG" + " TEXT, "

        /**
         * Contains the initialization vector for encrypting the downloaded file
         */
        + "INITIALIZATION_VECTOR" + " TEXT, "

        /**
         * Size the source announced before the download began
         */
        + "EXPECTED_TOTAL_BYTES" + " INTEGER NOT NULL DEFAULT 0, "

        /**
         * Name of the file as the source calls it
         */
        + "FILE_NAME" + " TEXT, "

        /**
         * Protected and hidden flags of the file
         */
        + "EXTRA_BIT_FILE_TYPE" + " INTEGER NOT NULL DEFAULT 0 )";

    /**
     * The version 2 and 3 steps add the last two columns of CREATE_DOWNLOADS_TABLE, so upgraded
     * and fresh tables end up with the same columns.
     */
    private static final String ALTER_DOWNLOADS_TABLE_V2 = "ALTER TABLE " + TABLE_NAME + " ADD "
            + "POST_PROCESSOR_TAG" + " TEXT ";

    private static final String ALTER_DOWNLOADS_TABLE_V3 = "ALTER TABLE " + TABLE_NAME + " ADD "
            + "INITIALIZATION_VECTOR" + " TEXT ";

    /**
     * The version 5 step adds the columns the newer download code reads (DownloadRecord), the last
     * three of CREATE_DOWNLOADS_TABLE.
     */
    private static final String[] ALTER_DOWNLOADS_TABLE_V5 = {
            "ALTER TABLE " + TABLE_NAME + " ADD EXPECTED_TOTAL_BYTES INTEGER NOT NULL DEFAULT 0 ",
            "ALTER TABLE " + TABLE_NAME + " ADD FILE_NAME TEXT ",
            "ALTER TABLE " + TABLE_NAME + " ADD EXTRA_BIT_FILE_TYPE INTEGER NOT NULL DEFAULT 0 " };

    /**
     * Returns the ContentValues to be used for inserting into the Database
     * 
     * @param download
     * @return
     */
    public static ContentValues getContentValues(DownloadInfo download) {
        // Requires a non-null state, because STATE is written as its ordinal. URL and FILE_PATH
        // are NOT NULL columns, so they must also be set for an insert.
        ContentValues downloadContentValues = new ContentValues();

        // _id is always included, so an insert or update carries the object's own id.
        downloadContentValues.put("_id", download.getId());
        downloadContentValues.put("URL", download.getUrl());
        downloadContentValues.put("FILE_PATH", download.getFilePath());
        downloadContentValues.put("STATE", download.getState().ordinal());
        downloadContentValues.put("SCHEDULED_TIME", download.getScheduledTime());
        downloadContentValues.put("WIFI_ONLY", download.isWifiOnly() ? 1 : 0);
        downloadContentValues.put("DISALLOW_ON_ROAMING", download.isDisallowOnRoaming() ? 1 : 0);
        downloadContentValues.put("TOTAL_BYTES", download.getTotalBytes());
        downloadContentValues.put("COMPLETED_BYTES", download.getCompletedBytes());
        downloadContentValues.put("DISPLAY_NAME", download.getDisplayName());
        downloadContentValues.put("RESOURCE_ICON", download.getResourceIcon());
        downloadContentValues.put("ENCRYPT_WHILE_DOWNLOADING", download.isEncryptWhileDownloading() ? 1 : 0);
        downloadContentValues.put("RETRY_COUNT", download.getRetryCount());
        downloadContentValues.put("ENCRYPTION_KEY", download.getEncryptionKey());
        downloadContentValues.put("INITIALIZATION_VECTOR", download.getInitializationVector());
        downloadContentValues.put("ERROR_MESSAGE", download.getErrorMessage());
        downloadContentValues.put("SHOW_IN_SETTINGS", download.shouldShowInSettings() ? 1 : 0);
        downloadContentValues.put("SOURCE_TAG", download.getSourceTag());
        downloadContentValues.put("CONNECTION_TYPE", download.getConnectionType());
        Gson gson = new Gson();
        // A null array is written as the JSON text null, not as SQL NULL.
        String connectionParamsString = gson.toJson(download.getConnectionParams());
        downloadContentValues.put("CONNECTION_PARAMS", connectionParamsString);
        downloadContentValues.put("NEEDS_POST_PROCESSING", download.needsPostProcessing() ? 1 : 0);
        downloadContentValues.put("SUPPORTS_RESUME", download.supportsResume() ? 1 : 0);
        downloadContentValues.put("NEXT_RETRY_TIME", download.getNextRetryTime());
        // On insert, a null tag leaves the column NULL. On update, it keeps whatever tag the row
        // already has.
        if (download.getPostProcessorTag() != null) {
            // Only overwrite the stored post processor tag when one is set
            downloadContentValues.put("POST_PROCESSOR_TAG", download.getPostProcessorTag());
        }
        return downloadContentValues;
    }
}
