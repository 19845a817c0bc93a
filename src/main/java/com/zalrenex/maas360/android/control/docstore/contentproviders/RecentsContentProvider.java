/*
 * Gives content-URI access to the recentTable of the document store database through the shared
 * DocStoreDbHelper set in onCreate. Every operation works on recentTable with the caller's
 * selection passed through unchanged, whatever URI is given, and none of them sends change
 * notifications.
 */
package com.zalrenex.maas360.android.control.docstore.contentproviders;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import unnamed.DocStoreDbHelper;

public class RecentsContentProvider extends BaseContentProvider {

    /**
     * Registers a single path, recentTable, but no method here consults the matcher.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.recents.provider", "recentTable", 1);
    }

    public static DocStoreDbHelper helper;

    @Override
    public boolean onCreate() {
        helper = DocStoreDbHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Filtering and order come only from the caller's selection, arguments and sortOrder.
        return db.query("recentTable", null, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = -1;
        SQLiteDatabase db = helper.getWritableDatabase();
        // A failed insert returns -1 and the method yields null; otherwise the id is appended to
        // the given URI, e.g. id 3 gives .../recentTable/3.
        id = db.insert("recentTable", null, values);
        if (id != -1) {
            return ContentUris.withAppendedId(uri, id);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null selection removes every row, and the return value is the number of rows deleted.
        return db.delete("recentTable", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.update("recentTable", values, selection, selectionArgs);
    }

}
