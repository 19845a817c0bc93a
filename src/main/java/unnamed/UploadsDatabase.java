/*
 * Manages the encrypted uploads table. onCreate builds the full current schema. onUpgrade steps
 * through each version after the old one and applies that version's migration in its own
 * transaction. toContentValues maps a DownloadItem to the table's columns for writing, and
 * mContext is kept so the version-2 step can rewrite stored file paths.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.google.gson.Gson;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public class UploadsDatabase extends EncryptedDatabaseHelper {

    public static final String TAG = UploadsDatabase.class.getSimpleName();

    public UploadsDatabase(Context context) {
        // Default database file and schema version 4, the highest version onUpgrade handles.
        this(context, "_uploads.db", null, 4);
    }

    /**
     * Creates a new helper object to manage the uploads database.
     *
     * @param context Context to use to open or create the database
     * @param name Name of the database file
     * @param factory An optional cursor factory, or null for default
     * @param version Version of the database schema
     */
    public UploadsDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Kept for onUpgrade, which reads the files directory and package name.
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // On SQLiteException the error is only logged; without setTransactionSuccessful,
        // endTransaction rolls the work back.
        try {
            db.beginTransaction();
            db.execSQL("CREATE TABLE IF NOT EXISTS uploads ( _id INTEGER PRIMARY KEY AUTOINCREMENT, URL TEXT NOT NULL, FILE_PATH TEXT NOT NULL, STATE INTEGER NOT NULL, SCHEDULED_TIME INTEGER NOT NULL, WIFI_ONLY INTEGER NOT NULL, DISALLOW_ON_ROAMING INTEGER NOT NULL, COMPLETED_BYTES INTEGER, DISPLAY_NAME TEXT, RESOURCE_ICON INTEGER, DECRYPT_WHILE_UPLOADING INTEGER NOT NULL, RETRY_COUNT INTEGER NOT NULL, ENCRYPTION_INFO TEXT, ERROR_MESSAGE TEXT, SHOW_IN_SETTINGS INTEGER NOT NULL, SOURCE_TAG TEXT, CONNECTION_TYPE INTEGER NOT NULL, CONNECTION_PARAMS TEXT, SUPPORTS_RESUME INTEGER NOT NULL, NEXT_RETRY_TIME INTEGER NOT NULL, FILE_NAME TEXT, EXTRA_BIT_FILE_TYPE INTEGER NOT NULL DEFAULT 0 )");
            // Runs inside the transaction, so a failure here also leaves the table uncreated.
            updateKeyStatusAfterSetup();
            db.setTransactionSuccessful();
        } catch (SQLiteException exception) {
            Log.e(TAG, "Database table creation error", exception);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Pre-incrementing runs the step for each version being reached: upgrading 1 to 4 runs
        // steps 2, 3 and 4, and 3 to 4 runs only step 4.
        while (++oldVersion <= newVersion) {
            if (oldVersion == 2) {
                try {
                    db.beginTransaction();
                    // With files dir /x/a.b/files, package a.b and installed app c.d, the old
                    // prefix /x/c.d/files is replaced by /x/a.b/files in every FILE_PATH.
                    String newAppId = MaaS360SDKContextWrapper.getSharedInstance(false).getInstalledMaaSAppPackageName();
                    String oldFilePathPackage =
                            mContext.getFilesDir().getAbsolutePath().replace(mContext.getPackageName(), newAppId);
                    String newFilePath = mContext.getFilesDir().getAbsolutePath();
                    db.execSQL("UPDATE uploads SET FILE_PATH = REPLACE(FILE_PATH, ?, ?)", new Object[] {oldFilePathPackage, newFilePath});
                    Logger.info(TAG, "UPDATE_UPLOADS_TABLE_V2 sql executed");
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    Logger.warnWithException(TAG, ex, "Uploads Database table update error");
                    // Failures are logged and rolled back, and the loop still goes on to later
                    // steps.
                    Logger.error(TAG, "Uploads Database table update error", ex);
                } finally {
                    db.endTransaction();
                }
            }
            if (oldVersion == 3) {
                onDatabaseOpened(db);
            }

            if (oldVersion == 4) {
                try {
                    db.beginTransaction();
                    // Adds the two columns onCreate already defines; the default 0 lets the NOT
                    // NULL column be added to existing rows.
                    db.execSQL("ALTER TABLE uploads ADD FILE_NAME TEXT ");
                    db.execSQL("ALTER TABLE uploads ADD EXTRA_BIT_FILE_TYPE INTEGER NOT NULL DEFAULT 0 ");
                    Logger.info(TAG, "UPDATE_UPLOADS_TABLE_V2 sql executed");
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    Logger.warnWithException(TAG, ex, "Uploads Database table update error");
                    Logger.error(TAG, "Uploads Database table update error", ex);
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Booleans become 1 or 0 and STATE stores the enum ordinal, so reordering that enum changes
     * what stored rows mean. ENCRYPTION_INFO is an empty string when absent, while
     * CONNECTION_PARAMS is always passed through Gson.
     */
    public static ContentValues toContentValues(DownloadItem download) {
        final ContentValues values = new ContentValues();
        values.put("_id", download.getId());
        values.put("URL", download.getUrl());
        values.put("FILE_PATH", download.getFilePath());
        values.put("STATE", download.getState().ordinal());
        values.put("SCHEDULED_TIME", download.getScheduledTime());
        values.put("WIFI_ONLY", download.isWifiOnly() ? 1 : 0);
        values.put("DISALLOW_ON_ROAMING", download.isDisallowOnRoaming() ? 1 : 0);
        values.put("COMPLETED_BYTES", download.getCompletedBytes());
        values.put("DISPLAY_NAME", download.getDisplayName());
        values.put("DECRYPT_WHILE_UPLOADING", download.isDecryptWhileUploading() ? 1 : 0);
        values.put("RETRY_COUNT", download.getRetryCount());
        if (download.getEncryptionInfo() != null) {
            values.put("ENCRYPTION_INFO", new Gson().toJson(download.getEncryptionInfo()));
        } else {
            values.put("ENCRYPTION_INFO", "");
        }
        values.put("ERROR_MESSAGE", download.getErrorMessage());
        values.put("SHOW_IN_SETTINGS", download.isShowInSettings() ? 1 : 0);
        values.put("SOURCE_TAG", download.getSourceTag());
        values.put("CONNECTION_TYPE", download.getConnectionType());
        values.put("CONNECTION_PARAMS", new Gson().toJson(download.getConnectionParams()));
        values.put("SUPPORTS_RESUME", download.isSupportsResume() ? 1 : 0);
        values.put("NEXT_RETRY_TIME", download.getNextRetryTime());
        values.put("EXTRA_BIT_FILE_TYPE", download.getExtraBitFileType());
        values.put("FILE_NAME", download.getFileName());
        return values;
    }

    public final Context mContext;
}
