/*
 * Read-only view of the favouriteFiles table. query ignores the URI and projection and returns
 * every column filtered by the caller's selection. insert, update and delete change nothing and
 * return null or 0.
 */
package com.zalrenex.maas360.android.control.docstore.contentproviders;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import unnamed.DocStoreDbHelper;

public class FavouritesContentProvider extends BaseContentProvider {

    /**
     * Static, so every instance shares it; it is assigned in onCreate, and query needs it set
     * first.
     */
    public static DocStoreDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = DocStoreDbHelper.getInstance(this.getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db.query("favouriteFiles", null, selection, selectionArgs, null,
                null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
