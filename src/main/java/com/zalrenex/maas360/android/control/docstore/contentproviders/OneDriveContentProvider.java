/*
 * Maps content URIs onto the OneDrive directory and file tables of the document store database.
 * URI codes 1 and 3 act on a whole table, while 2 and 4 add an "_id=" filter from the last path
 * segment, joined with AND to any caller selection. Every operation uses the static
 * DocStoreDbHelper assigned in onCreate. A delete of file rows first removes their uploads,
 * downloads and local copies, then cancels pending syncs for the same selection, then deletes the
 * rows and notifies ONE_DRIVE listeners.
 */
package com.zalrenex.maas360.android.control.docstore.contentproviders;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import unnamed.DocStoreDbHelper;
import unnamed.ChangeNotifier;
import unnamed.DownloadManager;
import unnamed.ItemType;
import unnamed.ProviderType;
import unnamed.UploadManagerService;

public class OneDriveContentProvider extends BaseContentProvider {

    /**
     * Built once for the class. URIs that match none of the four paths return UriMatcher.NO_MATCH
     * and fall through to the default branches.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    // Match codes: 1 = all directories, 2 = single directory, 3 = all files, 4 = single file
    static {
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.onedrive.provider", "OneDriveDirectories",
                1);
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.onedrive.provider", "OneDriveDirectories/#",
                2);
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.onedrive.provider", "OneDriveFiles",
                3);
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.onedrive.provider", "OneDriveFiles/#",
                4);
    }

    /**
     * Static field shared by all instances; it is null until onCreate has run, and every data
     * method dereferences it.
     */
    public static DocStoreDbHelper helper;

