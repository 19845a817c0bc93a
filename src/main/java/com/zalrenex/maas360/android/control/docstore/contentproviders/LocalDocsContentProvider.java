/*
 * Exposes local-document file and directory tables through the content-provider interface. The
 * table is picked from the URI path, and a path ending in a number narrows the operation to that
 * _id. All operations read the static dbHelper that onCreate sets, so onCreate must run first.
 * Deleting files first reads the targeted rows to cancel their downloads and remove local copies,
 * then deletes them; no sync cancellation is done. Inserts notify listeners on success, while
 * deletes and updates notify only when at least one row changed.
 */
package com.zalrenex.maas360.android.control.docstore.contentproviders;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import unnamed.ChangeNotifier;
import unnamed.DocStoreDbHelper;
import unnamed.DownloadManager;

public class LocalDocsContentProvider extends BaseContentProvider {

    /**
     * Matches authority and path to the codes below; an unmatched path gives NO_MATCH, which no
     * switch handles.
     */
    public static final UriMatcher uriMatcher;
    /**
     * Static and shared across instances; null until onCreate has run.
     */
    public static DocStoreDbHelper dbHelper;

    /**
     * In this class files take codes 1 and 2 and directories 3 and 4. The /# forms select a single
     * _id.
     */
    private static final int LOCALDOCS_QUERY_ALL_FILES = 1;
    private static final int LOCALDOCS_QUERY_ONE_FILE = 2;
    private static final int LOCALDOCS_QUERY_ALL_DIRS = 3;
    private static final int LOCALDOCS_QUERY_ONE_DIR = 4;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI(
                "com.zalrenex.maas360.android.control.docstore.localdocs.provider",
                "LocalDocsFiles",
                LOCALDOCS_QUERY_ALL_FILES);

        // # only accepts digits, so the get(1) calls always read a numeric id, such as 5 in
        // LocalDocsFiles/5.
        uriMatcher.addURI(
                "com.zalrenex.maas360.android.control.docstore.localdocs.provider",
                "LocalDocsFiles/#",
                LOCALDOCS_QUERY_ONE_FILE);

        uriMatcher.addURI(
                "com.zalrenex.maas360.android.control.docstore.localdocs.provider",
                "LocalDocsDirs",
                LOCALDOCS_QUERY_ALL_DIRS);

        uriMatcher.addURI(
                "com.zalrenex.maas360.android.control.docstore.localdocs.provider",
                "LocalDocsDirs/#",
                LOCALDOCS_QUERY_ONE_DIR);

    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = DocStoreDbHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String tableName = null;

        String whereClause = selection;
        int uriCode = uriMatcher.match(uri);

        switch (uriCode) {
            case LOCALDOCS_QUERY_ALL_FILES:
                tableName = "LocalDocsFiles";
                break;
            case LOCALDOCS_QUERY_ONE_FILE:
                // For .../LocalDocsFiles/5 with selection name=?, this builds _id=5 AND (name=?).
                // selectionArgs still line up because the id takes no placeholder.
                whereClause =
                        BaseColumns._ID + "=" + uri.getPathSegments().get(1);
                if (selection != null) {
                    whereClause += " AND (" + selection + ")";
                }
                tableName = "LocalDocsFiles";
                break;
            case LOCALDOCS_QUERY_ALL_DIRS:
                tableName = "LocalDocsDirs";
                break;
            case LOCALDOCS_QUERY_ONE_DIR:
                whereClause =
                        BaseColumns._ID + "=" + uri.getPathSegments().get(1);
                if (selection != null) {
                    whereClause += " AND (" + selection + ")";
                }
                tableName = "LocalDocsDirs";
                break;
        }

