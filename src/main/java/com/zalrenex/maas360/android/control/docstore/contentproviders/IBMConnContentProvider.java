/*
 * Exposes IBM Connections directory and file tables through the content-provider interface,
 * choosing the table by URI path and, for paths ending in a number, narrowing to that _id. The
 * same tables serve two document sources, told apart only by a SOURCE_KEY query parameter on the
 * URI. getSource turns that parameter into the source used for change notices, for sync
 * cancellation and for local-file removal. onCreate must run before any call, since all operations
 * read the static dbHelper it sets. Deleting files reads the rows first to stop transfers and drop
 * local copies, then cancels pending syncs, then deletes.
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
import unnamed.DocsUtils;
import unnamed.DownloadManager;
import unnamed.ItemType;
import unnamed.Logger3;
import unnamed.UploadManagerService;

public class IBMConnContentProvider extends BaseContentProvider {
    public static final String TAG = "IBMConnContentProvider";
    /**
     * Matches only authority and path; the SOURCE_KEY query parameter plays no part in picking a
     * code.
     */
    public static final UriMatcher uriMatcher;
    /**
     * Static and shared by every instance; null until onCreate has run.
     */
    public static DocStoreDbHelper dbHelper;

    /**
     * Match codes. The /# forms (2 and 4) address one row by _id; the others address the whole
     * table.
     */
    private static final int IBMCONN_DIR_QUERY_ALL_DIR = 1;
    private static final int IBMCONN_DIR_QUERY_ALL_FILE = 3;
    private static final int IBMCONN_DIR_QUERY_ONE_DIR = 2;
    private static final int IBMCONN_DIR_QUERY_ONE_FILE = 4;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI(
                "com.zalrenex.maas360.android.control.docstore.ibmconn.provider",
                "IBMConnDirectories",
                IBMCONN_DIR_QUERY_ALL_DIR);

        // # only matches digits, so uri.getPathSegments().get(1) below is always a number, such as
        // 9 in IBMConnDirectories/9.
        uriMatcher.addURI(
                "com.zalrenex.maas360.android.control.docstore.ibmconn.provider",
                "IBMConnDirectories/#",
                IBMCONN_DIR_QUERY_ONE_DIR);

        uriMatcher.addURI(
                "com.zalrenex.maas360.android.control.docstore.ibmconn.provider",
                "IBMConnFiles",
                IBMCONN_DIR_QUERY_ALL_FILE);

        uriMatcher.addURI(
                "com.zalrenex.maas360.android.control.docstore.ibmconn.provider",
                "IBMConnFiles/#",
                IBMCONN_DIR_QUERY_ONE_FILE);

    }

    @Override
    public boolean onCreate() {
        dbHelper = DocStoreDbHelper.getInstance(getContext());
        return true;
    }

    /**
     * Needs no source, because query parameters are ignored here. Example:
     * .../IBMConnFiles/9?SOURCE_KEY=IBM_CONNECTIONS with selection parent=? filters on _id=9 AND
     * (parent=?).
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String tableName = null;

        String whereClause = selection;
        int uriCode = uriMatcher.match(uri);

        switch (uriCode) {
            case IBMCONN_DIR_QUERY_ALL_DIR:
                tableName = "IBMConnDirectories";
                break;
            case IBMCONN_DIR_QUERY_ONE_DIR:
                whereClause =
                        BaseColumns._ID + "=" + uri.getPathSegments().get(1);
                if (selection != null) {
                    whereClause += " AND (" + selection + ")";
                }
                tableName = "IBMConnDirectories";
                break;
            case IBMCONN_DIR_QUERY_ALL_FILE:
                tableName = "IBMConnFiles";
                break;
            case IBMCONN_DIR_QUERY_ONE_FILE:
                whereClause =
                        BaseColumns._ID + "=" + uri.getPathSegments().get(1);
                if (selection != null) {
                    whereClause += " AND (" + selection + ")";
                }
                tableName = "IBMConnFiles";
                break;
        }

        // Null is passed as the column list, so every column comes back whatever projection asks
        // for.
        return db.query(tableName, null, whereClause, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int uriCode = uriMatcher.match(uri);
        long insertId = -1;
        // Read before the switch, so any URI without a recognised SOURCE_KEY logs a warning here,
        // even one that then inserts nothing.
        DocsConstants.DocsSource docsSource = getSource(uri);
        switch (uriCode) {
            // Only the two whole-table URIs insert; single-row or unmatched URIs return null.
            case IBMCONN_DIR_QUERY_ALL_DIR:
                insertId = db.insert("IBMConnDirectories", null, values);
                // -1 means the insert failed. On success the returned URI is built from the
                // incoming one, so it keeps the query string, for example
                // .../IBMConnFiles/42?SOURCE_KEY=IBM_CONNECTIONS.
                if (insertId != -1) {
                    ChangeNotifier.getInstance().notifyChange(docsSource);
                    return ContentUris.withAppendedId(uri, insertId);
                }
                break;
            case IBMCONN_DIR_QUERY_ALL_FILE:
                insertId = db.insert("IBMConnFiles", null, values);
                if (insertId != -1) {
                    ChangeNotifier.getInstance().notifyChange(docsSource);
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
        // Null when SOURCE_KEY is missing or unrecognised; that null is passed on unchanged to
        // DocsUtils.getSyncSource and notifyChange.
        DocsConstants.DocsSource docsSource = getSource(uri);
        ItemType itemType = null;
        switch (uriCode) {
            // Directory rows get no transfer or local-file cleanup; only their pending syncs are
            // cancelled.
            case IBMCONN_DIR_QUERY_ALL_DIR:
                tableName = "IBMConnDirectories";
                itemType = ItemType.DIR;
                break;
            case IBMCONN_DIR_QUERY_ONE_DIR:
                String whereClause =
                        BaseColumns._ID + "=" + uri.getPathSegments().get(1);
                if (selection == null) {
                    selection = whereClause;
                } else {
                    selection = whereClause + " AND (" + selection + ")";
                }
                itemType = ItemType.DIR;
                tableName = "IBMConnDirectories";
                break;
            case IBMCONN_DIR_QUERY_ALL_FILE:
                // Must precede db.delete, since it queries the rows to learn which transfers and
                // local files to clear.
                cancelTransfers(uri, selection, selectionArgs);
                itemType = ItemType.FILE;
                tableName = "IBMConnFiles";
                break;
            case IBMCONN_DIR_QUERY_ONE_FILE:
                whereClause =
                        BaseColumns._ID + "=" + uri.getPathSegments().get(1);
                if (selection == null) {
                    selection = whereClause;
                } else {
                    selection = whereClause + " AND (" + selection + ")";
                }
                // The selection already holds the id, so query adds it a second time, as in _id=9
                // AND (_id=9 AND (...)). This still matches the same row.
                cancelTransfers(uri, selection, selectionArgs);
                itemType = ItemType.FILE;
                tableName = "IBMConnFiles";
                break;

        }
        // The sync provider type is derived from the URI's source rather than fixed, so the same
        // rows can belong to either IBM Connections source.
        cancelPendingSyncs(uri, selection, selectionArgs, itemType, DocsUtils.getSyncSource(docsSource));
        int deleteRows = db.delete(tableName, selection, selectionArgs);
        // Sent whatever the number of deleted rows.
        ChangeNotifier.getInstance().notifyChange(docsSource);
        return deleteRows;
    }

    // Reads the docs source from the URI's SOURCE_KEY parameter; null if it is missing or unknown.
    private DocsConstants.DocsSource getSource(Uri uri) {
        String sourceStr  = uri.getQueryParameter("SOURCE_KEY");
        DocsConstants.DocsSource source = null;

        // Compared against name(), so the parameter must spell the constant exactly, case
        // included: SOURCE_KEY=IBM_CONNECTIONS matches, but ibm_connections falls through to the
        // warning.
        if (DocsConstants.DocsSource.IBM_CONNECTIONS.name().equals(sourceStr)) {
            source = DocsConstants.DocsSource.IBM_CONNECTIONS;
        } else if (DocsConstants.DocsSource.MEG_IBM_CONNECTIONS.name().equals(sourceStr)) {
            source = DocsConstants.DocsSource.MEG_IBM_CONNECTIONS;
        } else {
            Logger3.warn(TAG, "No source found in URI: " + uri);
        }
        return source;
    }


    /**
     * Table and filter choice match query, but the caller's selection variable is overwritten with
     * the combined filter. The source listeners and the favourites listeners are both notified,
     * whatever the row count.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int uriCode = uriMatcher.match(uri);
        DocsConstants.DocsSource docsSource = getSource(uri);
        String tableName = null;
        switch (uriCode) {
            case IBMCONN_DIR_QUERY_ALL_DIR:
                tableName = "IBMConnDirectories";
                break;
            case IBMCONN_DIR_QUERY_ALL_FILE:
                tableName = "IBMConnFiles";
                break;
            case IBMCONN_DIR_QUERY_ONE_DIR:
                String whereClause =
                        BaseColumns._ID + "=" + uri.getPathSegments().get(1);
                if (selection == null) {
                    selection = whereClause;
                } else {
                    selection = whereClause + " AND (" + selection + ")";
                }
                tableName = "IBMConnDirectories";
                break;
            case IBMCONN_DIR_QUERY_ONE_FILE:
                whereClause =
                        BaseColumns._ID + "=" + uri.getPathSegments().get(1);
                if (selection == null) {
                    selection = whereClause;
                } else {
                    selection = whereClause + " AND (" + selection + ")";
                }
                tableName = "IBMConnFiles";
                break;
        }
        int rowsUpdated = db.update(tableName, values, selection, selectionArgs);
        ChangeNotifier.getInstance().notifyChange(docsSource);
        ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.FAVOURITES);
        return rowsUpdated;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    // Stops running transfers and removes local copies of the rows about to be deleted.
    private void cancelTransfers(Uri uri, String selection, String[] selectionArgs) {
        Cursor c = null;
        try {
            // Goes through this class's query, so the filter is the same one delete will apply.
            c = query(uri, new String[]{
                    "_downloadMgrID",
                    "_uploadMgrID",
                    "_localFilePath"
            }, selection, selectionArgs, null);
            if (c != null) {
                while (c.moveToNext()) {
                    // An id of zero or less means no transfer is running for the row. Uploads are
                    // deleted, not cancelled.
                    long downloadID = c.getInt(c.getColumnIndex("_downloadMgrID"));
                    long uploadID = c.getInt(c.getColumnIndex("_uploadMgrID"));
                    String localFilePath = c.getString(c.getColumnIndex("_localFilePath"));

                    if (uploadID > 0) {
                        UploadManagerService.getInstance().deleteUpload(uploadID);
                    }

                    if (downloadID > 0) {
                        DownloadManager.getInstance().cancelDownload(downloadID);
                    }

                    // getSource is re-read for every row, so a URI without SOURCE_KEY logs one
                    // warning per row and hands a null source to deleteLocalFile.
                    deleteLocalFile(localFilePath, getSource(uri));

                }
            }
        } finally {
            // finally closes the cursor even if a transfer call throws inside the loop.
            if (c != null) {
                c.close();
            }
        }
    }

}
