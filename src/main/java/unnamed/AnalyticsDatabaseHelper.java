package unnamed;

import android.content.Context;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * Encrypted database of the analytics SDK: the event table (SqliteEventStore) and the key-value
 * session table (DatabaseSessionStore).
 */
public class AnalyticsDatabaseHelper extends EncryptedDatabaseHelper {

    private static final String CREATE_EVENT_TABLE = "CREATE TABLE IF NOT EXISTS event_table ( _id INTEGER PRIMARY KEY AUTOINCREMENT, epoch_time INTEGER NOT NULL, name TEXT NOT NULL, count INTEGER NOT NULL, sum INTEGER NOT NULL, segmentation TEXT )";

    private static final String CREATE_SESSION_TABLE = "CREATE TABLE IF NOT EXISTS session_table ( key TEXT PRIMARY KEY, value TEXT )";

    public AnalyticsDatabaseHelper(Context context) {
        super(context, "_analytics.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_EVENT_TABLE);
        db.execSQL(CREATE_SESSION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}
