/*
 * Opens SQLCipher databases with a key held in a static field that every helper instance shares.
 * The key is filled on first use from the app start-up data map, or by an outside call to
 * cacheDBKey. Both database getters make at most two attempts. A first failure whose message is
 * "not an error" waits one second and retries; any other failure goes to handleDBOpenFailure and
 * is rethrown. That handler wipes app data and kills the process only when the message says the
 * file is encrypted or is not a database.
 */
package com.zalrenex.maas360.android.utilities;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.dlpsdk.MaaS360DLPSDKUtils;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Base class to open SQLCipher Databases. Caters to providing encryption key
 */
public abstract class MaaS360SQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Static, so one key serves all subclasses; getDBKey queries the start-up data again whenever
     * this is null or empty.
     */
    private static String dbKey;
    private Context mContext;

    private static final String loggerName = MaaS360SQLiteOpenHelper.class.getSimpleName();

    public MaaS360SQLiteOpenHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.mContext = context;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase sqLiteDatabase = null;
        // Two passes: the retry branch needs i < 1, so on the second pass any exception takes the
        // else branch and is thrown, and a success returns.
        for (int i = 0; i < 2; i++) {
            try {
                sqLiteDatabase = getReadableDatabase(getDBKey());
            } catch (SQLiteException e) {
                String errorMessage = e.getMessage();
                // Only this exact message, case ignored, is treated as a database not yet ready; a
                // null, empty or different message fails at once.
                if (i < 1 && !TextUtils.isEmpty(errorMessage)
                        && "not an error".equalsIgnoreCase(errorMessage)) {
                    Maas360Logger
                            .e(loggerName,
                                    "Not an error while getting database, possibly db is not ready. Will sleep for 1 second before another final attempt");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        Maas360Logger.e(loggerName, "Sleep interrupted", e1);
                    }
                    continue;
                } else {
                    // The handler runs before the rethrow, so for an encrypted or foreign file the
                    // process is killed and the throw is not reached.
                    handleDBOpenFailure(e);
                    throw e;
                }
            }
            return sqLiteDatabase;
        }
        Maas360Logger.e(loggerName, "Should never come here, expect db issues all over app");
        return sqLiteDatabase;
    }
    
    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase sqLiteDatabase = null;
        // Same two-attempt retry as getReadableDatabase, using the writable open.
        for (int i = 0; i < 2; i++) {
            try {
                sqLiteDatabase = getWritableDatabase(getDBKey());
            } catch (SQLiteException e) {
                String errorMessage = e.getMessage();
                if (i < 1 && !TextUtils.isEmpty(errorMessage)
                        && "not an error".equalsIgnoreCase(errorMessage)) {
                    Maas360Logger
                            .e(loggerName,
                                    "Not an error while getting database, possibly db is not ready. Will sleep for 1 second before another final attempt");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        Maas360Logger.e(loggerName, "Sleep interrupted", e1);
                    }
                    continue;
                } else {
                    handleDBOpenFailure(e);
                    throw e;
                }
            }
            return sqLiteDatabase;
        }
        Maas360Logger.e(loggerName, "Should never come here, expect db issues all over app");
        return sqLiteDatabase;
    }

    private String getDBKey() {
        if (TextUtils.isEmpty(dbKey)) {
            try {
                Map<String, String> startUpData = DocsBaseProjectUtils.queryForAppStartUpData(mContext);
                cacheDBKey(startUpData);
            } catch (Exception e) {
                Maas360Logger.e(loggerName, e);
                // Return null so that the DB open returns appropriate exception
                return null;
            }            
        }
        return dbKey;
    }
    
    /**
     * Common method to set db key map and throw exception if key is not found.
     * 
     * @param startUpData
     *            StartUp map.
     * @return boolean true for success.
     */
    public static boolean cacheDBKey(Map<String, String> startUpData) {
        if (startUpData == null || startUpData.size() == 0) {
            Maas360Logger.e(loggerName, "Start Up Data null while setting DB Key.");
            throw new IllegalStateException("Empty start up data");
        }
        
        // The field is assigned before the check, so a missing key leaves it null or empty and the
        // next getDBKey call looks it up again.
        dbKey = startUpData.get("APP_DB_KEY");
        if (TextUtils.isEmpty(dbKey)) {
            throw new IllegalStateException("Empty dbkey");
        }
        
        return true;
    }
    
    public void handleDBOpenFailure(SQLiteException ex) {
        Maas360Logger.e(loggerName, "exception while getting database " + ex);
        String errorMsg = ex.getMessage();
        // Only this message leads to the wipe; any other message is just logged as a warning.
        if (!TextUtils.isEmpty(errorMsg)
                && "file is encrypted or is not a database".equalsIgnoreCase(errorMsg)) {
            handleMaaSInvalidState();
        } else {
            Maas360Logger.w(loggerName, "Error message does not satisfy criteria for wipe");
        }
    }

    public void handleMaaSInvalidState() {

        // Notifications are cancelled and data is wiped before the kill, since nothing after
        // killProcess runs. The cancel reaches only notifications that Maas360NotificationManager
        // tracks under the "DOCS" type in this process.
        Maas360NotificationManager.cancelAll((NotificationManager) mContext
                .getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE),
                "DOCS");
        MaaS360DLPSDKUtils.wipeAppData(mContext.getApplicationContext());
        Maas360Logger.e(loggerName, "Process kill requested");
        android.os.Process.killProcess(android.os.Process.myPid());

    }

}
