/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.CursorWrapper (not the real library): gives a cursor of
 * the plain Android database the legacy SQLCipher Cursor type; every call is handed on to it.
 */
package net.sqlcipher;

public class CursorWrapper extends android.database.CursorWrapper implements Cursor {

    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
