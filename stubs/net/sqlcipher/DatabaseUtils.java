/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.DatabaseUtils (not the real library):
 * hands the helpers on to android.database.DatabaseUtils.
 */
package net.sqlcipher;

public class DatabaseUtils {

    /** Quotes a string as an SQL literal ('' for each quote), as android.database.DatabaseUtils does. */
    public static String sqlEscapeString(String value) {
        return android.database.DatabaseUtils.sqlEscapeString(value);
    }
}
