/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.Cursor (not the real library): an android.database.Cursor
 * as the legacy SQLCipher API names it. Cursors here come from plain SQLite (no encryption).
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
