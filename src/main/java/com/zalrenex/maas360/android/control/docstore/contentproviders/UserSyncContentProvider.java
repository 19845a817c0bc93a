/*
 * Stores user-sync directories and files in two tables of the shared SQLCipher database under its
 * own authority. Id uris are handled by letting the id case build the _id clause and then fall
 * through to the whole-table case, which names the table. Unlike the SharePoint provider, it reads
 * no query parameters: the doc source is always USER_SYNC, and successful inserts, updates and
 * deletes always notify it, with updates also notifying FAVOURITES. Every delete cancels pending
 * syncs under MAAS360_USER_SYNC, and file deletes first clean up uploads, downloads and local
 * copies.
 */
package com.zalrenex.maas360.android.control.docstore.contentproviders;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import unnamed.ChangeNotifier;
import unnamed.DocStoreDbHelper;
import unnamed.DownloadManager;
import unnamed.ItemType;
import unnamed.ProviderType;
import unnamed.UploadManagerService;

public class UserSyncContentProvider extends BaseContentProvider {

    /**
     * A separate static from the SharePoint provider's, assigned in onCreate and required by every
     * CRUD method.
     */
    public static DocStoreDbHelper dbHelper;

    /**
     * Odd codes match a whole table, even codes one row by its numeric id in the second path
     * segment.
     */
    private static final int USER_SYNC_DIR = 1;
    private static final int USER_SYNC_DIR_ID = 2;
    private static final int USER_SYNC_FILE = 3;
    private static final int USER_SYNC_FILE_ID = 4;

