/*
 * Exposes the corpDocsDirectories and corpDocsFiles tables of the doc store database through a
 * content provider. Each call maps its URI through URI_MATCHER to a table. Collection URIs pass
 * the caller's selection through unchanged. Item URIs build an _id clause from the second path
 * segment and AND the caller's selection onto it. Deleting file rows first reads the matching rows
 * through this provider's own query, cancels their downloads and removes their local files, and
 * only then deletes the rows. Updates that change at least one row notify listeners of the
 * corporate docs and favourites sources.
 */
package com.zalrenex.maas360.android.control.docstore.contentproviders;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.io.File;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import unnamed.ChangeNotifier;
import unnamed.DocStoreDbHelper;
import unnamed.DownloadManager;
import unnamed.Logger3;

public class CorporateDocsContentProvider extends BaseContentProvider {

    public static final String TAG = "CorporateDocsContentProvider";

    /**
     * Codes 1 and 3 match the directory and file collections, and 2 and 4 match a single row of
     * each. "#" matches only a numeric segment, so "corpDocsFiles/42" yields 4 and
     * "corpDocsFiles/abc" yields no match.
     */
    public static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.zalrenex.maas360.android.control.docstore.corporatedocs.provider",
                "corpDocsDirectories",
                1);
        URI_MATCHER.addURI("com.zalrenex.maas360.android.control.docstore.corporatedocs.provider",
                "corpDocsDirectories/#",
                2);
        URI_MATCHER.addURI("com.zalrenex.maas360.android.control.docstore.corporatedocs.provider",
                "corpDocsFiles",
                3);
        URI_MATCHER.addURI("com.zalrenex.maas360.android.control.docstore.corporatedocs.provider",
                "corpDocsFiles/#",
                4);
    }

    /**
     * Assigned in onCreate; every other method takes its database from it, so it must be set
     * before any of them runs.
     */
    public DocStoreDbHelper dbHelper = null;

    @Override
    public boolean onCreate() {
        dbHelper = DocStoreDbHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Stays -1 for item or unmatched URIs, which makes the method return null; db.insert also
        // reports a failed insert as -1.
        long id = -1;
        int matchType = URI_MATCHER.match(uri);

        switch (matchType) {
            case 1: // all directories
                id = db.insert("corpDocsDirectories", null, values);
                break;
            case 3: // all files
                id = db.insert("corpDocsFiles", null, values);
                break;
        }

        if (id != -1) {
            // The new row id is appended to the collection URI, so a row 7 inserted through
            // ".../corpDocsFiles" comes back as ".../corpDocsFiles/7".
            return ContentUris.withAppendedId(uri, id);
        }

        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String table = null, where = null;
        int matchType = URI_MATCHER.match(uri);

        switch (matchType) {
            case 1: // all directories
                table = "corpDocsDirectories";
                where = selection;
                break;
            case 2: // single directory
                table = "corpDocsDirectories";
                where = "_id=" + uri.getPathSegments().get(1);
                if (selection != null) {
                    where += " AND (" + selection + ")";
                }
                break;
            case 3: // all files
                table = "corpDocsFiles";
                where = selection;
                break;
            case 4: // single file
                table = "corpDocsFiles";
                where = "_id=" + uri.getPathSegments().get(1);
                if (selection != null) {
                    where += " AND (" + selection + ")";
                }
                break;
            default:
                where = selection;
                break;
        }

        // The projection argument is not passed on, so every caller, deleteLocalFiles included,
        // receives all columns of the table whatever it asks for.
        return db.query(table, null, where, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String table = null;
        int matchType = URI_MATCHER.match(uri);
        // Collection URIs keep the caller's selection as it is; item URIs replace it with the
        // combined _id clause below.
        String where = selection;

        switch (matchType) {
            case 1: // all directories
                // Directory deletes only remove rows; no local files are touched for them.
                table = "corpDocsDirectories";
                break;
            case 2: // single directory
                table = "corpDocsDirectories";
                where = "_id=" + uri.getPathSegments().get(1);
                if (selection != null) {
                    where += " AND (" + selection + ")";
                }
                break;
            case 3: // all files
                table = "corpDocsFiles";
                // Runs before db.delete at the end because the rows must still exist for their
                // download ids and paths to be read; errors there are logged inside
                // deleteLocalFiles, so the rows are still deleted if file cleanup fails.
                deleteLocalFiles(uri, where, selectionArgs);
                break;
            case 4: // single file
                table = "corpDocsFiles";
                where = "_id=" + uri.getPathSegments().get(1);
                if (selection != null) {
                    where += " AND (" + selection + ")";
                }
                deleteLocalFiles(uri, where, selectionArgs);
                break;
        }

        return db.delete(table, where, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String table = null;
        String where = selection;
        int matchType = URI_MATCHER.match(uri);

        switch (matchType) {
            case 1: // all directories
                table = "corpDocsDirectories";
                break;
            case 2: // single directory
                table = "corpDocsDirectories";
                where = "_id=" + uri.getPathSegments().get(1);
                if (selection != null) {
                    where += " AND (" + selection + ")";
                }
                break;
            case 3: // all files
                table = "corpDocsFiles";
                break;
            case 4: // single file
                table = "corpDocsFiles";
                where = "_id=" + uri.getPathSegments().get(1);
                if (selection != null) {
                    where += " AND (" + selection + ")";
                }
                break;
        }
        int affectedRows = db.update(table, values, where, selectionArgs);
        // Both sources are notified whichever table was written; an update matching no rows
        // notifies neither.
        if (affectedRows > 0) {
            ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.CORP_DOCS);
            ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.FAVOURITES);
        }
        return affectedRows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Reads each matching file row's download id and local path. For a positive download id it
     * cancels the download, deletes the file and then tries its parent folder, which File.delete
     * removes only when already empty. Every row, with or without a download id, is then passed to
     * the inherited deleteLocalFile with the corporate docs source. Any exception is logged and
     * swallowed, and the cursor is closed in finally.
     */
    private void deleteLocalFiles(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            String[] projection = new String[] {
                    "_downloadMgrID", "_localFilePath"
            };
            cursor = this.query(uri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long downloadId = cursor.getInt(cursor
                            .getColumnIndex("_downloadMgrID"));
                    String localFilePath = cursor.getString(cursor
                            .getColumnIndex("_localFilePath"));
                    // A download id of 0 or below skips both the cancel and the direct file and
                    // folder deletion.
                    if (downloadId > 0) {
                        DownloadManager.getInstance().cancelDownload(downloadId);
                        File file = new File(localFilePath);
                        if (file.exists()) {
                            File parentFile = file.getParentFile();
                            file.delete();
                            if (parentFile.exists()) {
                                parentFile.delete();
                            }
                        }
                    }
                    deleteLocalFile(localFilePath, DocsConstants.DocsSource.CORP_DOCS);
                }
            }
        } catch (Exception e) {
            Logger3.logError(TAG, e, "Error deleting file");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
