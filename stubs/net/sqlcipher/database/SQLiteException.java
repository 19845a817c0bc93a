/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteException (not the real library): the error
 * the legacy SQLCipher API throws. The stand-in database turns the plain Android SQLite errors into this type,
 * keeping the message; it extends Android's SQLiteException so either catch sees it.
 */
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {

    public SQLiteException() {
        super();
    }

    public SQLiteException(String error) {
        super(error);
    }

    public SQLiteException(String error, Throwable cause) {
        super(error, cause);
    }

    static SQLiteException from(android.database.sqlite.SQLiteException e) {
        if (e instanceof SQLiteException) {
            return (SQLiteException) e;
        }
        return new SQLiteException(e.getMessage(), e);
    }
}
