/*
 * Stand-in for SQLCipher for Android's net.zetetic.database.sqlcipher.SQLiteConnection (not the real library):
 * the connection a SQLiteDatabaseHook gets. Statements are handed on to the plain Android database behind it
 * (no encryption; SQLCipher's cipher PRAGMAs are unknown to plain SQLite, which ignores them and returns no row).
 */
package net.zetetic.database.sqlcipher;

import android.database.Cursor;
import android.os.CancellationSignal;

public final class SQLiteConnection {

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteConnection(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** Runs a statement of any kind, stepping through whatever rows it returns. */
    public void executeRaw(String sql, Object[] bindArgs, CancellationSignal cancellationSignal) {
        Cursor cursor = db.rawQuery(sql, toStrings(bindArgs), cancellationSignal);
        try {
            while (cursor.moveToNext()) {
                // step through every row
            }
        } finally {
            cursor.close();
        }
    }

    /** Runs a statement and returns the first column of its first row, or null when it returns none. */
    public String executeForString(String sql, Object[] bindArgs, CancellationSignal cancellationSignal) {
        Cursor cursor = db.rawQuery(sql, toStrings(bindArgs), cancellationSignal);
        try {
            return cursor.moveToFirst() && cursor.getColumnCount() > 0 ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static String[] toStrings(Object[] bindArgs) {
        if (bindArgs == null) {
            return null;
        }
        String[] args = new String[bindArgs.length];
        for (int i = 0; i < bindArgs.length; i++) {
            args[i] = bindArgs[i] == null ? null : String.valueOf(bindArgs[i]);
        }
        return args;
    }
}
