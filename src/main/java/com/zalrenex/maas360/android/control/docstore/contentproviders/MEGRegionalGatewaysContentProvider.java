/*
 * Stores regional gateway rows in a single SQLCipher table and serves them through the
 * content-provider interface. One URI addresses the whole table, and another picks rows by
 * SHARE_ID. query, delete and update accept both forms, while insert takes only the whole-table
 * form. onCreate must run first to set the static dbHelper. No change notifications are sent;
 * inserts, deletes and updates are only logged.
 */
package com.zalrenex.maas360.android.control.docstore.contentproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import unnamed.DocStoreDbHelper;
import unnamed.Logger3;

public class MEGRegionalGatewaysContentProvider extends ContentProvider {

    public static final String TAG = "MEGRegionalGatewaysContentProvider";
    public static final UriMatcher uriMatcher;

    /**
     * MEG_PROXY_INSERT is the code for the whole-table path and serves query, delete and update on
     * it as well as insert. MEG_PROXY_QUERY_ONLY_ONE is the numeric /# path.
     */
    private static final int MEG_PROXY_INSERT = 1;
    private static final int MEG_PROXY_QUERY_ONLY_ONE = 2;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI(
                "com.zalrenex.maas360.android.control.docstore.megregionalgateways.provider",
                "megregionalgateways",
                MEG_PROXY_INSERT
        );

        uriMatcher.addURI(
                "com.zalrenex.maas360.android.control.docstore.megregionalgateways.provider",
                "megregionalgateways/#",
                MEG_PROXY_QUERY_ONLY_ONE
        );
    }

    /**
     * Static and shared by every instance; null until onCreate has run.
     */
    public static DocStoreDbHelper dbHelper;


    @Override
    public boolean onCreate() {
        dbHelper = DocStoreDbHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String whereClause = selection;
        int uriCode = uriMatcher.match(uri);

        String tableName = "megregionalgateways";
        switch (uriCode) {
            case MEG_PROXY_QUERY_ONLY_ONE:
                // Rows are picked by SHARE_ID, not _id. For example, .../megregionalgateways/12
                // with selection x=? gives SHARE_ID=12 AND (x=?).
                whereClause =
                        "SHARE_ID" + "=" + uri.getPathSegments().get(1);
                if (selection != null) {
                    whereClause += " AND (" + selection + ")";
                }
                break;
            case MEG_PROXY_INSERT:
                break;
            // An unmatched URI returns null instead of a cursor.
            default:
                return null;
        }
        return db.query(tableName, null, whereClause, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int uriCode = uriMatcher.match(uri);
        String tableName = "megregionalgateways";

        switch (uriCode) {
            case MEG_PROXY_INSERT:
                long insertId = db.insert(tableName, null, values);
                // The id is logged before the check, so a failed insert logs -1.
                Logger3.info(TAG, "Inserted entry in MEG REgional gateways table for id: " + insertId);
                if (insertId != -1) {
                    return ContentUris.withAppendedId(uri, insertId);
                }
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String whereClause = selection;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int uriCode = uriMatcher.match(uri);

        String tableName = "megregionalgateways";

        switch (uriCode) {
            case MEG_PROXY_QUERY_ONLY_ONE:
                whereClause =
                        "SHARE_ID" + "=" + uri.getPathSegments().get(1);
                if (selection != null) {
                    whereClause += " AND (" + selection + ")";
                }
                // fall through
            case MEG_PROXY_INSERT:
                // Reached directly for the whole-table URI with the caller's selection unchanged.
                // A null selection leaves the where clause null, which deletes every row.
                int rowsAffected = db.delete(tableName, whereClause, selectionArgs);
                Logger3.info(TAG, "Deleted " + rowsAffected + " entries from MEG Regional Gateway table");
                return rowsAffected;
            default:
                break;
        }
        // Unmatched URIs delete nothing and return 0.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String whereClause = selection;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int uriCode = uriMatcher.match(uri);

        String tableName = "megregionalgateways";

        switch (uriCode) {
            case MEG_PROXY_QUERY_ONLY_ONE:
                whereClause =
                        "SHARE_ID" + "=" + uri.getPathSegments().get(1);
                if (selection != null) {
                    whereClause += " AND (" + selection + ")";
                }
                // fall through
            case MEG_PROXY_INSERT:
                // As with delete, a null selection on the whole-table URI updates every row.
                // Unmatched URIs return 0 below.
                int rowsAffected = db.update(tableName, values, whereClause, selectionArgs);
                Logger3.info(TAG, "Updated " + rowsAffected + " entries in MEG Regional Gateways table");
                return rowsAffected;
            default:
                break;
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
