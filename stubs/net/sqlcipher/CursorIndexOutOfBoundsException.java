/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.CursorIndexOutOfBoundsException (not the real library):
 * thrown for a read at a cursor position outside the result.
 */
package net.sqlcipher;

public class CursorIndexOutOfBoundsException extends IndexOutOfBoundsException {

    public CursorIndexOutOfBoundsException(int index, int size) {
        super("Index " + index + " requested, with a size of " + size);
    }

    public CursorIndexOutOfBoundsException(String message) {
        super(message);
    }
}
