/*
 * Stores SharePoint files, directories, sub-sites and lists in four tables of the shared SQLCipher
 * database and exposes them under one authority. Each call maps its uri through the UriMatcher to
 * a table name. An uri ending in a numeric id also limits the work to that row by putting an _id
 * clause in front of the caller's selection. Insert, update and delete read two query parameters:
 * source picks the doc source to notify and the sync provider to clean up, and informUI must be
 * "true" for any notification. Delete first cleans up cached files and pending syncs, reading the
 * rows through query, and then removes them.
 */
package com.zalrenex.maas360.android.control.docstore.contentproviders;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import unnamed.ChangeNotifier;
import unnamed.DocStoreDbHelper;
import unnamed.DocsUtils;
import unnamed.DownloadManager;
import unnamed.ItemType;
import unnamed.Logger3;
import unnamed.ProviderType;
import unnamed.UploadManagerService;

public class SharepointContentProvider extends BaseContentProvider {

    /**
     * Hides the base class's LOG_TAG, so logging written in this class uses the simple class name.
     */
    public static final String LOG_TAG = SharepointContentProvider.class
            .getSimpleName();
    /**
     * Static and assigned in onCreate; every CRUD method dereferences it, so onCreate must run
     * first.
     */
    public static DocStoreDbHelper dbHelper;
    public static final UriMatcher uriMatcher;

    /**
     * Odd codes match a whole table, even codes a single row whose numeric id is the second path
     * segment.
     */
    private static final int SP_FILES = 1;
    private static final int SP_FILES_ID = 2;
    private static final int SP_DIRS = 3;
    private static final int SP_DIRS_ID = 4;
    private static final int SP_SUB_SITES = 5;
    private static final int SP_SUB_SITES_ID = 6;
    private static final int SP_LISTS = 7;
    private static final int SP_LISTS_ID = 8;

