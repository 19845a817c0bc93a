/*
 * Exposes two SQLCipher tables through the content-provider interface: one of Google Drive
 * directories and one of Google Drive files. The table is picked from the URI path, and a path
 * ending in a number narrows the operation to that row's _id. onCreate must run before any other
 * call, because every operation reads the static dbHelper it sets. Inserts, deletes and updates
 * report through ChangeNotifier. Deleting files first reads the target rows to stop their
 * transfers and remove local copies, then cancels pending syncs through the base class, and then
 * removes the rows.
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
import unnamed.ItemType;
import unnamed.ProviderType;
import unnamed.UploadManagerService;

public class GoogleDriveContentProvider extends BaseContentProvider {

    /**
     * Maps the authority plus a path to one of the four match codes below. A path that fits no
     * pattern yields UriMatcher.NO_MATCH (-1), and no switch in this class has a case for it.
     */
    public static final UriMatcher uriMatcher;
    /**
     * Static, so every instance shares the helper stored by the last onCreate; it is null until
     * onCreate has run.
     */
    public static DocStoreDbHelper dbHelper;

    /**
     * Match codes. The /# forms (2 and 4) address a single row by _id; the others address the
     * whole table.
     */
    private static final int GDRIVE_DIR_QUERY_ALL_DIR = 1;
    private static final int GDRIVE_DIR_QUERY_ALL_FILE = 3;
    private static final int GDRIVE_DIR_QUERY_ONE_DIR = 2;
    private static final int GDRIVE_DIR_QUERY_ONE_FILE = 4;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI(
                "com.zalrenex.maas360.android.control.docstore.googledrive.provider",
                "GoogleDriveDirectories",
                GDRIVE_DIR_QUERY_ALL_DIR);

        // The # wildcard only matches a numeric segment, so the get(1) calls below always see
        // digits: GoogleDriveDirectories/15 matches, but GoogleDriveDirectories/abc does not.
        uriMatcher.addURI(
                "com.zalrenex.maas360.android.control.docstore.googledrive.provider",
                "GoogleDriveDirectories/#",
                GDRIVE_DIR_QUERY_ONE_DIR);

        uriMatcher.addURI(
                "com.zalrenex.maas360.android.control.docstore.googledrive.provider",
                "GoogleDriveFiles",
                GDRIVE_DIR_QUERY_ALL_FILE);

        uriMatcher.addURI(
                "com.zalrenex.maas360.android.control.docstore.googledrive.provider",
                "GoogleDriveFiles/#",
                GDRIVE_DIR_QUERY_ONE_FILE);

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

    /**
     * For a single-row URI the id from the path is placed ahead of the caller's selection.
     * selectionArgs pass through unchanged because the id is written into the SQL rather than
     * bound to a placeholder.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String tableName = null;

        String whereClause = selection;
        int uriCode = uriMatcher.match(uri);

        switch (uriCode) {
            case GDRIVE_DIR_QUERY_ALL_DIR:
                tableName = "GoogleDriveDirectories";
                break;
            case GDRIVE_DIR_QUERY_ALL_FILE:
                tableName = "GoogleDriveFiles";
                break;
            case GDRIVE_DIR_QUERY_ONE_DIR:
                // Path segments of .../GoogleDriveFiles/7 are [GoogleDriveFiles, 7], so get(1) is
                // 7. With selection name=? the filter becomes _id=7 AND (name=?).
                whereClause =
                        BaseColumns._ID + "=" + uri.getPathSegments().get(1);
                if (selection != null) {
                    whereClause += " AND (" + selection + ")";
                }
                tableName = "GoogleDriveDirectories";
                break;
            case GDRIVE_DIR_QUERY_ONE_FILE:
                whereClause =
                        BaseColumns._ID + "=" + uri.getPathSegments().get(1);
                if (selection != null) {
                    whereClause += " AND (" + selection + ")";
                }
                tableName = "GoogleDriveFiles";
                break;
        }

        // Null is passed as the column list, so the cursor holds every column whatever projection
        // asks for; cancelTransfers then finds its three columns by name.
        return db.query(tableName, null, whereClause, selectionArgs, null, null, sortOrder);
    }

    /**
     * Only the two whole-table URIs accept inserts. A single-row or unmatched URI falls out of the
     * switch and yields null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int uriCode = uriMatcher.match(uri);
        long insertId = -1;
        switch (uriCode) {
            case GDRIVE_DIR_QUERY_ALL_DIR:
                insertId = db.insert("GoogleDriveDirectories", null, values);
                // db.insert returns -1 on failure, in which case nothing is notified and null is
                // returned. Otherwise the new row id is appended, so id 42 gives
                // .../GoogleDriveFiles/42.
                if (insertId != -1) {
                    ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.GOOGLE_DRIVE);
                    return ContentUris.withAppendedId(uri, insertId);
                }
                break;
            case GDRIVE_DIR_QUERY_ALL_FILE:
                insertId = db.insert("GoogleDriveFiles", null, values);
                if (insertId != -1) {
                    ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.GOOGLE_DRIVE);
                    return ContentUris.withAppendedId(uri, insertId);
                }
                break;
        }
        return null;
    }

    /**
     * The selection is rewritten once in the switch, so the same filter reaches cancelTransfers,
     * cancelPendingSyncs and db.delete. cancelTransfers reads the rows it cleans up, so it must
     * run before db.delete removes them.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName = null;
        ItemType type = null;
        int uriCode = uriMatcher.match(uri);
        switch (uriCode) {
            // Directory rows get no transfer or local-file cleanup here; only pending syncs are
            // cancelled for them.
            case GDRIVE_DIR_QUERY_ALL_DIR:
                tableName = "GoogleDriveDirectories";
                type = ItemType.DIR;
                break;
            case GDRIVE_DIR_QUERY_ONE_DIR:
                String whereClause =
                        BaseColumns._ID + "=" + uri.getPathSegments().get(1);
                if (selection == null) {
                    selection = whereClause;
                } else {
                    selection = whereClause + " AND (" + selection + ")";
                }
                type = ItemType.DIR;
                tableName = "GoogleDriveDirectories";
                break;
            case GDRIVE_DIR_QUERY_ALL_FILE:
                // Runs before the delete because it finds transfers and local paths by querying
                // the very rows about to go.
                cancelTransfers(uri, selection, selectionArgs);
                type = ItemType.FILE;
                tableName = "GoogleDriveFiles";
                break;
            case GDRIVE_DIR_QUERY_ONE_FILE:
                whereClause =
                        BaseColumns._ID + "=" + uri.getPathSegments().get(1);
                if (selection == null) {
                    selection = whereClause;
                } else {
                    selection = whereClause + " AND (" + selection + ")";
                }
                // cancelTransfers queries the same single-row URI with the already combined
                // selection, so query prefixes the id again: _id=7 AND (_id=7 AND (...)). This
                // matches the same rows.
                cancelTransfers(uri, selection, selectionArgs);
                type = ItemType.FILE;
                tableName = "GoogleDriveFiles";
                break;

        }
        cancelPendingSyncs(uri, selection, selectionArgs, type, ProviderType.GOOGLE_DRIVE);
        int deleteRows = db.delete(tableName, selection, selectionArgs);
        // Listeners are notified even when no rows were deleted.
        ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.GOOGLE_DRIVE);
        return deleteRows;
    }

    /**
     * Picks the table and filter as query does, but overwrites the caller's selection variable.
     * Both the Google Drive and favourites listeners are told, whatever the row count.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int uriCode = uriMatcher.match(uri);
        String tableName = null;

        switch (uriCode) {
            case GDRIVE_DIR_QUERY_ALL_DIR:
                tableName = "GoogleDriveDirectories";
                break;
            case GDRIVE_DIR_QUERY_ALL_FILE:
                tableName = "GoogleDriveFiles";
                break;
            case GDRIVE_DIR_QUERY_ONE_DIR:
                String whereClause =
                        BaseColumns._ID + "=" + uri.getPathSegments().get(1);
                if (selection == null) {
                    selection = whereClause;
                } else {
                    selection = whereClause + " AND (" + selection + ")";
                }
                tableName = "GoogleDriveDirectories";
                break;
            case GDRIVE_DIR_QUERY_ONE_FILE:
                whereClause =
                        BaseColumns._ID + "=" + uri.getPathSegments().get(1);
                if (selection == null) {
                    selection = whereClause;
                } else {
                    selection = whereClause + " AND (" + selection + ")";
                }
                tableName = "GoogleDriveFiles";
                break;
        }
        int rowsUpdated = db.update(tableName, values, selection, selectionArgs);
        ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.GOOGLE_DRIVE);
        ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.FAVOURITES);
        return rowsUpdated;
    }

    // Stops running transfers and removes local copies of the rows about to be deleted.
    private void cancelTransfers(Uri uri, String selection, String[] selectionArgs) {
        Cursor c = null;
        try {
            // Goes through this class's own query, so single-row and whole-table URIs are filtered
            // exactly as delete will filter them.
            c = query(uri, new String[]{
                    "_downloadMgrID",
                    "_uploadMgrID",
                    "_localFilePath"
            }, selection, selectionArgs, null);
            if (c != null) {
                while (c.moveToNext()) {
                    // An id of zero or less means no transfer is running for the row. Uploads are
                    // deleted here, not cancelled.
                    long downloadID = c.getInt(c.getColumnIndex("_downloadMgrID"));
                    long uploadID = c.getInt(c.getColumnIndex("_uploadMgrID"));
                    String localFilePath = c.getString(c.getColumnIndex("_localFilePath"));

                    if (uploadID > 0) {
                        UploadManagerService.getInstance().deleteUpload(uploadID);
                    }

                    if (downloadID > 0) {
                        DownloadManager.getInstance().cancelDownload(downloadID);
                    }

                    // Runs for every matched row, whether or not it had a transfer.
                    deleteLocalFile(localFilePath, DocsConstants.DocsSource.GOOGLE_DRIVE);

                }
            }
        } finally {
            // Closing in finally releases the cursor even if a manager call throws partway through
            // the loop.
            if (c != null) {
                c.close();
            }
        }
    }
}