    /**
     * Created at declaration so the static block below can register the paths.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.usersync.provider",
                "UserSyncDirectories", USER_SYNC_DIR);
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.usersync.provider",
                "UserSyncDirectories/#",
                USER_SYNC_DIR_ID);
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.usersync.provider",
                "UserSyncFiles", USER_SYNC_FILE);
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.usersync.provider",
                "UserSyncFiles/#", USER_SYNC_FILE_ID);
    }

    @Override
    public boolean onCreate() {
        dbHelper = DocStoreDbHelper.getInstance(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int uriType = uriMatcher.match(uri);
        long row_id = -1;

        // The switch has no id-uri cases, so inserting on .../UserSyncFiles/3 inserts nothing,
        // leaves row_id at -1 and returns null.
        switch (uriType) {
        case USER_SYNC_DIR:
            row_id = db.insert("UserSyncDirectories", null,
                    values);
            break;
        case USER_SYNC_FILE:
            row_id = db.insert("UserSyncFiles", null,
                    values);
            break;
        }
        if (row_id != -1) {
            // Notifies on every successful insert; there is no informUI switch here.
            ChangeNotifier.getInstance().notifyChange(DocsSource.USER_SYNC);
            return ContentUris.withAppendedId(uri, row_id);
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        int uriType = uriMatcher.match(uri);
        String tableName = null;
        // Starts as the caller's selection so whole-table uris pass it through unchanged.
        String whereClause = selection;
        switch (uriType) {
        case USER_SYNC_DIR_ID:
            String dirID = uri.getPathSegments().get(1);
            // E.g. .../UserSyncDirectories/5 with selection "name=?" gives "_id=5 AND (name=?)"; a
            // null selection gives just "_id=5".
            whereClause = "_id=" + dirID;
            if (selection != null) {
                whereClause += " AND (" + selection + ")";
            }
            // falls through to pick the directories table
        case USER_SYNC_DIR:
            tableName = "UserSyncDirectories";
            break;

        case USER_SYNC_FILE_ID:
            String fileID = uri.getPathSegments().get(1);
            whereClause = "_id=" + fileID;
            if (selection != null) {
                whereClause += " AND (" + selection + ")";
            }
            // falls through to pick the files table
        case USER_SYNC_FILE:
            tableName = "UserSyncFiles";
            break;
        default:
            break;
        }

        // A null columns argument returns every column, whatever projection was asked for;
        // deleteCachedFiles and cancelPendingSyncs read columns by name.
        return db.query(tableName, null, whereClause, selectionArgs, null,
                null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int uriType = uriMatcher.match(uri);
        String tableName = null;
        int countItems = 0;
        switch (uriType) {

        case USER_SYNC_DIR_ID:
            String rowID = uri.getPathSegments().get(1);
            // Here the caller's selection itself is rewritten, as in delete, rather than copied
            // into a separate clause.
            if (selection == null) {
                selection = "_id=" + rowID;
            } else {
                selection = "_id=" + rowID + " AND (" + selection + ")";
            }
            // falls through to pick the directories table
        case USER_SYNC_DIR:
            tableName = "UserSyncDirectories";
            break;
        case USER_SYNC_FILE_ID:
            String fID = uri.getPathSegments().get(1);
            if (selection == null) {
                selection = "_id=" + fID;
            } else {
                selection = "_id=" + fID + " AND (" + selection + ")";
            }
            // falls through to pick the files table
        case USER_SYNC_FILE:
            tableName = "UserSyncFiles";
            break;

        default:
            break;
        }
        // The count is assigned inside the condition; notifications go out only when at least one
        // row changed.
        if ((countItems = db.update(tableName, values, selection,
                selectionArgs)) > 0) {
        	ChangeNotifier.getInstance().notifyChange(DocsSource.USER_SYNC);
        	ChangeNotifier.getInstance().notifyChange(DocsSource.FAVOURITES);
        }
        return countItems;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int uriType = uriMatcher.match(uri);
        String id = null;
        String tableName = null;
        ItemType itemType = null;
        int countRowsDeleted = 0;
        switch (uriType) {
        // Directory deletes remove no cached files; only their pending syncs are cancelled below.
        case USER_SYNC_DIR:
            itemType = ItemType.DIR;
            tableName = "UserSyncDirectories";
            break;
        case USER_SYNC_DIR_ID:
            itemType = ItemType.DIR;
            tableName = "UserSyncDirectories";
            id = uri.getPathSegments().get(1);
            if (selection == null) {
                selection = "_id=" + id;
            } else {
                selection = "_id=" + id + " AND (" + selection + ")";
            }
            break;
        case USER_SYNC_FILE:
            itemType = ItemType.FILE;
            tableName = "UserSyncFiles";
            // Runs before the row delete, since it reads the manager ids and local paths of the
            // rows.
            deleteCachedFiles(uri, selection, selectionArgs);
            break;
        case USER_SYNC_FILE_ID:
            itemType = ItemType.FILE;
            tableName = "UserSyncFiles";
            id = uri.getPathSegments().get(1);
            if (selection == null) {
                selection = "_id=" + id;
            } else {
                selection = "_id=" + id + " AND (" + selection + ")";
            }
            // The selection is already narrowed to this id, so only that file's cached data is
            // removed.
            deleteCachedFiles(uri, selection, selectionArgs);
            break;
        default:
            break;
        }
        // A fixed provider type, unlike the SharePoint provider, which derives it from the uri's
        // source.
        ProviderType type = ProviderType.MAAS360_USER_SYNC;
        // Runs for directories and files alike, reading _syncMgrID through query before the rows
        // are gone.
        cancelPendingSyncs(uri, selection, selectionArgs, itemType, type);
        countRowsDeleted = db.delete(tableName, selection, selectionArgs);
        if (countRowsDeleted > 0) {
        	// Notified whenever rows were removed; there is no FAVOURITES notification on delete.
        	ChangeNotifier.getInstance().notifyChange(DocsSource.USER_SYNC);
        }
        return countRowsDeleted;
    }

    /**
     * Same steps as the SharePoint version: for each matched file row it deletes a positive upload
     * id, cancels a positive download id and removes the local copy, always with the USER_SYNC
     * encryption state; the cursor is closed in finally.
     */
    private void deleteCachedFiles(Uri uri, String selection,
            String[] selectionArgs) {
        Cursor cursor = null;
        try {
            String[] projection = new String[] { "_downloadMgrID",
                    "_uploadMgrID",
                    "_localFilePath", };
            cursor = query(uri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long uploadId = cursor.getInt(cursor
                            .getColumnIndex("_uploadMgrID"));
                    long downloadId = cursor.getInt(cursor
                            .getColumnIndex("_downloadMgrID"));
                    String localPath = cursor.getString(cursor
                            .getColumnIndex("_localFilePath"));

                    if (uploadId > 0) {
                        UploadManagerService.getInstance().deleteUpload(
                                uploadId);
                    }
                    if (downloadId > 0) {
                        DownloadManager.getInstance().cancelDownload(
                                downloadId);
                    }
                    deleteLocalFile(localPath, DocsSource.USER_SYNC);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