        // The caller's projection is passed through, so the cancelTransfers cursor holds only
        // _downloadMgrID and _localFilePath.
        return db.query(tableName, projection, whereClause, selectionArgs, null, null, sortOrder);
    }

    /**
     * Only the two whole-table URIs insert. db.insert returning -1 means failure, and null is
     * returned without notifying anyone.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int uriCode = uriMatcher.match(uri);
        long insertId = -1;
        switch (uriCode) {
            case LOCALDOCS_QUERY_ALL_FILES:
                insertId = db.insert("LocalDocsFiles", null, values);
                if (insertId != -1) {
                    ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.LOCAL_DOCS);
                    return ContentUris.withAppendedId(uri, insertId);
                }
                break;
            case LOCALDOCS_QUERY_ALL_DIRS:
                insertId = db.insert("LocalDocsDirs", null, values);
                if (insertId != -1) {
                    ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.LOCAL_DOCS);
                    return ContentUris.withAppendedId(uri, insertId);
                }
                break;
        }

        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName = null;
        int uriCode = uriMatcher.match(uri);
        switch (uriCode) {
            // Directory rows get no download or local-file cleanup.
            case LOCALDOCS_QUERY_ALL_DIRS:
                tableName = "LocalDocsDirs";
                break;
            case LOCALDOCS_QUERY_ONE_DIR:
                String whereClause =
                        BaseColumns._ID + "=" + uri.getPathSegments().get(1);
                if (selection == null) {
                    selection = whereClause;
                } else {
                    selection = whereClause + " AND (" + selection + ")";
                }
                tableName = "LocalDocsDirs";
                break;
            case LOCALDOCS_QUERY_ALL_FILES:
                // Must run before db.delete, since it queries the rows to learn which downloads
                // and files to clear.
                cancelTransfers(uri, selection, selectionArgs);
                tableName = "LocalDocsFiles";
                break;
            case LOCALDOCS_QUERY_ONE_FILE:
                whereClause =
                        BaseColumns._ID + "=" + uri.getPathSegments().get(1);
                if (selection == null) {
                    selection = whereClause;
                } else {
                    selection = whereClause + " AND (" + selection + ")";
                }
                // The selection already carries the id, so query adds it again, giving _id=5 AND
                // (_id=5 AND (...)). This still matches the same row.
                cancelTransfers(uri, selection, selectionArgs);
                tableName = "LocalDocsFiles";
                break;

        }
        int deleteRows = db.delete(tableName, selection, selectionArgs);

        // Listeners hear nothing when the filter matched no rows. For example, deleting
        // .../LocalDocsFiles/99 when no row 99 exists returns 0 silently.
        if (deleteRows > 0) {
            ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.LOCAL_DOCS);
        }
        return deleteRows;
    }

    /**
     * Table and filter choice match query, with the caller's selection variable overwritten by the
     * combined filter.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int uriCode = uriMatcher.match(uri);
        String tableName = null;
        switch (uriCode) {
            case LOCALDOCS_QUERY_ALL_DIRS:
                tableName = "LocalDocsDirs";
                break;
            case LOCALDOCS_QUERY_ALL_FILES:
                tableName = "LocalDocsFiles";
                break;
            case LOCALDOCS_QUERY_ONE_DIR:
                String whereClause =
                        BaseColumns._ID + "=" + uri.getPathSegments().get(1);
                if (selection == null) {
                    selection = whereClause;
                } else {
                    selection = whereClause + " AND (" + selection + ")";
                }
                tableName = "LocalDocsDirs";
                break;
            case LOCALDOCS_QUERY_ONE_FILE:
                whereClause =
                        BaseColumns._ID + "=" + uri.getPathSegments().get(1);
                if (selection == null) {
                    selection = whereClause;
                } else {
                    selection = whereClause + " AND (" + selection + ")";
                }
                tableName = "LocalDocsFiles";
                break;
        }
        int rowsUpdated = db.update(tableName, values, selection, selectionArgs);
        // Only when rows changed are both the local-docs and the favourites listeners told.
        if (rowsUpdated > 0) {
            ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.LOCAL_DOCS);
            ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.FAVOURITES);
        }
        return rowsUpdated;
    }

    // Cancels running downloads and removes local copies of the rows about to be deleted.
    private void cancelTransfers(Uri uri, String selection, String[] selectionArgs) {
        // The query runs outside the try, so if it throws there is no cursor to close; once it
        // returns, finally closes it.
        Cursor c = query(uri, new String[]{
                "_downloadMgrID",
                "_localFilePath"
        }, selection, selectionArgs, null);
        try {
            if (c != null) {
                while (c.moveToNext()) {
                    long downloadID = c.getInt(c.getColumnIndex("_downloadMgrID"));
                    String localFilePath = c.getString(c.getColumnIndex("_localFilePath"));

                    // Only ids above zero are treated as a download to cancel. The local file is
                    // removed for every row regardless.
                    if (downloadID > 0) {
                        DownloadManager.getInstance().cancelDownload(downloadID);
                    }
                    deleteLocalFile(localFilePath, DocsConstants.DocsSource.LOCAL_DOCS);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
