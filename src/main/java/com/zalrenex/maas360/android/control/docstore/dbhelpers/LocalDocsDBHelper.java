/*
 * Reads and writes local document file and folder records through a content provider, with one
 * table URI for files and one for folders. Listing queries return a folder's children, folders
 * before files, ordered by one of four fixed column sort clauses. Single rows are fetched by their
 * local _id, and inserts and updates convert each DAO to ContentValues before handing it to the
 * resolver. Deleting a folder walks its subtree depth first. Most methods catch and log provider
 * exceptions and fall back to an empty list, null, false or -1 rather than throwing.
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
import com.zalrenex.maas360.android.control.docstore.localdocs.dao.LocalDocsDirDao;
import com.zalrenex.maas360.android.control.docstore.localdocs.dao.LocalDocsFileDao;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.CursorIndexOutOfBoundsException;

/**
 * Binds the generic docs helper contract from AbstractDbHelper to the local docs provider; the
 * context and both table URIs are inherited fields assigned in the constructor.
 */
public class LocalDocsDBHelper extends AbstractDbHelper {

    private static final String loggerName = LocalDocsDBHelper.class.getSimpleName();
    /**
     * Maps each supported sort option to a raw SQL ORDER BY fragment passed straight to the
     * provider; a sort order with no entry yields null, which leaves ordering to the provider
     * default.
     */
    private final static Map<DocsSortOrder, String> sortOrderMap = new HashMap<DocsSortOrder, String>();

    static {
        // Name sorts ascending, while the date, last-viewed and size options sort descending so
        // the newest, most recent or largest item comes first.
        sortOrderMap.put(DocsSortOrder.NAME, "_displayName ASC ");
        sortOrderMap.put(DocsSortOrder.MODIFIED_DATE,
                "localUpdatedAt DESC ");
        sortOrderMap.put(DocsSortOrder.LAST_VIEWED,
                "recentlyAccessedAt DESC ");
        sortOrderMap.put(DocsSortOrder.SIZE, "size DESC ");
    }

    /**
     * Both URIs must be set here because every query, insert, update and delete below targets one
     * of them.
     */
    public LocalDocsDBHelper(Context application) {
        mContext = application;
        fileTableUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.localdocs.provider/LocalDocsFiles");
        directoryTableUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.localdocs.provider/LocalDocsDirs");

    }

    /**
     * Convenience overload that always includes both folders and files.
     */
    @Override
    public List<? extends IDocsDBItem> getData(String itemId, DOCUMENT_TYPE itemType,
            String parentId, int selectedFilters, DocsSortOrder sortOrder,
            String rootParentId) {
        return getData(itemId, itemType, parentId, selectedFilters, sortOrder,
                rootParentId, true, true);
    }

