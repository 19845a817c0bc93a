/*
 * Opens a SQLCipher database through the app's open helper. On first creation it builds the
 * keystore and userprofile tables inside one transaction. Upgrades do nothing.
 */
package com.zalrenex.maas360.android.control.docstore.db;

import android.content.Context;

import com.zalrenex.maas360.android.utilities.MaaS360SQLiteOpenHelper;
import com.zalrenex.maas360.util.Maas360Logger;

import net.sqlcipher.database.SQLiteDatabase;

public class SQLiteDatabaseUtils extends MaaS360SQLiteOpenHelper {

    private static final String loggerName = SQLiteDatabaseUtils.class.getSimpleName();

    /**
     * Highest schema step that onCreate replays; it is separate from the version passed to the
     * constructor.
     */
    private static final int VERSION = 1;

    public SQLiteDatabaseUtils(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Maas360Logger.i(loggerName,"Creating database " + database.getPath()+ " v:" + database.getVersion());
        try {
            database.beginTransaction();
            // Each step from 1 to VERSION runs in order, so a step added as another case would
            // also run on a fresh database.
            for (int version = 1; version <= VERSION; version++) {
                switch (version) {
                    case 1:
                        if (database.isOpen()) {
                            database.execSQL(DatabaseConstants.V1_CREATE_KEY_STORE_TABLE);
                            database.execSQL("CREATE TABLE IF NOT EXISTS userprofile(key text,value text, PRIMARY KEY (key));");
                        }
                        break;

                    default:
                        break;
                }
            }
            // If any statement throws, this is skipped, so endTransaction in finally rolls back
            // both tables and the error is only logged.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Maas360Logger.e(loggerName,e);
        } finally {
            database.endTransaction();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
                          int newVersion) {
    }

}
