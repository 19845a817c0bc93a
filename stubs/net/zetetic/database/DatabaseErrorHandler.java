/*
 * Stand-in for SQLCipher for Android's net.zetetic.database.DatabaseErrorHandler (not the real library):
 * the callback a database calls when it finds its file corrupt.
 */
package net.zetetic.database;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public interface DatabaseErrorHandler {

    void onCorruption(SQLiteDatabase dbObj);
}
