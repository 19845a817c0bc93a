/*
 * Stand-in for SQLCipher for Android's legacy net.sqlcipher.database.SQLiteOpenHelper (not the real library).
 * Opening, version checks and the create/upgrade/open callbacks are handed on to
 * android.database.sqlite.SQLiteOpenHelper (under Robolectric: its SQLite). The password given to
 * getReadableDatabase/getWritableDatabase is taken and NOT applied: the database file is NOT encrypted.
 * Open failures come out as net.sqlcipher's SQLiteException; an open without a key (null) fails, as callers
 * expect. An empty key means an unkeyed database, as in SQLCipher.
 */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase wrapped;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onOpen(wrap(db));
            }
        };
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (wrapped == null || wrapped.getDelegate() != db) {
            wrapped = new SQLiteDatabase(db);
        }
        return wrapped;
    }

    /** Opens for writing; the password is not applied (no encryption in this stand-in). */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (password == null) {
            throw new SQLiteException("no key given for database " + helper.getDatabaseName());
        }
        try {
            return wrap(helper.getWritableDatabase());
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    /** Opens for reading; the password is not applied (no encryption in this stand-in). */
    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        if (password == null) {
            throw new SQLiteException("no key given for database " + helper.getDatabaseName());
        }
        try {
            return wrap(helper.getReadableDatabase());
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }

    /** Opens for writing with the empty key, i.e. unkeyed. */
    public SQLiteDatabase getWritableDatabase() {
        return getWritableDatabase("");
    }

    /** Opens for reading with the empty key, i.e. unkeyed. */
    public SQLiteDatabase getReadableDatabase() {
        return getReadableDatabase("");
    }

    public synchronized void close() {
        helper.close();
        wrapped = null;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }
}
