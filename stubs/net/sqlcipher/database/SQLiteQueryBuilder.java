/*
 * Stand-in for SQLCipher for Android's legacy net.sqlcipher.database.SQLiteQueryBuilder (not the real library):
 * android.database.sqlite.SQLiteQueryBuilder (tables, where, projection map) whose query takes the stand-in
 * database, runs on the plain Android database behind it (no encryption) and gives a net.sqlcipher.Cursor.
 */
package net.sqlcipher.database;

import net.sqlcipher.Cursor;
import net.sqlcipher.CursorWrapper;

public class SQLiteQueryBuilder extends android.database.sqlite.SQLiteQueryBuilder {

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
            String groupBy, String having, String sortOrder) {
        try {
            return new CursorWrapper(query(db.getDelegate(), projectionIn, selection, selectionArgs, groupBy,
                    having, sortOrder));
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.from(e);
        }
    }
}
