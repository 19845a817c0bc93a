/*
 * Exposes the MegWFS directory and file tables of the document store database through content
 * URIs. Each matched URI code picks a table, and single-item URIs also add an _id filter in front
 * of the caller's selection. All reads and writes go through the shared DocStoreDbHelper set in
 * onCreate, so onCreate must run before any other call. Deleting file rows first looks up their
 * transfer ids and local paths to drop uploads, cancel downloads and remove local copies, then
 * cancels pending syncs, and only then removes the rows.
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

public class MEGWFSContentProvider extends BaseContentProvider {

    /**
     * Shared by all instances and filled once by the static block. For any other URI, match
     * returns UriMatcher.NO_MATCH (-1), which reaches each switch's default branch.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    // Match codes: 1 = all directories, 2 = single directory, 3 = all files, 4 = single file
    static {
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.megwfs.provider", "MegWFSDirectories",
                1);
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.megwfs.provider", "MegWFSDirectories/#",
                2);
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.megwfs.provider", "MegWFSFiles",
                3);
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.megwfs.provider", "MegWFSFiles/#",
                4);
    }

    /**
     * Static, so every instance shares the value written by the most recent onCreate; all four
     * data methods read it.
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

        // Path segment 0 is the table name and segment 1 the row id. For example, MegWFSFiles/7
        // with selection "name=?" becomes "_id=7 AND (name=?)", and with a null selection just
        // "_id=7".
        switch (matchedUri) {
        case 1:
            tableName = "MegWFSDirectories";
            break;

        case 3:
            tableName = "MegWFSFiles";
            break;
        case 2:
            String dirFilter = "_id=" + uri.getPathSegments().get(1);
            if (selection == null) {
                selection = dirFilter;
            } else {
                // The caller's selection is wrapped in parentheses so an OR inside it cannot widen
                // the match past the single _id.
                selection = dirFilter + " AND (" + selection + ")";
            }
            tableName = "MegWFSDirectories";
            break;

        case 4:
            String fileFilter = "_id=" + uri.getPathSegments().get(1);
            if (selection == null) {
                selection = fileFilter;
            } else {
                selection = fileFilter + " AND (" + selection + ")";
            }
            tableName = "MegWFSFiles";
            break;

        default:
            break;
        }

        // selectionArgs bind only to placeholders from the caller's part of the selection, because
        // the _id filter is written in as a literal.
        return db.query(tableName, null, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // -1 is also what SQLiteDatabase.insert returns on failure. Single-item and unmatched URIs
        // leave it unchanged, so they end with a null result.
        long id = -1;
        SQLiteDatabase db = helper.getWritableDatabase();
        int matchedUri = uriMatcher.match(uri);
        switch (matchedUri) {
        case 2:
            break;

        // The change notification is sent only after a row was actually inserted.
        case 1:
            id = db.insert("MegWFSDirectories", null, values);
            if (id != -1) {
                ChangeNotifier.getInstance().notifyChanged(DocsConstants.DocsSource.MEG_WFS);
            }
            break;

        case 4:
            break;

        case 3:
            id = db.insert("MegWFSFiles", null, values);
            if (id != -1) {
                ChangeNotifier.getInstance().notifyChanged(DocsConstants.DocsSource.MEG_WFS);
            }
            break;

        default:
            break;
        }

        if (id != -1) {
            // Appends the new row id to the collection URI, e.g. MegWFSDirectories with row id 12
            // gives MegWFSDirectories/12.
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
        // itemType tells cancelPendingSyncs whether directory or file rows are going away; it
        // stays null for an unmatched URI.
        switch (matchedUri) {
        case 2:
            String idSelectionDir = "_id=" + uri.getPathSegments().get(1);
            if (selection == null) {
                selection = idSelectionDir;
            } else {
                selection = idSelectionDir + " AND (" + selection + ")";
            }
            itemType = ItemType.DIR;
            tableName = "MegWFSDirectories";
            break;

        case 1:
            itemType = ItemType.DIR;
            tableName = "MegWFSDirectories";
            break;

        case 4:
            String idSelectionFile = "_id=" + uri.getPathSegments().get(1);
            if (selection == null) {
                selection = idSelectionFile;
            } else {
                selection = idSelectionFile + " AND (" + selection + ")";
            }
            // Must run before db.delete, because it reads the transfer ids and local path from the
            // very rows about to be removed.
            cancelTransfersAndDeleteFiles(uri, selection, selectionArgs);
            itemType = ItemType.FILE;
            tableName = "MegWFSFiles";
            break;

        case 3:
            // Without an id, only the caller's selection decides which file rows lose their
            // transfers and local copies; a null selection covers every file row.
            cancelTransfersAndDeleteFiles(uri, selection, selectionArgs);
            itemType = ItemType.FILE;
            tableName = "MegWFSFiles";
            break;

        default:
            break;
        }
        // Uses the same final selection as the delete below. Directory deletes reach this step
        // without any transfer or local-file cleanup.
        cancelPendingSyncs(uri, selection, selectionArgs, itemType, ProviderType.MEG_WFS);
        resultCount = db.delete(tableName, selection, selectionArgs);
        // Sent even when resultCount is 0.
        ChangeNotifier.getInstance().notifyChanged(DocsConstants.DocsSource.MEG_WFS);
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
            tableName = "MegWFSDirectories";
            break;
        case 1:
            tableName = "MegWFSDirectories";
            break;
        case 4:
            String fileFilter = "_id=" + uri.getPathSegments().get(1);
            if (selection == null) {
                selection = fileFilter;
            } else {
                selection = fileFilter + " AND (" + selection + ")";
            }
            tableName = "MegWFSFiles";
            break;

        case 3:
            tableName = "MegWFSFiles";
            break;

        default:
            break;
        }
        // Returns the number of changed rows. Notification follows whatever that count is, and
        // FAVOURITES is notified on every update but not on insert or delete.
        resultCount = db.update(tableName, values, selection, selectionArgs);
        ChangeNotifier.getInstance().notifyChanged(DocsConstants.DocsSource.MEG_WFS);
        ChangeNotifier.getInstance().notifyChanged(DocsConstants.DocsSource.FAVOURITES);
        return resultCount;
    }

    /**
     * Receives a selection that may already carry the _id filter. query prepends the same filter
     * again, e.g. "_id=7 AND (_id=7)", which still matches the same rows.
     */
    private void cancelTransfersAndDeleteFiles(Uri uri, String selection, String[] selectionArgs) {
        Cursor fileCursor = null;

        try {
            fileCursor = query(uri, new String[] {
                    "_downloadMgrID", "_uploadMgrID", "_localFilePath"
            }, selection, selectionArgs, null);
            // With no cursor there is nothing to cancel, and the caller still deletes the rows.
            if (fileCursor == null) {
                return;
            }
            while (fileCursor.moveToNext()) {
                long downloadId = fileCursor.getInt(fileCursor.getColumnIndex("_downloadMgrID"));
                long uploadId = fileCursor.getInt(fileCursor.getColumnIndex("_uploadMgrID"));
                String localPath = fileCursor.getString(fileCursor.getColumnIndex("_localFilePath"));
                // Upload ids above 0 are deleted, not cancelled.
                if (uploadId > 0) {
                    UploadManagerService.getInstance().deleteUpload(uploadId);
                }
                // Any download id of zero or more is cancelled; only negative ids are skipped.
                if (downloadId > -1) {
                    DownloadManager.getInstance().cancelDownload(downloadId);
                }
                // Runs for every matched row, whether or not it had a transfer.
                deleteLocalFile(localPath, DocsConstants.DocsSource.MEG_WFS);
            }
        } finally {
            // Closed in finally so the cursor is released even if a transfer call or
            // deleteLocalFile throws.
            if (fileCursor != null) {
                fileCursor.close();
            }
        }

    }
}
