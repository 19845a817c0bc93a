/*
 * Reads and writes user-sync file and directory rows through a content provider and hands them to
 * the document store as IDocsDBItem objects. Each query walks a cursor into UserSyncFileDao or
 * UserSyncDirDao instances and closes the cursor in a finally block. Most failures are caught and
 * logged, so callers get an empty list, null or -1 rather than an exception. Writes use
 * ContentValues built by the DAOs, and updates target the row's local id appended to the table
 * URI. Clearing cached files ties these rows to the download, upload and sync managers, and
 * directory deletion walks the folder tree recursively.
 */
package com.zalrenex.maas360.android.control.docstore.dbhelpers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.usersync.dao.UserSyncDirDao;
import com.zalrenex.maas360.android.control.docstore.usersync.dao.UserSyncFileDao;
import com.zalrenex.maas360.android.control.docstore.usersync.services.UserSyncOperationWorker;
import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.sync.SyncManager;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import unnamed.OperationState;
import com.zalrenex.maas360.android.sync.model.SyncOperationType;
import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.CursorIndexOutOfBoundsException;

/**
 * User sync db helper class to retrieve data from UserSync tables
 *
 */

public class UserSyncDBHelper extends AbstractDbHelper implements IDocsDBHelper {
    /**
     * Tag used for every log line written by this helper.
     */
    private static final String loggerName = UserSyncDBHelper.class
            .getSimpleName();

    /**
     * Maps each supported sort order to the ORDER BY fragment passed to the provider; orders with
     * no entry produce a null sort string.
     */
    private static final Map<DocsSortOrder, String> sortOrderMap =
            new HashMap<DocsSortOrder, String>();

    static {
        //In userSync we should use the localUpdatedAt.
        sortOrderMap.put(DocsSortOrder.NAME, "_displayName ASC ");
        sortOrderMap.put(DocsSortOrder.MODIFIED_DATE, "localUpdatedAt DESC ");
        sortOrderMap.put(DocsSortOrder.LAST_VIEWED, "recentlyAccessedAt DESC ");
        // Tag-name sorting is served by the same column as modified-date sorting, so both orders
        // list newest local updates first.
        sortOrderMap.put(DocsSortOrder.TAG_NAME, "localUpdatedAt DESC ");
        sortOrderMap.put(DocsSortOrder.SIZE, "size DESC ");
    }

    /**
     * Returns a read-only view, so callers cannot change the shared static map; a lookup for an
     * order with no entry yields null.
     */
    private Map<DocsSortOrder, String> getSortOrderStringMap() {
        return Collections.unmodifiableMap(sortOrderMap);
    }

    /**
     * Sets the inherited context and the two table URIs that every query, insert, update and
     * delete in this helper uses.
     */
    public UserSyncDBHelper(Context context) {
        this.mContext = context;
        this.fileTableUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.usersync.provider/UserSyncFiles");
        this.directoryTableUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.usersync.provider/UserSyncDirectories");
    }

    /**
     * Lists both directories and files, delegating with both flags set.
     */
    @Override
    public List<? extends IDocsDBItem> getData(String parentId,
            DOCUMENT_TYPE dataType, String path, int filter, DocsSortOrder sortOrder, String rootId) {
        return getData(parentId, dataType, path, filter, sortOrder, rootId, true, true);
    }

