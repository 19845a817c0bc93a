/*
 * Stand-in for SQLCipher for Android's net.zetetic.database.sqlcipher.SQLiteQueryBuilder (not the real library):
 * android.database.sqlite.SQLiteQueryBuilder (tables, where, projection map) whose query takes the stand-in
 * database and runs on the plain Android database behind it (no encryption).
 */
package net.zetetic.database.sqlcipher;

import android.database.Cursor;

public class SQLiteQueryBuilder extends android.database.sqlite.SQLiteQueryBuilder {

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
            String groupBy, String having, String sortOrder) {
        return query(db.getDelegate(), projectionIn, selection, selectionArgs, groupBy, having, sortOrder);
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
            String groupBy, String having, String sortOrder, String limit) {
        return query(db.getDelegate(), projectionIn, selection, selectionArgs, groupBy, having, sortOrder, limit);
    }
}