    @Override
    public boolean onCreate() {
        helper = DocStoreDbHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String tableName = null;
        int matchedUri = uriMatcher.match(uri);

        // For example, OneDriveDirectories/5 with selection "parent=?" becomes "_id=5 AND
        // (parent=?)". Plain OneDriveDirectories keeps the caller's selection unchanged, and null
        // stays null, which matches every row.
        switch (matchedUri) {
        case 1:
            tableName = "OneDriveDirectories";
            break;

        case 3:
            tableName = "OneDriveFiles";
            break;
        case 2:
            String dirFilter = "_id=" + uri.getPathSegments().get(1);
            if (selection == null) {
                selection = dirFilter;
            } else {
                // Parentheses keep an OR in the caller's selection from escaping the single-row
                // restriction.
                selection = dirFilter + " AND (" + selection + ")";
            }
            tableName = "OneDriveDirectories";
            break;

        case 4:
            String fileFilter = "_id=" + uri.getPathSegments().get(1);
            if (selection == null) {
                selection = fileFilter;
            } else {
                selection = fileFilter + " AND (" + selection + ")";
            }
            tableName = "OneDriveFiles";
            break;

        default:
            break;
        }

        return db.query(tableName, null, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stays -1 for single-item and unmatched URIs, and -1 is also the insert failure value, so
        // both paths return null.
        long id = -1;
        SQLiteDatabase db = helper.getWritableDatabase();
        int matchedUri = uriMatcher.match(uri);
        switch (matchedUri) {
        // Inserting at a URI that already names a row is not handled; no row is written.
        case 2:
            break;

        case 1:
            id = db.insert("OneDriveDirectories", null, values);
            if (id != -1) {
                ChangeNotifier.getInstance().notifyChanged(DocsConstants.DocsSource.ONE_DRIVE);
            }
            break;

        case 4:
            break;

        // ONE_DRIVE listeners hear about the insert only if the row was written.
        case 3:
            id = db.insert("OneDriveFiles", null, values);
            if (id != -1) {
                ChangeNotifier.getInstance().notifyChanged(DocsConstants.DocsSource.ONE_DRIVE);
            }
            break;

        default:
            break;
        }

        if (id != -1) {
            // The row id is appended to the collection URI, e.g. OneDriveFiles with id 40 gives
            // OneDriveFiles/40.
            return ContentUris.withAppendedId(uri, id);
        } else {
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int resultCount = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        String tableName = null;
        int matchedUri = uriMatcher.match(uri);
        ItemType itemType = null;
        // Only file deletes clean up transfers and local copies; both kinds set itemType for the
        // pending-sync cancel.
        switch (matchedUri) {
        case 2:
            String idSelectionDir = "_id=" + uri.getPathSegments().get(1);
            if (selection == null) {
                selection = idSelectionDir;
            } else {
                selection = idSelectionDir + " AND (" + selection + ")";
            }
            itemType = ItemType.DIR;
            tableName = "OneDriveDirectories";
            break;

        case 1:
            itemType = ItemType.DIR;
            tableName = "OneDriveDirectories";
            break;

        case 4:
            String idSelectionFile = "_id=" + uri.getPathSegments().get(1);
            if (selection == null) {
                selection = idSelectionFile;
            } else {
                selection = idSelectionFile + " AND (" + selection + ")";
            }
            // Has to precede the row delete, since it queries those rows for their upload id,
            // download id and local path.
            cancelTransfersAndDeleteFiles(uri, selection, selectionArgs);
            itemType = ItemType.FILE;
            tableName = "OneDriveFiles";
            break;

        case 3:
            // With no id in the URI, the caller's selection alone (or all file rows when it is
            // null) decides which files are cleaned up.
            cancelTransfersAndDeleteFiles(uri, selection, selectionArgs);
            itemType = ItemType.FILE;
            tableName = "OneDriveFiles";
            break;

        default:
            break;
        }
        // Called with the final selection before the rows are gone, so it sees the same rows the
        // delete removes.
        cancelPendingSyncs(uri, selection, selectionArgs, itemType, ProviderType.ONE_DRIVE);
        resultCount = db.delete(tableName, selection, selectionArgs);
        // Notifies whether or not any row matched.
        ChangeNotifier.getInstance().notifyChanged(DocsConstants.DocsSource.ONE_DRIVE);
        return resultCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int resultCount = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        String tableName = null;
        int matchedUri = uriMatcher.match(uri);
        switch (matchedUri) {
        case 2:
            String dirFilter = "_id=" + uri.getPathSegments().get(1);
            if (selection == null) {
                selection = dirFilter;
            } else {
                selection = dirFilter + " AND (" + selection + ")";
            }
            tableName = "OneDriveDirectories";
            break;
        case 1:
            tableName = "OneDriveDirectories";
            break;
        case 4:
            String fileFilter = "_id=" + uri.getPathSegments().get(1);
            if (selection == null) {
                selection = fileFilter;
            } else {
                selection = fileFilter + " AND (" + selection + ")";
            }
            tableName = "OneDriveFiles";
            break;

        case 3:
            tableName = "OneDriveFiles";
            break;

        default:
            break;
        }
        // The count of updated rows is returned. Both ONE_DRIVE and FAVOURITES are notified after
        // every update, even one that changed nothing.
        resultCount = db.update(tableName, values, selection, selectionArgs);
        ChangeNotifier.getInstance().notifyChanged(DocsConstants.DocsSource.ONE_DRIVE);
        ChangeNotifier.getInstance().notifyChanged(DocsConstants.DocsSource.FAVOURITES);
        return resultCount;
    }

    /**
     * Is passed the already combined selection. query prepends the _id filter a second time for
     * single-file URIs, e.g. "_id=40 AND (_id=40)", which selects the same row.
     */
    private void cancelTransfersAndDeleteFiles(Uri uri, String selection, String[] selectionArgs) {
        Cursor fileCursor = null;

        try {
            fileCursor = query(uri, new String[] {
                    "_downloadMgrID", "_uploadMgrID", "_localFilePath"
            }, selection, selectionArgs, null);
            // A null cursor ends cleanup early; the caller still goes on to delete the rows.
            if (fileCursor == null) {
                return;
            }
            while (fileCursor.moveToNext()) {
                long downloadId = fileCursor.getInt(fileCursor.getColumnIndex("_downloadMgrID"));
                long uploadId = fileCursor.getInt(fileCursor.getColumnIndex("_uploadMgrID"));
                String localPath = fileCursor.getString(fileCursor.getColumnIndex("_localFilePath"));
                // Upload ids above 0 are deleted rather than cancelled.
                if (uploadId > 0) {
                    UploadManagerService.getInstance().deleteUpload(uploadId);
                }
                // Only positive download ids are cancelled here, so 0 and negative values are
                // skipped.
                if (downloadId > 0) {
                    DownloadManager.getInstance().cancelDownload(downloadId);
                }
                // The local copy is removed for every matched row, whether or not it had a
                // transfer.
                deleteLocalFile(localPath, DocsConstants.DocsSource.ONE_DRIVE);
            }
        } finally {
            // The finally block closes the cursor even when a manager call or deleteLocalFile
            // throws part way through the loop.
            if (fileCursor != null) {
                fileCursor.close();
            }
        }

    }
}