    /**
     * Returns directories first, then files, both children of parentId and each half sorted by
     * sortOrder. The two halves run in separate try blocks, so a failed directory query still
     * leaves the file query to run, and the result holds whatever rows were read before an error.
     */
    @Override
    public List<? extends IDocsDBItem> getData(String parentId,
            DOCUMENT_TYPE dataType, String path, int filter,
            DocsSortOrder sortOrder, String rootId, boolean getFiles, boolean getDirectories) {
        Cursor cursor = null;
        List<IDocsDBItem> dataSet = new ArrayList<IDocsDBItem>();
        if (getDirectories) {
            try {
                // A null parentId means the listing is for the root, so rootId becomes the parent
                // filter.
                if (parentId == null)
                    parentId = rootId;
                String[] selectionArgs = new String[]{ parentId };
                // When sortOrder has no entry in the map, orderBy is null and the provider applies
                // its default ordering.
                String orderBy = getSortOrderStringMap().get(sortOrder);
                cursor = mContext.getContentResolver().query(directoryTableUri, null,
                        "parentFolderId = ? ", selectionArgs, orderBy);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        UserSyncDirDao userSyncDirDao = UserSyncDirDao.loadFromCursor(cursor);
                        dataSet.add(userSyncDirDao);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while querying User sync directories ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (getFiles) {
            // The directory cursor was already closed in the finally block; clearing the reference
            // keeps that closed cursor from being closed again if this query fails.
            cursor = null;
            if (parentId == null)
                parentId = rootId;
            try {
                String[] selectionArgs = new String[]{ parentId };
                String orderBy = getSortOrderStringMap().get(sortOrder);

                // A positive filter value adds extra conditions to the parent clause; zero or a
                // negative value lists every file under the parent.
                if (filter > 0) {
                    String whereClause = DocStoreCommonUtils.appendFilterToQuery(
                            "parentFolderId = ? ", filter);
                    cursor = mContext.getContentResolver().query(fileTableUri, null, whereClause, selectionArgs,
                            orderBy);
                } else {
                    cursor = mContext.getContentResolver().query(fileTableUri, null,
                            "parentFolderId = ? ", selectionArgs, orderBy);
                }
                // moveToFirst is false for an empty result, so the do-while body runs only when at
                // least one row exists.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        UserSyncFileDao userSyncFileDao = UserSyncFileDao.loadFromCursor(cursor);
                        dataSet.add(userSyncFileDao);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while querying User Sync Files ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return dataSet;
    }

    @Override
    public void putData(String parentId, String rootId,
            Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> data) {
        // Inserts every file row and then every directory row. A null or empty map does nothing.
        if (data != null && data.size() > 0) {
            try {
                List<? extends IDocsDBItem> files = data.get(DOCUMENT_TYPE.FILE);
                ContentValues contentValues;
                if (files != null && files.size() > 0) {
                    for (IDocsDBItem docsDBItem : files) {
                        // Items under FILE must be UserSyncFileDao; a cast or insert failure ends
                        // the file loop, but the directory inserts below still run.
                        contentValues = ((UserSyncFileDao) docsDBItem).getContentValues();
                        mContext.getContentResolver().insert(fileTableUri, contentValues);
                    }
                }
            } catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while inserting UserSync Files", e);
            }

            try {
                List<? extends IDocsDBItem> directories = data.get(DOCUMENT_TYPE.DIR);
                ContentValues contentValues;
                if (directories != null && directories.size() > 0) {
                    for (IDocsDBItem docsDBItem : directories) {
                        contentValues = ((UserSyncDirDao) docsDBItem).getContentValues();
                        mContext.getContentResolver().insert(directoryTableUri, contentValues);
                    }
                }
            } catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while inserting UserSync Directories",
                        e);
            }
        }
    }

    /**
     * Updates each given row in place, addressed by its local id, with files handled before
     * directories; an error ends only the loop it occurs in.
     */
    @Override
    public void updateData(String parentId, String rootId,
            Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> data) {
        if (data != null && data.size() > 0) {
            try {
                List<? extends IDocsDBItem> files = data.get(DOCUMENT_TYPE.FILE);
                ContentValues contentValues;
                if (files != null && files.size() > 0) {
                    for (IDocsDBItem docsDBItem : files) {
                        UserSyncFileDao userSyncFileDao = (UserSyncFileDao) docsDBItem;
                        contentValues = userSyncFileDao.getContentValues();
                        String[] whereArgs = new String[]{ userSyncFileDao.getItemId() };
                        // The update is addressed by the row URI, e.g. id 42 gives
                        // .../UserSyncFiles/42, so no selection clause is passed.
                        Uri uri = ContentUris.withAppendedId(fileTableUri, userSyncFileDao.getId());
                        mContext.getContentResolver().update(uri, contentValues, null, null);
                    }
                }
            } catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while updating UserSync Files ", e);
            }
            try {
                List<? extends IDocsDBItem> directories = data.get(DOCUMENT_TYPE.DIR);
                ContentValues contentValues;
                if (directories != null && directories.size() > 0) {
                    for (IDocsDBItem docsDBItem : directories) {
                        UserSyncDirDao userSyncDirDao = (UserSyncDirDao) docsDBItem;
                        contentValues = userSyncDirDao.getContentValues();
                        String[] whereArgs = new String[]{ userSyncDirDao.getItemId() };
                        Uri uri = ContentUris.withAppendedId(directoryTableUri,
                                userSyncDirDao.getId());
                        mContext.getContentResolver().update(uri, contentValues, null, null);
                    }
                }
            } catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while updating UserSync Directories ", e);
            }
        }
    }

    /**
     * Looks up a file by its server document id in _docId and returns the first matching row, or
     * null when there is none or the query fails.
     */
    public IDocsDBItem getFileInfoForServerId(String serverId) {

        Cursor cursor = null;
        IDocsDBItem item = null;
        try {
            // A null serverId is passed straight into the selection arguments.
            cursor = mContext.getContentResolver().query(fileTableUri, null,
                    "_docId = ? ", new String[]{ serverId }, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = UserSyncFileDao.loadFromCursor(cursor);
            }
        } catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ",
                    curIndxOOBoundEx);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }

    /**
     * Finds the file row whose _uploadMgrID equals the given upload manager id; returns null if
     * none matches.
     */
    public UserSyncFileDao getFileInfoWithUploadId(long uploadMgrId) {

        Cursor cursor = null;
        UserSyncFileDao item = null;
        try {
            cursor = mContext.getContentResolver().query(fileTableUri, null,
                    "_uploadMgrID = ? ",
                    new String[]{ Long.toString(uploadMgrId) }, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = UserSyncFileDao.loadFromCursor(cursor);
            }
        } catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ",
                    curIndxOOBoundEx);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }

    /**
     * True when a file row with this server id exists; a failed query also yields false, because
     * the lookup then returns null.
     */
    public boolean isFilePresent(String serverId) {
        IDocsDBItem uSyncFileDao = getFileInfoForServerId(serverId);
        return uSyncFileDao != null;
    }

    /**
     * Looks up a directory by the server folder id stored in _folderId and returns the first
     * match, or null.
     */
    public IDocsDBItem getDirInfoFromServerId(String folderId) {
        Cursor cursor = null;
        IDocsDBItem item = null;
        try {
            cursor = mContext.getContentResolver().query(directoryTableUri, null,
                    "_folderId = ? ", new String[]{ folderId }, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = UserSyncDirDao.loadFromCursor(cursor);
            }
        } catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ",
                    curIndxOOBoundEx);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }


    /**
     * Deletes the file row whose local _id equals itemId. Errors are logged and swallowed.
     */
    public void deleteUserSyncFile(String itemId) {
        try {
            String[] whereArgs = new String[]{ itemId };
            mContext.getContentResolver().delete(fileTableUri, "_id = ? ",
                    whereArgs);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, e);
        }
    }

    /**
     * Removes a directory subtree depth-first: first the files directly under folderId, then each
     * child directory by recursion, and finally the directory's own row. The same string is
     * matched against the children's parentFolderId and against this row's _id. An exception stops
     * the rest of the walk, which can leave part of the tree in place.
     */
    public void deleteUserSyncDir(String folderId) {
        try {
            List<UserSyncFileDao> deleteFileList = getFilesByParentID(folderId);
            if (deleteFileList != null && deleteFileList.size() > 0) {
                for (UserSyncFileDao userSyncFileDao : deleteFileList) {
                    deleteUserSyncFile(userSyncFileDao.getItemId());
                }
                Maas360Logger.i(loggerName, "Deleted " + deleteFileList.size()
                        + " files from folderId : " + folderId);
            } else {
                Maas360Logger.i(loggerName, "No files to delete from folderId : " + folderId);
            }
            List<UserSyncDirDao> deleteFolderList = getDirectoriesByParentID(folderId);
            if (deleteFolderList != null && deleteFolderList.size() > 0) {
                for (UserSyncDirDao userSyncDirDao : deleteFolderList) {
                    // Recursion depth grows with the depth of the folder tree.
                    deleteUserSyncDir(userSyncDirDao.getItemId());
                }
                Maas360Logger.i(loggerName, "Deleted " + deleteFolderList.size()
                        + " folders from folderId : " + folderId);
            } else {
                Maas360Logger.i(loggerName, "No folders to delete from folderId : " + folderId);
            }

            // The directory's own row is deleted only after its children, so an error partway
            // through leaves the parent row still present.
            String[] whereArgs = new String[]{ folderId };
            mContext.getContentResolver().delete(directoryTableUri, "_id = ? ",
                    whereArgs);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, e);
        }
    }

    /**
     * Returns the direct child directories of parentId, unsorted; the list is empty when there are
     * none or the query fails.
     */
    public List<UserSyncDirDao> getDirectoriesByParentID(String parentId) {
        Cursor cursor = null;
        List<UserSyncDirDao> userSyncDirectories = new ArrayList<UserSyncDirDao>();
        try {
            String[] selectionArgs = new String[]{ parentId };
            cursor = mContext.getContentResolver().query(directoryTableUri, null,
                    "parentFolderId = ? ", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    UserSyncDirDao userSyncDirectoryDao =
                            UserSyncDirDao.loadFromCursor(cursor);
                    userSyncDirectories.add(userSyncDirectoryDao);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName,
                    "Exception while querying User sync directories ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userSyncDirectories;
    }

    /**
     * Returns the direct child files of parentId, unsorted; the list is empty when there are none
     * or the query fails.
     */
    public List<UserSyncFileDao> getFilesByParentID(String parentId) {
        Cursor cursor = null;
        List<UserSyncFileDao> userSyncFiles = new ArrayList<UserSyncFileDao>();
        try {
            String[] selectionArgs = new String[]{ parentId };
            cursor = mContext.getContentResolver().query(fileTableUri, null,
                    "parentFolderId = ? ", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    UserSyncFileDao userSyncFileDao =
                            UserSyncFileDao.loadFromCursor(cursor);
                    userSyncFiles.add(userSyncFileDao);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName,
                    "Exception while querying User sync files ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userSyncFiles;
    }

    /**
     * Writes one DAO back to its row by local id. A type other than DIR or FILE is ignored, and a
     * DAO that does not match the type fails the cast and is only logged.
     */
    public void updateDbItem(DOCUMENT_TYPE dataType, IDocsDBItem dbItem) {
        try {
            if (DOCUMENT_TYPE.DIR.equals(dataType)) {
                UserSyncDirDao userSyncDirDao = (UserSyncDirDao) dbItem;
                ContentValues contentValues = userSyncDirDao.getContentValues();
                Uri uri = ContentUris.withAppendedId(directoryTableUri, userSyncDirDao.getId());
                mContext.getContentResolver().update(uri, contentValues, null, null);
            } else if (DOCUMENT_TYPE.FILE.equals(dataType)) {
                UserSyncFileDao usersynfiledao = (UserSyncFileDao) dbItem;
                ContentValues contentValues = usersynfiledao.getContentValues();
                Uri uri = ContentUris.withAppendedId(fileTableUri, usersynfiledao.getId());
                mContext.getContentResolver().update(uri, contentValues, null, null);
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception while updating DB item " + dbItem, e);
        }
    }

    /**
     * Routes a server-id lookup to the file or directory table; any other type returns null.
     * rootId is not used.
     */
    @Override
    public IDocsDBItem getItemDetailsByServerId(String serverId, DOCUMENT_TYPE dataType,
            String rootId) {
        IDocsDBItem item = null;
        if (DOCUMENT_TYPE.FILE == dataType) {
            item = getFileInfoForServerId(serverId);
        } else if (DOCUMENT_TYPE.DIR == dataType) {
            item = getDirInfoFromServerId(serverId);
        }
        return item;
    }

    /**
     * Records new content after an edit: size, both checksums, and the current time as both the
     * modified and the last-viewed time.
     */
    @Override
    public void updateFileAfterEdit(String id, long fileLength, String shaChecksum,
            String encShaChecksum, String rootId) {
        ContentValues values = new ContentValues();
        values.put("size", fileLength);
        values.put("shaChecksum", shaChecksum);
        values.put("shaChecksumEnc", encShaChecksum);
        // Update both the last modified and viewed time to the same value.
        long currTime = System.currentTimeMillis();
        values.put("localUpdatedAt", currTime);
        values.put("recentlyAccessedAt", currTime);
        // updateItem comes from the parent helper and writes only the columns placed in values.
        updateItem(id, DOCUMENT_TYPE.FILE, values);
    }

    /**
     * Stamps recentlyAccessedAt with the current time, which the LAST_VIEWED sort order reads.
     */
    @Override
    public void updateLastViewedTime(String fileId, DOCUMENT_TYPE fileType) {
        ContentValues values = new ContentValues();
        long currTime = System.currentTimeMillis();
        values.put("recentlyAccessedAt", currTime);
        updateItem(fileId, fileType, values);
    }

    /**
     * Clears the local copy of a downloaded file. Only a positive downloadMgrId triggers the
     * clear; otherwise a warning is logged and nothing changes.
     */
    @Override
    public void deleteDownloadedFile(long downloadMgrId, String itemId, String filePath,
            String fileName) {
        if (downloadMgrId > 0) {
            // itemId must be a decimal local row id; a non-numeric value throws
            // NumberFormatException out of this method. A missing row gives null, which
            // clearCacheFile logs and skips.
            UserSyncFileDao file = (UserSyncFileDao) getItemDetailsByItemId(Long.parseLong(itemId),
                    DOCUMENT_TYPE.FILE, "0");
            clearCacheFile(file);
            Maas360Logger.i(loggerName,
                    "Document with Id: " + itemId + " ,DownloadMgrId: " + downloadMgrId
                            + " ,FileName: " + fileName + " succesfully cleared");
        } else {
            Maas360Logger.w(loggerName,
                    "DownloadMgr ID is less than 0 for document with Id: " + itemId
                            + " ,DownloadMgrId: " + downloadMgrId + " ,FileName: " + fileName);
        }
    }

    /**
     * Clears the cached copy of every file that has a download manager id. With
     * isRespectDocsPolicy set, files whose settings bitmask restricts deletion after download are
     * kept.
     */
    public void deleteDownloadedFiles(boolean isRespectDocsPolicy) {
        int noOfFilesRemoved = 0;
        Cursor cursor = null;
        // Rows with -1 in _downloadMgrID are left out of the query.
        String selection = "_downloadMgrID != -1";
        UserSyncFileDao userSyncFileDao;
        try {
            Maas360Logger.w(loggerName, "Deleting All UserSync Files from the device");
            cursor = mContext.getContentResolver().query(fileTableUri, null, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    userSyncFileDao = UserSyncFileDao.loadFromCursor(cursor);
                    boolean isRestrictDelete = false;
                    // When the policy is not respected, isRestrictDelete stays false and every
                    // selected file is cleared.
                    if (isRespectDocsPolicy) {
                        isRestrictDelete = DocRestrictionHelper
                                .isRestrictDeleteAfterDownload(userSyncFileDao.getSettingsBitMask());
                    }
                    if (!isRestrictDelete) {
                        noOfFilesRemoved++;
                        clearCacheFile(userSyncFileDao);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception Deleting User Sync Files from device ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Runs in finally, so the count is logged even when an exception stops the loop early;
            // it then reports only the files cleared before the failure.
            Maas360Logger.i(loggerName, noOfFilesRemoved
                    + " User Sync files removed from the device.");
        }
    }

    /**
     * Undoes a file's local state according to its status. Status 0 deletes the row outright.
     * Status 1 cancels the upload, queues a server delete and removes the download. Any other
     * status deletes the upload, cancels an unfinished create or content-update sync, removes the
     * download and keeps the row. A null DAO is only logged.
     */
    private void clearCacheFile(UserSyncFileDao userSyncFileDao) {
        if (userSyncFileDao == null) {
            Maas360Logger.w(loggerName, "User Sync File Null during clearCacheDoc");
        } else {
            DownloadManager downloadManager = DownloadManager.getInstance();
            UploadManager uploadManager = UploadManager.getInstance();
            int docStatus = userSyncFileDao.getStatus();
            // With status 0 the whole row is removed, and no manager call is made.
            if (docStatus == 0) {
                deleteUserSyncFile(userSyncFileDao.getItemId());
            } else {
                long downloadMgrId = userSyncFileDao.getDownloadManagerId();
                // For status 1 the row is kept but loses its upload id and local path after a
                // delete operation is queued.
                if (docStatus == 1) {
                    // Cancel any pending uploads and delete the file
                    if (userSyncFileDao.getUploadManagerId() > 0) {
                        uploadManager.cancelUpload(userSyncFileDao.getUploadManagerId());
                    }
                    Maas360Logger.w(loggerName,
                            "Delete Operation enqueued while Clear cached Document for file with ID: "
                                    + userSyncFileDao.getServerId() + " name: "
                                    + userSyncFileDao.getName());
                    // The delete is queued before the download is removed and before the row's
                    // fields are reset.
                    enqueDeleteOperation(userSyncFileDao);
                    if (downloadMgrId > 0) {
                        downloadManager.deleteDownload(downloadMgrId);
                    }
                    // Only the upload id and local path are reset here; the server id stays for
                    // the queued delete.
                    ContentValues values = new ContentValues();
                    values.put("_uploadMgrID", -1);
                    values.put("_localFilePath", "");
                    // server id should remain as it is
                    updateItem(userSyncFileDao.getItemId(), DOCUMENT_TYPE.FILE, values);
                } else {
                    // Cancel any pending uploads and make file as "not downloaded"
                    ContentValues values = new ContentValues();
                    // This branch deletes the upload record, while the status 1 branch only
                    // cancels it.
                    if (userSyncFileDao.getUploadManagerId() > 0) {
                        uploadManager.deleteUpload(userSyncFileDao.getUploadManagerId());
                    }
                    // A positive sync manager id is looked up; only CREATE_FILE and
                    // UPDATE_FILE_CONTENT operations that are not COMPLETE are cancelled, and
                    // other operation types are left alone.
                    long syncManagerId = userSyncFileDao.getSyncManagerId();
                    if (syncManagerId > 0) {
                        SyncManager syncManager = SyncManager.getInstance();
                        SyncOperation operation = syncManager.getSyncOperation(syncManagerId);
                        if (operation != null &&
                                (operation.getSyncOperationType() == SyncOperationType.CREATE_FILE
                                        || operation.getSyncOperationType()
                                        == SyncOperationType.UPDATE_FILE_CONTENT)) {
                            if (operation.getState() != OperationState.COMPLETE) {
                                syncManager.cancelSyncOperation(operation.getId());
                            }
                        }
                    }
                    if (downloadMgrId > 0) {
                        downloadManager.deleteDownload(downloadMgrId);
                    }
                    // Besides the upload id and local path, the encrypted checksum column is also
                    // reset here.
                    values.put("_uploadMgrID", -1);
                    values.put("shaChecksumEnc", -1);
                    values.put("_localFilePath", "");
                    // server id should remain as it is
                    updateItem(userSyncFileDao.getItemId(), DOCUMENT_TYPE.FILE, values);
                }
            }
        }
    }

    /**
     * Asks a new UserSyncOperationWorker to delete the file by its local id, passing its parent
     * and root parent ids.
     */
    private void enqueDeleteOperation(UserSyncFileDao userSyncFileDao) {
        UserSyncOperationWorker operationWorker = new UserSyncOperationWorker(mContext);
        operationWorker.deleteDocument(userSyncFileDao.getId(), DOCUMENT_TYPE.FILE,
                userSyncFileDao.getParentId(), userSyncFileDao.getRootParentId(), null);
    }

    /**
     * Checks the name against the siblings under parentId, or under rootId when parentId is null,
     * using the user-sync source.
     */
    @Override
    public boolean isItemNameAllowed(String parentId, String itemName, DOCUMENT_TYPE type,
            String rootId) {
        return isNameAllowed(parentId == null ? rootId : parentId, itemName, type,
                DocsConstants.Source.USER_SYNC);
    }

    /**
     * Loads a file by its local _id, or returns null when no row matches or the query fails.
     */
    @Override
    public IDocsDBItem getFileByLocalId(long fileId) {
        Cursor cursor = null;
        IDocsDBItem item = null;
        try {
            cursor = mContext.getContentResolver().query(fileTableUri, null, "_id = ? ",
                    new String[]{ Long.toString(fileId) }, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = UserSyncFileDao.loadFromCursor(cursor);
            }
        } catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ",
                    curIndxOOBoundEx);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Loads a directory by its local _id, or returns null.
     */
    public IDocsDBItem getDirByLocalId(long dirId) {
        Cursor cursor = null;
        IDocsDBItem item = null;
        try {
            cursor = mContext.getContentResolver().query(directoryTableUri, null,
                    "_id = ? ", new String[]{ Long.toString(dirId) }, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = UserSyncDirDao.loadFromCursor(cursor);
            }
        } catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ",
                    curIndxOOBoundEx);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * FILE reads the file table; every other type, not only DIR, reads the directory table. rootId
     * is not used.
     */
    @Override
    public IDocsDBItem getItemDetailsByItemId(long itemId, DOCUMENT_TYPE itemtype, String rootId) {
        IDocsDBItem item = null;
        if (DOCUMENT_TYPE.FILE == itemtype) {
            item = getFileByLocalId(itemId);
        } else {
            item = getDirByLocalId(itemId);
        }
        return item;
    }

    /**
     * Returns "0" when no row exists for the local id.
     */
    public String getServerIdFromLocalId(Long id, DOCUMENT_TYPE type) {
        IDocsDBItem item = getItemDetailsByItemId(id, type, "0");
        return item != null ? item.getServerId() : "0";
    }

    /**
     * Inserts one item and returns the new local id parsed from the returned URI, or -1 when the
     * type is neither FILE nor DIR, the cast or insert fails, or the id segment is not a number.
     */
    public long insertNewDocument(IDocsDBItem item, DOCUMENT_TYPE type) {
        long itemId = -1L;
        Uri insertUri = null;

        if (type == DOCUMENT_TYPE.FILE) {
            try {
                ContentValues contentValues = ((UserSyncFileDao) item).getContentValues();
                insertUri = mContext.getContentResolver().insert(fileTableUri, contentValues);
            } catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while inserting UserSync Files", e);
            }
        }
        if (type == DOCUMENT_TYPE.DIR) {
            try {
                ContentValues contentValues = ((UserSyncDirDao) item).getContentValues();
                insertUri = mContext.getContentResolver().insert(directoryTableUri, contentValues);
            } catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while inserting UserSync Directories", e);
            }
        }
        if (null != insertUri) {
            try {
                // Takes path segment 1; e.g. a returned .../UserSyncFiles/42 has segments
                // [UserSyncFiles, 42], giving 42.
                itemId = Long.valueOf(insertUri.getPathSegments().get(1));
                if (itemId <= 0) {
                    Maas360Logger.e(loggerName, "New doc insert failed");
                } else {
                    Maas360Logger.i(loggerName, "New doc insert successful ");
                }
            } catch (NumberFormatException nfe) {
                Maas360Logger.e(loggerName, "Inserting request failed");
            }

        }
        return itemId;
    }

    /**
     * Item id "0" gets the My Docs string, but only when the SDK reports user sync enabled. Any
     * other id uses the parent helper's title lookup. path is not used.
     */
    @Override
    public String getItemTitle(String itemId, String path, String rootPath, DOCUMENT_TYPE type) {
        String screenTitle = null;
        // If the SDK is not activated, the exception is ignored, the flag stays false and the
        // title stays null.
        if ("0".equals(itemId)) {
            boolean isUserSyncEnabled = false;
            try {
                MaaS360SDKContextWrapper sdkContextWrapper =
                        MaaS360SDKContextWrapper.getSharedInstance(false);
                isUserSyncEnabled = sdkContextWrapper.getDocsAppConfig().isUserSyncEnabled();
            } catch (MaaS360SDKNotActivatedException e) {
            }
            if (isUserSyncEnabled) {
				screenTitle = mContext.getString(R.string.my_docs);
			}
        } else {
            screenTitle = super.getItemTitle(itemId, type, rootPath);
        }
        return screenTitle;
    }

    /**
     * Same root rule as getItemTitle: for item "0" with user sync enabled, returns the My Docs
     * name with a bitmask of 0. Otherwise null for the root, or the parent helper's name and
     * bitmask for other ids.
     */
    @Override
    public Pair<String, Integer> getItemNameAndSettingsBitMask(String itemId, String path,
            String rootPath, DOCUMENT_TYPE type) {
        Pair<String, Integer> item = null;
        if ("0".equals(itemId)) {
            boolean isUserSyncEnabled = false;
            try {
                MaaS360SDKContextWrapper sdkContextWrapper =
                        MaaS360SDKContextWrapper.getSharedInstance(false);
                isUserSyncEnabled = sdkContextWrapper.getDocsAppConfig().isUserSyncEnabled();
            } catch (MaaS360SDKNotActivatedException e) {
            }
            if (isUserSyncEnabled) {
				item =
                        new Pair<String, Integer>(mContext.getString(R.string.my_docs),
                                Integer.valueOf(0));
			}
        } else {
            // Note the parent method is getItemNameAndBitMask, not this override, so there is no
            // recursion.
            item = super.getItemNameAndBitMask(itemId, type, rootPath);
        }
        return item;
    }
}
