/*
 * Content provider for the CMIS tables, CMISDirectories and CMISFiles, which serves both the CMIS
 * and the MEG_CMIS sources. As in BoxContentProvider, four URIs select a whole table or one row by
 * _id. Each write reads the SOURCE_KEY query parameter through sourceFromUri, which decides the
 * source that ChangeNotifier is told about and, on delete, the sync source whose pending syncs are
 * cancelled. Deleting file rows cancels their uploads and downloads and deletes their local copies
 * before the rows go. Update and delete notify even when no row changed; insert notifies only
 * after a row is added.
 */
package com.zalrenex.maas360.android.control.docstore.contentproviders;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import unnamed.ChangeNotifier;
import unnamed.DocStoreDbHelper;
import unnamed.DocsUtils;
import unnamed.DownloadManager;
import unnamed.ItemType;
import unnamed.Logger3;
import unnamed.UploadManagerService;

public class CMISContentProvider extends BaseContentProvider {

    public static final String TAG = "CMISContentProvider";

    /**
     * Codes 1 and 3 match the directory and file tables. Codes 2 and 4 match one row of each, by
     * the numeric id in the second path segment.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    public static DocStoreDbHelper dbHelper;

    static {
        uriMatcher.addURI(
                "com.zalrenex.maas360.android.control.docstore.cmis.provider",
                "CMISDirectories", 1);
        uriMatcher.addURI(
                "com.zalrenex.maas360.android.control.docstore.cmis.provider",
                "CMISDirectories/#", 2);
        uriMatcher.addURI(
                "com.zalrenex.maas360.android.control.docstore.cmis.provider",
                "CMISFiles", 3);
        uriMatcher.addURI(
                "com.zalrenex.maas360.android.control.docstore.cmis.provider",
                "CMISFiles/#", 4);
    }

    @Override
    public boolean onCreate() {
        dbHelper = DocStoreDbHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        String whereClause = selection;
        String tableName = null;

        switch (uriMatcher.match(uri)) {
        // Builds an _id clause and then falls through to case 1 for the table name. For example,
        // CMISDirectories/3 with a null selection gives "_id=3", and with "name='a'" it gives
        // "_id=3 AND (name='a')".
        case 2: {
            whereClause = "_id=" + uri.getPathSegments().get(1);

            if (selection != null) {
                whereClause += (" AND (" + selection + ")");
            }
        }
        case 1:
            tableName = "CMISDirectories";
            break;
        case 4: {
            whereClause = "_id=" + uri.getPathSegments().get(1);
            if (selection != null) {
                whereClause += (" AND (" + selection + ")");
            }
        }
        case 3: {
            tableName = "CMISFiles";
            break;
        }

        }

        cursor = db.query(tableName, null, whereClause, selectionArgs, null,
                null, sortOrder);

        return cursor;

    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        long id = -1;
        String tableName = null;

        // The match and the source are worked out before the switch. An id URI or an unmatched URI
        // leaves tableName null, so nothing is inserted and the method returns null.
        final int uriMatcherRet = uriMatcher.match(uri);

        final DocsConstants.DocsSource provider = sourceFromUri(uri);

        switch (uriMatcherRet) {

        case 1: {
            tableName = "CMISDirectories";
            break;
        }
        case 3: {
            tableName = "CMISFiles";
            break;
        }
        }

        if (tableName != null) {
            id = db.insert(tableName, null, values);

            // Only a real row id (not -1) notifies the URI's source and returns the URI with that
            // id appended, for example .../CMISFiles/5.
            if (id != -1) {
                ChangeNotifier.getInstance().notifyChange(provider);
                return ContentUris.withAppendedId(uri, id);
            }

        }

        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String whereClause = selection;

        ItemType contentType = null;

        // Read from SOURCE_KEY. It is null when the parameter is missing or names a source other
        // than CMIS or MEG_CMIS.
        DocsConstants.DocsSource provider = sourceFromUri(uri);

        String tableName = null;

        switch (uriMatcher.match(uri)) {
        case 2: {

            whereClause = "_id=" + uri.getPathSegments().get(1);
            if (selection != null) {

                whereClause += (" AND (" + selection + ")");
            }
            contentType = ItemType.DIR;
        }
        case 1:
            tableName = "CMISDirectories";
            contentType = ItemType.DIR;
            break;
        case 4: {
            whereClause = "_id=" + uri.getPathSegments().get(1);
            if (selection != null) {

                whereClause += (" AND (" + selection + ")");
            }
            // Runs before the delete, because it reads each matched row's manager ids and local
            // path, which the delete removes.
            cancelTransfers(uri, whereClause, selectionArgs);
            contentType = ItemType.FILE;
            tableName = "CMISFiles";
            break;
        }
        case 3: {
            cancelTransfers(uri, whereClause, selectionArgs);
            contentType = ItemType.FILE;
            tableName = "CMISFiles";
            break;
        }

        }

        // DocsUtils.getSyncSource converts the URI's docs source into the provider type argument
        // that cancelPendingSyncs takes.
        cancelPendingSyncs(uri, whereClause, selectionArgs, contentType,
                DocsUtils.getSyncSource(provider));

        int ret = 0;
        ret += db.delete(tableName, whereClause, selectionArgs);
        // Notifies the URI's source whatever the count, unlike the Box provider, which notifies
        // only when rows were deleted.
        ChangeNotifier.getInstance().notifyChange(provider);

        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        final DocsConstants.DocsSource provider = sourceFromUri(uri);

        String tableName = null;
        String whereClause = selection;

        switch (uriMatcher.match(uri)) {
        case 2: {

            whereClause = "_id=" + uri.getPathSegments().get(1);

            if (selection != null) {
                whereClause += (" AND (" + selection + ")");
            }

        }
        case 1:
            tableName = "CMISDirectories";
            break;
        case 4: {
            whereClause = "_id=" + uri.getPathSegments().get(1);
            if (selection != null) {
                whereClause += (" AND (" + selection + ")");
            }
        }
        case 3: {
            tableName = "CMISFiles";
            break;
        }
        }

        int ret = 0;
        ret += db.update(tableName, values, whereClause, selectionArgs);
        // As with delete, both notifications are sent even when ret is 0: one to the URI's source
        // and one to favourites.
        ChangeNotifier.getInstance().notifyChange(provider);
        ChangeNotifier.getInstance().notifyChange(
                com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource.FAVOURITES);
        return ret;
    }

    /**
     * For every matched row, it deletes the upload and cancels the download when their manager ids
     * are positive. It then deletes the local file, passing the source taken from the URI.
     */
    private void cancelTransfers(Uri uri, String whereClause,
            String[] selectionArgs) {
        Cursor cursor = null;

        try {
            cursor = query(
                    uri,
                    new String[] { "_downloadMgrID",
                            "_uploadMgrID",
                            "_localFilePath" }, whereClause,
                    selectionArgs, null);

            if (cursor != null) {

                while (cursor.moveToNext()) {

                    final long downloadMgrId = cursor
                            .getInt(cursor
                                    .getColumnIndex("_downloadMgrID"));
                    final long uploadMgrId = cursor.getInt(cursor
                            .getColumnIndex("_uploadMgrID"));
                    String localFilePath = cursor.getString(cursor
                            .getColumnIndex("_localFilePath"));
                    if (uploadMgrId > 0) {
                        UploadManagerService.getInstance()
                                .deleteUpload(uploadMgrId);
                    }

                    if (downloadMgrId > 0) {
                        DownloadManager.getInstance().cancelDownload(downloadMgrId);
                    }
                    // sourceFromUri is read again for each row, but it gives the same result each
                    // time for the same URI.
                    deleteLocalFile(localFilePath, sourceFromUri(uri));
                }
            }

        } finally {
            // Closes the cursor even if a cancel or delete call throws.
            if (cursor != null)
                cursor.close();
        }

    }

    /**
     * Gets the {@link DocsConstants.DocsSource} from the provided URI
     * 
     * @param uri {@link Uri}
     * @return {@link DocsConstants.DocsSource} type of source
     */
    public final DocsConstants.DocsSource sourceFromUri(final Uri uri) {
        // Compares the parameter exactly with the enum names. For example, ?SOURCE_KEY=MEG_CMIS
        // gives MEG_CMIS, while a missing, lowercase or other value logs the URI and returns null.
        final String sourceStr = uri.getQueryParameter("SOURCE_KEY");
        DocsConstants.DocsSource ret = null;
        if (DocsConstants.DocsSource.CMIS.name().equals(sourceStr)) {
            ret = DocsConstants.DocsSource.CMIS;
        } else if (DocsConstants.DocsSource.MEG_CMIS.name().equals(sourceStr)) {
            ret = DocsConstants.DocsSource.MEG_CMIS;
        } else {
            Logger3.log(TAG,
                    "No source found in URI: " + uri);
        }
        return ret;
    }

}
