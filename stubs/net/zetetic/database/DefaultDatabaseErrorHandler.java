/*
 * Stand-in for SQLCipher for Android's net.zetetic.database.DefaultDatabaseErrorHandler (not the real library).
 * Like the real one, it deletes a corrupt database's file (and its journal files) so it is made anew on the
 * next open; an in-memory database is left alone.
 */
package net.zetetic.database;

import java.io.File;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public final class DefaultDatabaseErrorHandler implements DatabaseErrorHandler {

    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        String path = dbObj.getPath();
        try {
            dbObj.close();
        } catch (RuntimeException ignored) {
            // the file goes anyway
        }
        if (path == null || ":memory:".equalsIgnoreCase(path.trim())) {
            return;
        }
        for (String suffix : new String[] {"", "-journal", "-shm", "-wal"}) {
            new File(path + suffix).delete();
        }
    }
}
