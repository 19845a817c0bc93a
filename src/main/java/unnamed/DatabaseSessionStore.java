package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * AnalyticsSessionStore over the session table of the analytics database.
 */
public class DatabaseSessionStore implements AnalyticsSessionStore {

    public static final String TAG = "DatabaseSessionStore";

    public final AnalyticsDatabaseHelper dbHelper;

    public DatabaseSessionStore(AnalyticsDatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /** Replaces the value kept under key. */
    @Override
    public void put(String key, String value) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("value", value);
            if (database.update("session_table", values, "key = ?", new String[]{key}) == 0) {
                values.put("key", key);
                database.insert("session_table", null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** The text kept under key, or null when there is none. */
    public String get(String key) {
        Cursor cursor = dbHelper.getReadableDatabase().query("session_table", new String[]{"value"},
                "key = ?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public long getLong(String key) {
        return Long.parseLong(get(key));
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    @Override
    public void clear() {
        Logger3.info(TAG, "Deleting all session data");
        dbHelper.getWritableDatabase().delete("session_table", null, null);
    }
}