    static {
        // Unlisted paths match NO_MATCH, fall to each switch's default and leave the table name
        // null.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sp.provider",
                "SPFiles", SP_FILES);
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sp.provider",
                "SPFiles/#", SP_FILES_ID);
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sp.provider",
                "SPDirectories", SP_DIRS);
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sp.provider",
                "SPDirectories/#", SP_DIRS_ID);
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sp.provider",
                "SPSubSites", SP_SUB_SITES);
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sp.provider",
                "SPSubSites/#", SP_SUB_SITES_ID);
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sp.provider",
                "SPListsNew", SP_LISTS);
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sp.provider",
                "SPListsNew/#", SP_LISTS_ID);
    }

    @Override
    public boolean onCreate() {
        // Each provider instance reassigns the shared static helper from
        // DocStoreDbHelper.getInstance; returning true reports a successful start.
        dbHelper = DocStoreDbHelper.getInstance(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int uriType = uriMatcher.match(uri);
        // -1 is also the failure value SQLiteDatabase.insert returns, so it covers both a failed
        // insert and no insert at all.
        long row_id = -1;
        String tableName = null;

        DocsSource source = resolveSource(uri);
        // Boolean.valueOf is true only for "true", ignoring case; a missing informUI gives false
        // and no notification.
        boolean notifyChange = Boolean.valueOf(uri
                .getQueryParameter("informUI"));
        switch (uriType) {
            case SP_FILES:
                tableName = "SPFiles";
                break;
            case SP_DIRS:
                tableName = "SPDirectories";
                break;
            case SP_SUB_SITES:
                tableName = "SPSubSites";
                break;
            case SP_LISTS:
                tableName = "SPListsNew";
                break;
            default:
                break;
        }
        // Only whole-table uris set a table here; an id uri leaves it null, nothing is inserted
        // and null is returned.
        if (tableName != null) {
            row_id = db.insert(tableName, null, values);
        }

        if (row_id != -1) {
            // Notification happens only after a row was really inserted and the caller asked for
            // it.
            if (notifyChange) {
                ChangeNotifier.getInstance().notifyChange(source);
            }
            // Appends the new row id as a path segment, e.g. row 12 on .../SPFiles gives
            // .../SPFiles/12.
            return ContentUris.withAppendedId(uri, row_id);
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        // Reads use the readable database; the uri alone decides the table.
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        int uriType = uriMatcher.match(uri);
        String tableName = null;
        switch (uriType) {
            case SP_FILES:
                tableName = "SPFiles";
                break;
            case SP_FILES_ID:
                tableName = "SPFiles";
                // For .../SPFiles/42 the path segments are SPFiles and 42, so this builds "_id =
                // 42". The caller's selection is wrapped in parentheses, so "a=1 OR b=2" becomes
                // "_id = 42 AND (a=1 OR b=2)" and its OR cannot widen the match beyond row 42.
                String fileSelection = "_id = " + uri.getPathSegments().get(1);
                if (!TextUtils.isEmpty(selection)) {
                    selection = fileSelection + " AND (" + selection + ")";
                } else {
                    selection = fileSelection;
                }
                break;
            case SP_DIRS:
                tableName = "SPDirectories";
                break;
            case SP_DIRS_ID:
                tableName = "SPDirectories";
                // Same id narrowing as for files, on the directories table.
                String dirSelection = "_id = " + uri.getPathSegments().get(1);
                if (!TextUtils.isEmpty(selection)) {
                    selection = dirSelection + " AND (" + selection + ")";
                } else {
                    selection = dirSelection;
                }
                break;
            case SP_SUB_SITES:
                tableName = "SPSubSites";
                break;
            case SP_SUB_SITES_ID:
                tableName = "SPSubSites";
                String siteSelection = "_id = " + uri.getPathSegments().get(1);
                if (!TextUtils.isEmpty(selection)) {
                    selection = siteSelection + " AND (" + selection + ")";
                } else {
                    selection = siteSelection;
                }
                break;
            case SP_LISTS:
                tableName = "SPListsNew";
                break;
            case SP_LISTS_ID:
                tableName = "SPListsNew";
                String listSelection = "_id = " + uri.getPathSegments().get(1);
                if (!TextUtils.isEmpty(selection)) {
                    selection = listSelection + " AND (" + selection + ")";
                } else {
                    selection = listSelection;
                }
                break;

            default:
                break;
        }
        // The columns argument is null, so every column of the table is returned whatever
        // projection the caller passed; the cleanup helpers look columns up by name, which this
        // covers.
        return db.query(tableName, null, selection, selectionArgs, null, null,
                sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {

        // Table choice and id narrowing match query, so .../SPListsNew/7 changes at most row 7,
        // further limited by the caller's selection.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int uriType = uriMatcher.match(uri);
        String tableName = null;
        int countItems = 0;
        // May be null when the uri has no recognised source parameter; it is passed on to the
        // notifier as is.
        DocsSource docSource = resolveSource(uri);
        boolean notifyChange = Boolean.valueOf(uri
                .getQueryParameter("informUI"));

        switch (uriType) {
            case SP_FILES:
                tableName = "SPFiles";
                break;
            case SP_FILES_ID:
                tableName = "SPFiles";
                String fileSelection = "_id = " + uri.getPathSegments().get(1);
                if (!TextUtils.isEmpty(selection)) {
                    selection = fileSelection + " AND (" + selection + ")";
                } else {
                    selection = fileSelection;
                }
                break;
            case SP_DIRS:
                tableName = "SPDirectories";
                break;
            case SP_DIRS_ID:
                tableName = "SPDirectories";
                String dirSelection = "_id = " + uri.getPathSegments().get(1);
                if (!TextUtils.isEmpty(selection)) {
                    selection = dirSelection + " AND (" + selection + ")";
                } else {
                    selection = dirSelection;
                }
                break;
            case SP_SUB_SITES:
                tableName = "SPSubSites";
                break;
            case SP_SUB_SITES_ID:
                tableName = "SPSubSites";
                String siteSelection = "_id = " + uri.getPathSegments().get(1);
                if (!TextUtils.isEmpty(selection)) {
                    selection = siteSelection + " AND (" + selection + ")";
                } else {
                    selection = siteSelection;
                }
                break;
            case SP_LISTS:
                tableName = "SPListsNew";
                break;
            case SP_LISTS_ID:
                tableName = "SPListsNew";
                String listSelection = "_id = " + uri.getPathSegments().get(1);
                if (!TextUtils.isEmpty(selection)) {
                    selection = listSelection + " AND (" + selection + ")";
                } else {
                    selection = listSelection;
                }
                break;

            default:
                break;
        }
        // Returns the number of rows changed; 0 means nothing matched and no one is notified.
        countItems = db.update(tableName, values, selection, selectionArgs);
        if (countItems > 0) {
            if (notifyChange) {
                ChangeNotifier.getInstance().notifyChange(docSource);
                // Besides the item's own source, FAVOURITES listeners are told of every notified
                // update; insert and delete notify only the source.
                ChangeNotifier.getInstance().notifyChange(
                        DocsConstants.DocsSource.FAVOURITES);
            }
        }
        return countItems;
    }

    /**
     * Maps the source query parameter to one of four SharePoint doc sources by exact,
     * case-sensitive match with the enum name, e.g. source=O365_SHARE_POINT gives
     * O365_SHARE_POINT; a missing or other value logs a warning and returns null.
     */
    private DocsSource resolveSource(Uri uri) {
        DocsSource source = null;
        String sourceStr = uri
                .getQueryParameter("source");
        if (DocsSource.SHARE_POINT.name().equals(sourceStr)) {
            source = DocsSource.SHARE_POINT;
        } else if (DocsSource.O365_SHARE_POINT.name().equals(sourceStr)) {
            source = DocsSource.O365_SHARE_POINT;
        } else if (DocsSource.O365_AZURE_SHARE_POINT.name().equals(sourceStr)) {
            source = DocsSource.O365_AZURE_SHARE_POINT;
        } else if (DocsSource.MEG_INTERNAL_SHARE_POINT.name().equals(sourceStr)) {
            source = DocsSource.MEG_INTERNAL_SHARE_POINT;
        } else {
            Logger3.warn(LOG_TAG, "No source found in SP uri ");
        }
        return source;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Besides choosing the table, each branch records the item type used to cancel pending
        // syncs.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int uriType = uriMatcher.match(uri);
        ItemType itemType = null;
        String tableName = null;
        int countRowsDeleted = 0;
        DocsSource source = resolveSource(uri);
        boolean notifyChange = Boolean.valueOf(uri
                .getQueryParameter("informUI"));
        switch (uriType) {
            case SP_FILES:
                itemType = ItemType.FILE;
                tableName = "SPFiles";
                // Runs before the row delete because it reads each row's manager ids and local
                // path.
                deleteCachedFiles(uri, selection, selectionArgs);
                break;
            case SP_FILES_ID:
                itemType = ItemType.FILE;
                tableName = "SPFiles";
                String id = uri.getPathSegments().get(1);
                // Same narrowing as in query, with spaces inside the parentheses; the SQL meaning
                // is the same.
                if (!TextUtils.isEmpty(selection)) {
                    selection = "_id = " + id + " AND ( " + selection + " )";
                } else {
                    selection = "_id = " + id;
                }
                // Called after the selection is narrowed, so only the cached data of this one file
                // row is removed.
                deleteCachedFiles(uri, selection, selectionArgs);
                break;
            case SP_DIRS:
                itemType = ItemType.DIR;
                tableName = "SPDirectories";
                break;
            case SP_DIRS_ID:
                itemType = ItemType.DIR;
                tableName = "SPDirectories";
                String dirID = uri.getPathSegments().get(1);
                if (!TextUtils.isEmpty(selection)) {
                    selection = "_id = " + dirID + " AND ( " + selection + " )";
                } else {
                    selection = "_id = " + dirID;
                }
                break;
            case SP_LISTS:
                // Lists and sub-sites get item types too, though only files and directories go on
                // to sync cleanup.
                itemType = ItemType.LIST;
                tableName = "SPListsNew";
                break;
            case SP_LISTS_ID:
                itemType = ItemType.LIST;
                tableName = "SPListsNew";
                String listID = uri.getPathSegments().get(1);
                if (!TextUtils.isEmpty(selection)) {
                    selection = "_id = " + listID + " AND ( " + selection + " )";
                } else {
                    selection = "_id = " + listID;
                }
                break;
            case SP_SUB_SITES:
                itemType = ItemType.SITE;
                tableName = "SPSubSites";
                break;
            case SP_SUB_SITES_ID:
                itemType = ItemType.SITE;
                tableName = "SPSubSites";
                String siteID = uri.getPathSegments().get(1);
                if (!TextUtils.isEmpty(selection)) {
                    selection = "_id = " + siteID + " AND ( " + selection + " )";
                } else {
                    selection = "_id = " + siteID;
                }
                break;
            default:
                break;
        }
        // Maps the doc source to the sync provider type under which SyncManager keeps this item's
        // operations.
        ProviderType type = DocsUtils.getSyncSource(source);
        // Only the file and directory tables have _syncMgrID; lists and sub-sites have no syncs.
        if (itemType == ItemType.FILE || itemType == ItemType.DIR) {
            cancelPendingSyncs(uri, selection, selectionArgs, itemType, type);
        }
        // Runs after both cleanups, since they read the rows being removed.
        countRowsDeleted = db.delete(tableName, selection, selectionArgs);
        if (countRowsDeleted > 0) {
            if (notifyChange) {
                // Unlike update, FAVOURITES is not notified here.
                ChangeNotifier.getInstance().notifyChange(source);
            }
        }
        return countRowsDeleted;
    }

    /**
     * For each matched file row, deletes its upload, cancels its download and removes its local
     * copy. Only positive manager ids are acted on. The cursor is closed even if a step throws.
     */
    private void deleteCachedFiles(Uri uri, String selection,
            String[] selectionArgs) {
        Cursor cursor = null;
        try {
            String[] projection = new String[] { "_downloadMgrID",
                    "_uploadMgrID",
                    "_localFilePath", };
            // For an id uri the selection already holds the _id clause and query adds it again,
            // e.g. "_id = 7 AND (_id = 7)", which matches the same single row.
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
                    // The doc source from the uri picks the encryption state used when the local
                    // copy is deleted.
                    DocsSource source = resolveSource(uri);
                    deleteLocalFile(localPath, source);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