    /**
     * Builds one list with the folders first and then the files, so callers see directories at the
     * top. A failure in one branch is logged and the other branch still runs, so a partial list
     * can be returned.
     */
    @Override
    public List<? extends IDocsDBItem> getData(String itemId, DOCUMENT_TYPE itemType,
            String parentId, int selectedFilters, DocsSortOrder sortOrder,
            String rootParentId, boolean includeFiles, boolean includeDir) {

        Cursor cursor = null;
        List<IDocsDBItem> docList = new ArrayList<IDocsDBItem>();

        if (includeDir) {
            try {
                // A null itemId means the caller is at the top level, so children of rootParentId
                // are listed instead.
                if (itemId == null) {
                    itemId = rootParentId;
                }
                String[] args = { itemId };
                String sortString = getSortOrderStringMap().get(sortOrder);

                cursor = mContext.getContentResolver().query(
                        directoryTableUri,
                        null,
                        "parentFolderId = ? ",
                        args, sortString);

                // moveToFirst returns false on an empty cursor, which skips the do-while and
                // leaves the list unchanged.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        LocalDocsDirDao localDirDao = LocalDocsDirDao.loadFromCursor(cursor);
                        docList.add(localDirDao);
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while querying Local Docs Dirs ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Reset so the finally block below cannot close the folder cursor a second time if the
        // file query throws before assignment.
        cursor = null;
        if (includeFiles) {
            String fileQuery = "parentFolderId = ? ";
            // Recomputed here because the null fallback above only runs when folders were
            // requested.
            String[] args = { itemId == null ? rootParentId : itemId };
            String sortString = getSortOrderStringMap().get(sortOrder);
            try {
                // A positive bit mask of selected filters is merged into the WHERE clause by
                // DocStoreCommonUtils; zero or a negative value means no filtering.
                if (selectedFilters > 0) {
                    String appendedQueryWithFilters = DocStoreCommonUtils.appendFilterToQuery(fileQuery, selectedFilters);
                    cursor = mContext.getContentResolver().query(fileTableUri, null,
                            appendedQueryWithFilters, args, sortString);

                } else {
                    cursor = mContext.getContentResolver().query(fileTableUri, null, fileQuery,
                            args, sortString);
                }
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        LocalDocsFileDao localFileDao = LocalDocsFileDao.loadFromCursor(cursor);
                        docList.add(localFileDao);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while querying Local Docs Files ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return docList;
    }

    /**
     * Returns a read-only view so callers cannot alter the shared static sort table.
     */
    private Map<DocsSortOrder, String> getSortOrderStringMap() {
        return Collections.unmodifiableMap(sortOrderMap);
    }

    /**
     * Inserts every file and folder DAO as a new row, files first. Each type has its own try
     * block, so a failure partway through the files stops the remaining files but the folders are
     * still attempted. An empty or null map does nothing.
     */
    @Override
    public void putData(String parentId, String rootParentId, Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> data) {
        if (data == null || data.size() <= 0) {
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            List<LocalDocsFileDao> dataFile = (List<LocalDocsFileDao>) data.get(DOCUMENT_TYPE.FILE);

            if (dataFile != null && dataFile.size() > 0) {
                for (IDocsDBItem file : dataFile) {
                    LocalDocsFileDao fileDao = (LocalDocsFileDao) file;
                    ContentValues values = fileDao.getContentValues();
                    mContext.getContentResolver().insert(fileTableUri, values);
                }
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception while inserting Local Docs Files", e);
        }
        try {
            @SuppressWarnings("unchecked")
            List<LocalDocsDirDao> dataDir = (List<LocalDocsDirDao>) data.get(DOCUMENT_TYPE.DIR);
            if (dataDir != null && dataDir.size() > 0) {
                for (IDocsDBItem dir : dataDir) {
                    LocalDocsDirDao dirDao = (LocalDocsDirDao) dir;
                    ContentValues values = dirDao.getContentValues();
                    mContext.getContentResolver().insert(directoryTableUri, values);
                }

            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception while inserting Local Docs Directories", e);
        }
    }

    /**
     * Updates rows addressed by each DAO's local _id, appended to the table URI, so the provider
     * matches a single row without a selection clause. Files and folders are handled in separate
     * try blocks as in putData.
     */
    @Override
    public void updateData(String parentId, String rootParentId, Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> data) {
        if (data == null || data.size() <= 0) {
            return;
        }

        try {
            @SuppressWarnings("unchecked")
            List<LocalDocsFileDao> dataFile = (List<LocalDocsFileDao>) data.get(DOCUMENT_TYPE.FILE);
            if (dataFile != null && dataFile.size() > 0) {
                for (LocalDocsFileDao fileDao : dataFile) {
                    ContentValues values = fileDao.getContentValues();
                    String[] selection_args = { fileDao.getItemId() };

                    Uri uri = ContentUris.withAppendedId(fileTableUri, fileDao.getId());
                    mContext.getContentResolver().update(uri, values, null, null);
                }
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception while updating Local Docs Files ", e);
        }

        try {
            @SuppressWarnings("unchecked")
            List<LocalDocsDirDao> dataDir = (List<LocalDocsDirDao>) data.get(DOCUMENT_TYPE.DIR);
            if (dataDir != null && dataDir.size() > 0) {
                for (LocalDocsDirDao dirDao : dataDir) {
                    ContentValues values = dirDao.getContentValues();
                    String[] selection_args = { dirDao.getItemId() };

                    Uri uri = ContentUris.withAppendedId(directoryTableUri, dirDao.getId());
                    mContext.getContentResolver().update(uri, values, null, null);
                }
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception while updating Local Docs Directories ", e);
        }
    }

    /**
     * Stamps the item with the current wall-clock time in milliseconds, the same column the
     * LAST_VIEWED sort orders by descending.
     */
    @Override
    public void updateLastViewedTime(String itemId, final DOCUMENT_TYPE itemType) {
        ContentValues args = new ContentValues();
        long recentlyAccessedTime = System.currentTimeMillis();
        args.put("recentlyAccessedAt", recentlyAccessedTime);

        updateItem(itemId, itemType, args);

    }

    /**
     * Name checks are delegated to the base class with the local docs source; parentId and
     * itemName are passed on, and rootParentId is not used.
     */
    @Override
    public boolean isItemNameAllowed(String parentId, String itemName, DOCUMENT_TYPE itemType,
            String rootParentId) {
        return isNameAllowed(parentId, itemName, itemType, DocsConstants.Source.LOCAL_DOCS);
    }

    /**
     * Looks up one file row by its local _id, returning null when no row matches or the query
     * fails.
     */
    @Override
    public IDocsDBItem getFileByLocalId(long id) {
        Cursor fileCursor = null;
        try {
            fileCursor = mContext.getContentResolver().query(
                    fileTableUri,
                    null,
                    "_id = ? ",
                    new String[] { Long.toString(id) }, null);
            if (fileCursor != null && fileCursor.moveToFirst()) {
                return LocalDocsFileDao.loadFromCursor(fileCursor);
            }
        } catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ",
                    curIndxOOBoundEx);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", e);
        } finally {
            if (fileCursor != null) {
                fileCursor.close();
            }
        }
        return null;
    }

    @Override
    public void deleteDownloadedFile(long downloadMgrId, String itemId, String filePath,
            String itemName) {
    }

    /**
     * Folder counterpart of getFileByLocalId against the directory table, with the same
     * null-on-miss behaviour.
     */
    public IDocsDBItem getDirByLocalId(long id) {
        Cursor dirCursor = null;
        try {
            dirCursor = mContext.getContentResolver().query(
                    directoryTableUri,
                    null,
                    "_id = ? ",
                    new String[] { Long.toString(id) }, null);
            if (dirCursor != null && dirCursor.moveToFirst()) {
                return LocalDocsDirDao.loadFromCursor(dirCursor);
            }
        } catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ",
                    curIndxOOBoundEx);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", e);
        } finally {
            if (dirCursor != null) {
                dirCursor.close();
            }
        }
        return null;
    }

    @Override
    public IDocsDBItem getItemDetailsByServerId(String itemId, DOCUMENT_TYPE itemType,
            String rootParentId) {
        return null;
    }

    @Override
    public IDocsDBItem getItemDetailsByItemId(long id, DOCUMENT_TYPE itemType, String rootParentId) {
        // Any type other than FILE, including null, is looked up in the folder table.
        return DOCUMENT_TYPE.FILE == itemType ? getFileByLocalId(id) : getDirByLocalId(id);
    };

    public long insertNewDocument(IDocsDBItem item, DOCUMENT_TYPE itemType) {
        long resultDocId = -1;
        Uri resultUri = null;
        if (itemType == DOCUMENT_TYPE.FILE) {
            try {
                LocalDocsFileDao fileDao = (LocalDocsFileDao) item;
                ContentValues values = fileDao.getContentValues();

                resultUri = mContext.getContentResolver().insert(fileTableUri, values);
            } catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while inserting Box File", e);
            }

        }
        if (itemType == DOCUMENT_TYPE.DIR) {
            try {
                LocalDocsDirDao dirDao = (LocalDocsDirDao) item;
                ContentValues values = dirDao.getContentValues();

                resultUri = mContext.getContentResolver().insert(directoryTableUri, values);
            } catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while inserting LocalDocs Directory", e);
            }

        }
        try {
            if (resultUri != null) {
                resultDocId = Long.valueOf(resultUri.getPathSegments().get(1));
                // A parsed id of zero or less is logged as a failed insert but is still returned
                // to the caller.
                if (resultDocId <= 0) {
                    Maas360Logger.e(loggerName, "New doc insert failed");
                } else {
                    Maas360Logger.i(loggerName, "New doc insert successful ");
                }
            }

        } catch (NumberFormatException e) {
            Maas360Logger.e(loggerName, "Inserting request failed");
        }
        return resultDocId;
    }

    @Override
    public String getItemTitle(String itemId, String parentId,
            String rootParentId, DOCUMENT_TYPE itemType) {
        // The id "0" stands for the local docs root, which has no row, so a localized label is
        // returned instead of a database lookup.
        if ("0".equals(itemId)) {
            return mContext.getString(R.string.local_docs);
        }
        return super.getItemTitle(itemId, itemType, rootParentId);
    }

    @Override
    public Pair<String, Integer> getItemNameAndSettingsBitMask(String itemId,
            String parentId, String rootParentId, DOCUMENT_TYPE itemType) {
        // Same root handling as getItemTitle; the root gets the localized label and a settings
        // mask of 0.
        if ("0".equals(itemId)) {
            return new Pair<String, Integer>(mContext.getString(R.string.local_docs), 0);
        }
        return super.getItemNameAndBitMask(itemId, itemType, rootParentId);
    }

    /**
     * Deletes a file row whose _id equals localId. Returns true only when at least one row was
     * removed, so an id that matches nothing yields false, as does any exception.
     */
    public boolean deleteLocalDocFile(String localId) {
        boolean isFileDeleted = true;
        try {
            String[] selection_args = { localId };
            int idCount = mContext.getContentResolver().delete(fileTableUri, "_id = ? ", selection_args);
            isFileDeleted = idCount > 0 ? true : false;
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Deleting local docs failed with exception", e);
            isFileDeleted = false;
        }
        return isFileDeleted;
    }

    /**
     * Deletes a folder's contents before the folder row itself: first its direct files, then each
     * subfolder by recursing into this method, then the row whose _id is folderId. Failures are
     * folded in with &=, so one failed child does not stop the remaining deletions but makes the
     * final result false. The folder row's own delete count is not part of the result.
     */
    public boolean deleteLocalDocDir(String folderId) {
        boolean fileDeletedSuccessfully = true;
        boolean isDeleted;
        try {
            boolean dirDeletedSuccessfully = true;
            // Files are deleted by their item id, which deleteLocalDocFile matches against the _id
            // column.
            List<LocalDocsFileDao> files = getFilesByParentID(folderId);
            if (files != null && files.size() > 0) {
                for (LocalDocsFileDao localDocsFileDao : files) {
                    fileDeletedSuccessfully &= deleteLocalDocFile(localDocsFileDao.getItemId());
                }
                Maas360Logger.i(loggerName, "Deleted " + files.size() + " files from folderId : " + folderId);
            } else {
                Maas360Logger.i(loggerName, "No files to deleted from folderId : " + folderId);
            }

            List<LocalDocsDirDao> directories = getDirectoriesByParentID(folderId);
            if (directories != null && directories.size() > 0) {
                for (LocalDocsDirDao localDocsDirDao : directories) {
                    // Recursion descends one level per nested folder, so deep trees cost one call
                    // frame and two queries per folder.
                    dirDeletedSuccessfully &= deleteLocalDocDir(localDocsDirDao.getItemId());
                }
                Maas360Logger.i(loggerName, "Deleted " + directories.size() + " folders from folderId : " + folderId);
            } else {
                Maas360Logger.i(loggerName, "No folders to delete from folderId : " + folderId);
            }
            // Removed only after its children so that no rows are left pointing at a
            // parentFolderId that no longer exists when every child delete succeeds.
            String[] args = { folderId };
            mContext.getContentResolver().delete(directoryTableUri, "_id = ? ", args);
            isDeleted = fileDeletedSuccessfully && dirDeletedSuccessfully;
        } catch (Exception e) {
            isDeleted = false;
            Maas360Logger.e(loggerName, e);
        }
        return isDeleted;
    }

    /**
     * Returns the direct child folders of parentId in provider default order, or an empty list
     * when there are none or the query fails.
     */
    public List<LocalDocsDirDao> getDirectoriesByParentID(String parentId) {
        List<LocalDocsDirDao> localDocsDirectories = new ArrayList<LocalDocsDirDao>();
        Cursor cursor = null;
        try {
            String[] selection_args = { parentId };
            cursor = mContext.getContentResolver().query(directoryTableUri, null,
                    "parentFolderId = ? ",
                    selection_args, null);
            if (cursor != null) {
                // A fresh cursor sits before the first row, so calling moveToNext first visits
                // every row and simply skips the loop on an empty result.
                while (cursor.moveToNext()) {
                    LocalDocsDirDao localDocsDirectoryDao = LocalDocsDirDao.loadFromCursor(cursor);
                    localDocsDirectories.add(localDocsDirectoryDao);
                }
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception while querying local docs directories ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return localDocsDirectories;
    }

    /**
     * Returns the direct child files of parentId unsorted and unfiltered; unlike getData, it
     * ignores the filter bit mask.
     */
    public List<LocalDocsFileDao> getFilesByParentID(String parentId) {

        List<LocalDocsFileDao> localDocsFiles = new ArrayList<LocalDocsFileDao>();
        Cursor cursor = null;
        try {
            String[] selection_args = { parentId };
            cursor = mContext.getContentResolver().query(fileTableUri, null,
                    "parentFolderId = ? ",
                    selection_args, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LocalDocsFileDao localDocsFileDao = LocalDocsFileDao.loadFromCursor(cursor);
                    localDocsFiles.add(localDocsFileDao);
                }
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception while querying Local Docs files ", e);
        } finally {
            // Closed in finally so the cursor is released even when loading a row from it throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return localDocsFiles;
    }
}
