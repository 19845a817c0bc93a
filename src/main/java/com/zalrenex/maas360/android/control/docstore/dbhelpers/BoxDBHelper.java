/*
 * Reads and writes the local Box folder and file tables through two content provider URIs. Cursor
 * rows become BoxDirDao and BoxFileDao items, and items go back as rows via toContentValues.
 * Listing, lookups by local row id or server id, inserts, updates and deletes all use those URIs,
 * which the constructor sets on the inherited fields before any other call. Inserts read the root
 * share's access level, fold a restriction bit into each item's settings mask, and then notify the
 * Box UI listener. Cleanup cancels uploads and deletes downloads before resetting file rows.
 * Sign-out removes a share's rows, its sync time and its stored credentials.
 */
package com.zalrenex.maas360.android.control.docstore.dbhelpers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.boxnet.dao.BoxDirDao;
import com.zalrenex.maas360.android.control.docstore.boxnet.dao.BoxFileDao;
import com.zalrenex.maas360.android.control.docstore.boxnet.services.BoxOperationUtils;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDaoImpl;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDbOps;
import com.zalrenex.maas360.android.control.docstore.models.DocReportingInfo;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.notifier.DocsUINotifier;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.sync.model.SyncSource;
import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.CursorIndexOutOfBoundsException;

import org.apache.commons.io.FilenameUtils;

/**
 * This is Box Impl of general DB helper which handles common functions across various cloud sources.
 */
public class BoxDBHelper extends AbstractDbHelper {
    private static final String loggerName = BoxDBHelper.class.getSimpleName();

    /**
     * Maps each sort order to the ORDER BY fragment passed to the provider. TAG_NAME reuses the
     * modified-date ordering. A sort order missing from the map makes get return null, so the
     * query is sent with a null sort string.
     */
    private static final Map<DocsSortOrder, String> sortOrderMap = new HashMap<DocsSortOrder, String>();

    static {
        sortOrderMap.put(DocsSortOrder.NAME, "_displayName ASC ");
        sortOrderMap.put(DocsSortOrder.MODIFIED_DATE, "localUpdatedAt DESC ");
        sortOrderMap.put(DocsSortOrder.LAST_VIEWED, "recentlyAccessedAt DESC ");
        sortOrderMap.put(DocsSortOrder.TAG_NAME, "localUpdatedAt DESC ");
        sortOrderMap.put(DocsSortOrder.SIZE, "size DESC ");

    }

    /**
     * Wraps the shared static map in a read-only view on each call, so callers cannot change the
     * sort fragments that every instance uses.
     */
    private Map<DocsSortOrder, String> getSortOrderStringMap() {
        return Collections.unmodifiableMap(sortOrderMap);
    }

    /**
     * Stores the context and the two table URIs on the inherited fields. Every query, insert,
     * update and delete in this class goes through these URIs.
     */
    public BoxDBHelper(Context context) {
        mContext = context;
        fileTableUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.boxnet.provider/BoxNetFiles");
        directoryTableUri = Uri.parse(
                "content://com.zalrenex.maas360.android.control.docstore.boxnet.provider/BoxNetDirectories");
    }

    /**
     * Convenience overload that lists both directories and files.
     */
    @Override
    public List<? extends IDocsDBItem> getData(String itemId, DOCUMENT_TYPE itemType, String parentId,
            int selectedFilters, DocsSortOrder sortOrder, String rootParentId) {
        return getData(itemId, itemType, parentId, selectedFilters, sortOrder, rootParentId, true, true);
    }

    /**
     * Returns the children of one folder in a share: directories first, then files, each group
     * ordered by the chosen sort fragment. Each group is queried in its own try block, so a
     * failure in one is logged and the other still adds its rows. If both fail, the result is an
     * empty list rather than null.
     */
    @Override
    public List<? extends IDocsDBItem> getData(String itemId, DOCUMENT_TYPE itemType, String parentId,
            int selectedFilters, DocsSortOrder sortOrder, String rootParentId, boolean includeFiles, boolean includeDir) {

        Cursor cursor = null;

        List<IDocsDBItem> docsDBItems = new ArrayList<IDocsDBItem>();
        if (includeDir) {
            try {
                String whereClause = "parentFolderId = ? AND _shareId = ? ";

                // The share root is stored with parentFolderId "0". A null parentId, or an itemId
                // equal to the share id, means the root is being listed, so the key becomes "0".
                // For example, itemId "987" with rootParentId "987" queries parentFolderId = "0".
                // The reassigned itemId carries into the file query below, which maps to "0"
                // again.
                if (parentId == null || itemId.equals(rootParentId)) {
                    itemId = "0";
                }

                String[] whereClauseArgs = { itemId, rootParentId };

                // No Filtering for directories

                String sortString = getSortOrderStringMap().get(sortOrder);

                // Both the folder id and the share id are bound, so rows from another share with
                // the same folder id are excluded; a null projection returns all columns.
                cursor = mContext
                        .getContentResolver()
                        .query(directoryTableUri, null, whereClause, whereClauseArgs, sortString);

                // moveToFirst returns false on an empty result, so an empty folder adds nothing
                // instead of entering the do-while loop.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        BoxDirDao boxNetDir = BoxDirDao.loadFromCursor(cursor);
                        docsDBItems.add(boxNetDir);
                    } while (cursor.moveToNext());
                }

            } catch (Exception ex) {
                Maas360Logger.e(loggerName, "Exception while querying BoxNetDirectories ", ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (includeFiles) {
            // Reset so that the finally block below does not close the already closed directory
            // cursor a second time.
            cursor = null;
            try {
                String whereClause = "parentFolderId = ? AND _shareId = ? ";

                // A null parentId or an itemId equal to the share id maps to "0" here as well.
                // Otherwise the file query uses itemId.
                String[] whereClauseArgs = { parentId == null || itemId.equals(rootParentId) ? "0" : itemId,
                        rootParentId };

                String sortString = getSortOrderStringMap().get(sortOrder);

                // A positive filter mask narrows only the file query, by appending clauses from
                // DocStoreCommonUtils.appendFilterToQuery. Zero or a negative value keeps just the
                // parent and share match.
                if (selectedFilters > 0) {
                    whereClause = DocStoreCommonUtils.appendFilterToQuery(whereClause, selectedFilters);
                    cursor = mContext.getContentResolver().query(fileTableUri, null, whereClause, whereClauseArgs,
                            sortString);
                } else {
                    cursor = mContext.getContentResolver().query(fileTableUri, null, whereClause, whereClauseArgs,
                            sortString);
                }
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        BoxFileDao boxNetFile = BoxFileDao.loadFromCursor(cursor);
                        docsDBItems.add(boxNetFile);
                    } while (cursor.moveToNext());
                }

            } catch (Exception ex) {
                Maas360Logger.e(loggerName, "Exception while querying BoxNetFiles ", ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return docsDBItems;
    }

    /**
     * Inserts freshly fetched files and then directories for one share. The root share's access
     * level decides which restriction bit is added to each row, so nothing is written when that
     * root share is not found.
     */
    @Override
    public void putData(String parentId, String rootParentId, Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> rawMap) {
        // A null or empty map returns before the root share table is read.
        if (rawMap == null || rawMap.size() <= 0) {
            return;
        }

        DocsRootShareDbOps dbOps = new DocsRootShareDbOps(mContext);
        DocsRootShare rootShare = dbOps.getRootShareForID(rootParentId, "Box");
        if (rootShare == null) {
            Maas360Logger.w(loggerName, "Root Share not found while inserting data. RootParentId: " + rootParentId);
            return;
        }
        String rootShareAccessLevel = rootShare.getShareAccessLevel();
        try {

            // The cast is unchecked, so a list holding another item type fails only when an
            // element is used. That ClassCastException is caught below, and the directory inserts
            // still run.
            List<BoxFileDao> files = (List<BoxFileDao>) rawMap.get(DOCUMENT_TYPE.FILE);

            if (files != null && files.size() > 0) {
                int counter = 0;
                for (BoxFileDao box : files) {
                    // Starts from the item's restrictions mask. VIEW_ONLY adds the
                    // export-restriction bit, WORK_PLACE_SETTINGS adds the workplace-setting bit,
                    // and any other level keeps the mask as it is. The result is set as the
                    // settings mask, which toContentValues then persists.
                    long currentBitMask = box.getRestrictionsMask();
                    if ("VIEW_ONLY".equals(rootShareAccessLevel)) {
                        currentBitMask = BitMaskUtils.setBit(currentBitMask, Share.FLAG_RESTRICT_EXPORT);
                    } else if ("WORK_PLACE_SETTINGS".equals(rootShareAccessLevel)) {
                        currentBitMask = BitMaskUtils.setBit(currentBitMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                    }
                    box.setSettingsBitMask(currentBitMask);

                    ContentValues cv = box.toContentValues();
                    mContext.getContentResolver().insert(fileTableUri, cv);
                    counter++;
                    // Notifies the UI once per ten inserts rather than per row. With 23 files the
                    // listener fires after the 10th and 20th inserts, then once more for the last
                    // 3. With exactly 20 it fires twice, because counter ends at 0 and the
                    // trailing notify is skipped.
                    if (counter >= 10) {
                        DocsUINotifier.getInstance().notifyListener(DocsConstants.Source.BOX);
                        counter = 0;
                    }
                }
                if (counter > 0) {
                    DocsUINotifier.getInstance().notifyListener(DocsConstants.Source.BOX);
                }
            }

        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception while inserting BoxNet Files", e);
        }

        // A separate try block, so a failure while inserting files does not stop the directory
        // inserts.
        try {
            List<BoxDirDao> dirs = (List<BoxDirDao>) rawMap.get(DOCUMENT_TYPE.DIR);
            if (dirs != null && dirs.size() > 0) {
                int counter = 0;

                for (BoxDirDao box : dirs) {
                    long currentBitMask = box.getRestrictionsMask();
                    if ("VIEW_ONLY".equals(rootShareAccessLevel)) {
                        currentBitMask = BitMaskUtils.setBit(currentBitMask, Share.FLAG_RESTRICT_EXPORT);
                    } else if ("WORK_PLACE_SETTINGS".equals(rootShareAccessLevel)) {
                        currentBitMask = BitMaskUtils.setBit(currentBitMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                    }
                    box.setSettingsBitMask(currentBitMask);
                    ContentValues cv = box.toContentValues();
                    mContext.getContentResolver().insert(directoryTableUri, cv);
                    counter++;
                    if (counter >= 10) {
                        DocsUINotifier.getInstance().notifyListener(DocsConstants.Source.BOX);
                        counter = 0;
                    }
                }
                if (counter > 0) {
                    DocsUINotifier.getInstance().notifyListener(DocsConstants.Source.BOX);
                }
            }

        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception while inserting BoxNet Directories", e);
        }
    }

    /**
     * Rewrites existing rows addressed by local row id, files first and then directories. Unlike
     * putData, it does not reapply the share access bits and does not notify the UI. Each row
     * keeps whatever mask the item already carries.
     */
    @Override
    public void updateData(String parentId, String rootParentId, Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> rawMap) {
        if (rawMap == null || rawMap.size() <= 0) {
            return;
        }
        try {

            // Same unchecked cast as in putData: a wrong element type is caught and logged, and
            // the directory block below still runs.
            List<BoxFileDao> files = (List<BoxFileDao>) rawMap.get(DOCUMENT_TYPE.FILE);

            if (files != null && files.size() > 0) {
                for (BoxFileDao box : files) {
                    ContentValues cv = box.toContentValues();
                    // withAppendedId builds a single-row URI such as .../BoxNetFiles/42 from the
                    // local id, so no selection is passed.
                    Uri fileUri = ContentUris.withAppendedId(fileTableUri, box.getId());
                    mContext.getContentResolver().update(fileUri, cv, null, null);
                }
            }

        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception while updating BoxNet Files ", e);
        }

        try {
            List<BoxDirDao> dirs = (List<BoxDirDao>) rawMap.get(DOCUMENT_TYPE.DIR);

            if (dirs != null && dirs.size() > 0) {

                for (BoxDirDao box : dirs) {
                    ContentValues cv = box.toContentValues();
                    Uri dirUri = ContentUris.withAppendedId(directoryTableUri, box.getId());
                    mContext.getContentResolver().update(dirUri, cv, null, null);
                }
            }

        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception while updating BoxNet Directories ", e);
        }
    }

    /**
     * Looks up a directory by its Box folder id within one share. Returns the first matching row,
     * or null when nothing matches or the query fails.
     */
    public IDocsDBItem getDirInfoForServerId(String folderid, String shareId) {
        Cursor dirCursor = null;
        try {
            String whereClause = "_folderId = ? AND _shareId = ? ";
            String[] whereClauseArgs = { folderid, shareId };
            dirCursor = mContext.getContentResolver().query(directoryTableUri, null, whereClause, whereClauseArgs,
                    null);
            if (dirCursor != null && dirCursor.moveToFirst()) {
                return BoxDirDao.loadFromCursor(dirCursor);
            }
        } catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ", curIndxOOBoundEx);
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", ex);
        } finally {
            if (dirCursor != null) {
                dirCursor.close();
            }
        }
        return null;
    }

    /**
     * Same as the directory lookup, but keyed on the Box document id in the file table.
     */
    public IDocsDBItem getFileInfoForServerId(String fileid, String shareId) {
        Cursor fileCursor = null;
        try {

            String whereClause = "_docId = ? AND _shareId = ? ";

            String[] whereClauseArgs = { fileid, shareId };
            fileCursor = mContext.getContentResolver().query(fileTableUri, null, whereClause, whereClauseArgs, null);
            if (fileCursor != null && fileCursor.moveToFirst()) {
                return BoxFileDao.loadFromCursor(fileCursor);
            }
        } catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ", curIndxOOBoundEx);
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", ex);
        } finally {
            if (fileCursor != null) {
                fileCursor.close();
            }
        }
        return null;
    }

    /**
     * Writes one item back to its table by local row id, picking the table from itemType; any
     * other type is ignored. A dbItem whose class does not match itemType throws
     * ClassCastException, which is logged.
     */
    public void updateDbItem(DOCUMENT_TYPE itemType, IDocsDBItem dbItem) {
        try {
            if (DOCUMENT_TYPE.DIR.equals(itemType)) {
                BoxDirDao boxDir = (BoxDirDao) dbItem;
                ContentValues cv = boxDir.toContentValues();
                Uri dirURI = ContentUris.withAppendedId(directoryTableUri, boxDir.getId());
                mContext.getContentResolver().update(dirURI, cv, null, null);
            } else if (DOCUMENT_TYPE.FILE.equals(itemType)) {
                BoxFileDao file = (BoxFileDao) dbItem;
                ContentValues cv = file.toContentValues();
                Uri fileUri = ContentUris.withAppendedId(fileTableUri, file.getId());
                mContext.getContentResolver().update(fileUri, cv, null, null);
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception while updating DB item " + dbItem, e);
        }

    }

    /**
     * Dispatches on itemType to the server-id lookups; any other type gives null.
     */
    @Override
    public IDocsDBItem getItemDetailsByServerId(String serverId, DOCUMENT_TYPE itemType, String shareId) {
        if (DOCUMENT_TYPE.FILE == itemType)
            return getFileInfoForServerId(serverId, shareId);
        else if (DOCUMENT_TYPE.DIR == itemType)
            return getDirInfoForServerId(serverId, shareId);
        else
            return null;
    }

    /**
     * Stores the sync timestamp on the directory row through the inherited updateItem, keyed by
     * the local item id.
     */
    public void updateDirLastSyncedTime(String itemId, long time, String shareId) {
        ContentValues values = new ContentValues();
        values.put("lastSyncedTime", time);
        updateItem(itemId, DOCUMENT_TYPE.DIR, values);
    }

    /**
     * Clears the local copy of one downloaded file when its download manager id is positive.
     * itemId must parse as a long, and Long.parseLong sits outside any try, so a malformed id
     * throws to the caller. A missing row reaches clearCacheFile as null, which only logs.
     */
    @Override
    public void deleteDownloadedFile(long downloadMgrId, String itemId, String filePath, String itemName) {
        if (downloadMgrId > 0) {
            BoxFileDao boxFile = (BoxFileDao) getItemDetailsByItemId(Long.parseLong(itemId), DOCUMENT_TYPE.FILE, null);
            clearCacheFile(boxFile);
            Maas360Logger.i(loggerName, "Document with Id: " + itemId + " ,DownloadMgrId: " + downloadMgrId
                    + " ,FileName: " + itemName + " succesfully cleared");
        } else {
            Maas360Logger.w(loggerName, "DownloadMgr ID is less than 0 for document with Id: " + itemId
                    + " ,DownloadMgrId: " + downloadMgrId + " ,FileName: " + itemName);
        }

    }

    /**
     * Clears every file row whose _downloadMgrID is not -1, one row at a time through
     * clearCacheFile. The count is logged in finally, so after an exception it shows how many rows
     * were cleared before the failure.
     */
    public void deleteDownloadedFiles(boolean shouldRespectDocPolicy) {
        int filesRemoved = 0;
        Maas360Logger.w(loggerName, "Deleting All Downloaded BoxFiles from the device");
        String whereClause = "_downloadMgrID != -1";
        // The query runs before the try, so an exception from the provider here propagates instead
        // of being logged.
        Cursor cursor = mContext.getContentResolver().query(fileTableUri, null, whereClause, null, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BoxFileDao boxFile = BoxFileDao.loadFromCursor(cursor);
                    clearCacheFile(boxFile);
                    filesRemoved++;
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception Deleting Box Files from device", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            Maas360Logger.i(loggerName, filesRemoved + " BOX files removed from the device");
        }
    }

    /**
     * Releases a file's local state. A row whose server id is temporary is deleted outright, and
     * nothing else runs. Otherwise a positive upload id is cancelled, a positive download id is
     * deleted, and the row's upload id and local path are reset. A null item only logs a warning.
     */
    private void clearCacheFile(BoxFileDao boxFile) {
        UploadManager um = UploadManager.getInstance();
        DownloadManager dm = DownloadManager.getInstance();
        if (null == boxFile) {
            Maas360Logger.w(loggerName, "BoxFile Null during clearCacheDoc");
            return;
        }

        boolean isTempId = DocStoreCommonUtils.isTemporaryId(boxFile.getServerId());

        if (isTempId) {
            deleteBoxFile(boxFile.getItemId());
            return;
        }

        long uploadId = boxFile.getUploadManagerId();
        long downloadMgrId = boxFile.getDownloadManagerId();

        if (uploadId > 0) {
            um.cancelUpload(uploadId);
        }
        if (downloadMgrId > 0) {
            dm.deleteDownload(downloadMgrId);
        }
        ContentValues cv = new ContentValues();
        cv.put("_uploadMgrID", -1);
        cv.put("_localFilePath", "");
        // Stamping _reportingActionTime with the current time makes the row later than the last
        // upload time, so getAllDocumentsToReport includes it in the next report.
        cv.put("_reportingActionTime", System.currentTimeMillis());
        updateItem(boxFile.getItemId(), DOCUMENT_TYPE.FILE, cv);

    }

    /**
     * Deletes the file row whose local _id equals boxLocalId. No download or upload cleanup is
     * done here.
     */
    public void deleteBoxFile(String boxLocalId) {
        try {
            String where = "_id = ? ";
            String[] whereArgs = { boxLocalId };

            mContext.getContentResolver().delete(fileTableUri, where, whereArgs);

        } catch (Exception e) {
            Maas360Logger.e(loggerName, e);
        }
    }

    /**
     * Resolves the folder by local id to get its share id, then passes both to the inherited
     * recursive delete. A non-numeric id or a missing folder throws inside the try
     * (NumberFormatException or NullPointerException) and is only logged.
     */
    public void deleteBoxFolder(String itemId) {
        try {
            BoxDirDao dirDeleted = (BoxDirDao) getDirByLocalId(Long.valueOf(itemId));
            deleteFolderRecursively(itemId, dirDeleted.getRootParentId());
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Error deleting folder " + itemId, ex);
        }
    }

    /**
     * Only DIR takes the folder path; every other type, null included, is deleted as a file row.
     */
    public void deleteBoxItem(String itemId, DOCUMENT_TYPE itemType) {
        if (DOCUMENT_TYPE.DIR == itemType) {
            deleteBoxFolder(itemId);
        } else {
            deleteBoxFile(itemId);
        }
    }

    /**
     * Returns false when the name is empty or a case-insensitive match already exists under the
     * same parent in the same share. Files are compared on _fileName and directories on
     * _displayName. A query exception is logged and leaves the name allowed. A docType that is
     * neither FILE nor DIR is allowed without any query.
     */
    @Override
    public boolean isItemNameAllowed(String parentFolderId, String itemName, DOCUMENT_TYPE docType, String shareId) {
        boolean isNameAllowed = true;

        // for parent id check on the root page.
        // can cause issue only on root page (parent id=0 or shareID).
        if (parentFolderId == null || parentFolderId.equals(shareId)) {
            parentFolderId = "0";
        }
        Cursor cursor = null;

        if (TextUtils.isEmpty(itemName)) {
            Maas360Logger.e(loggerName, "Empty/null name not allowed for Item with type" + docType + " at FolderId: "
                    + parentFolderId + " for Source " + DocsConstants.Source.BOX);
            isNameAllowed = false;
        } else {
            // Normalises the name before comparing: lower-cased, trimmed, and trailing spaces
            // removed. For example, " Report.PDF " becomes "report.pdf" and matches a stored
            // "REPORT.pdf" through LOWER(_fileName). toLowerCase uses the default locale.
            itemName = DocStoreCommonUtils.removeTrailingSpacesFromFileName(itemName.toLowerCase().trim());

            // A name with no base part is rejected. For example, FilenameUtils.getBaseName(".txt")
            // is empty because everything after the dot is the extension.
            if (!TextUtils.isEmpty(itemName) && !TextUtils.isEmpty(FilenameUtils.getBaseName(itemName))) {
                if (DOCUMENT_TYPE.FILE == docType) {
                    try {
                        String whereClause = "parentFolderId = ? AND LOWER(_fileName) = ? AND _shareId = ? ";

                        String[] whereClauseArgs = { parentFolderId, itemName, shareId };

                        cursor = mContext.getContentResolver().query(fileTableUri, null, whereClause, whereClauseArgs,
                                null);

                        // Any returned row means a duplicate; the row's contents are not read.
                        if (cursor != null && cursor.moveToFirst()) {
                            isNameAllowed = false;
                        }

                    } catch (Exception ex) {
                        Maas360Logger.e(loggerName, "Exception while querying for file names ", ex);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                } else if (DOCUMENT_TYPE.DIR == docType) {
                    try {
                        String whereClause = "parentFolderId = ? AND LOWER(_displayName) = ? AND _shareId = ? ";

                        String whereClauseArgs[] = { parentFolderId, itemName, shareId };

                        cursor = mContext.getContentResolver().query(directoryTableUri, null, whereClause,
                                whereClauseArgs, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            isNameAllowed = false;
                        }

                    } catch (Exception ex) {
                        Maas360Logger.e(loggerName, "Exception while querying for directory names ", ex);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                if (isNameAllowed) {
                    Maas360Logger.i(loggerName, " Name allowed for Item with type" + docType + " at FolderId: "
                            + parentFolderId + " for Source " + DocsConstants.Source.BOX);
                } else {
                    Maas360Logger.w(loggerName, itemName + " Name already exists for Item with type" + docType
                            + " at FolderId: " + parentFolderId + " for Source " + DocsConstants.Source.BOX);
                }
            } else {
                Maas360Logger.e(loggerName, "Empty filename not allowed for Item with type" + docType + " at FolderId: "
                        + parentFolderId + " for Source " + DocsConstants.Source.BOX);
                isNameAllowed = false;
            }

        }

        return isNameAllowed;
    }

    /**
     * Loads a file by local row id; returns null when the row is absent or the query fails.
     */
    @Override
    public IDocsDBItem getFileByLocalId(long id) {
        Cursor fileCursor = null;
        try {

            String whereClause = "_id = ? ";
            String[] whereClauseArgs = { Long.toString(id) };
            fileCursor = mContext.getContentResolver().query(fileTableUri, null, whereClause, whereClauseArgs, null);

            if (fileCursor != null && fileCursor.moveToFirst()) {
                return BoxFileDao.loadFromCursor(fileCursor);
            }

        } catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ", curIndxOOBoundEx);
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", ex);
        } finally {
            if (fileCursor != null) {
                fileCursor.close();
            }
        }
        return null;
    }

    /**
     * Directory counterpart of getFileByLocalId, querying the directory table.
     */
    public IDocsDBItem getDirByLocalId(long id) {
        Cursor fileCursor = null;
        try {

            String whereClause = "_id = ? ";
            String[] whereClauseArgs = { Long.toString(id) };
            fileCursor = mContext.getContentResolver().query(directoryTableUri, null, whereClause, whereClauseArgs,
                    null);

            if (fileCursor != null && fileCursor.moveToFirst()) {
                return BoxDirDao.loadFromCursor(fileCursor);
            }

        } catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ", curIndxOOBoundEx);
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", ex);
        } finally {
            if (fileCursor != null) {
                fileCursor.close();
            }
        }
        return null;
    }

    /**
     * Dispatches on itemType. shareId is not passed to either lookup; both match on the local id
     * alone.
     */
    @Override
    public IDocsDBItem getItemDetailsByItemId(long id, DOCUMENT_TYPE itemType, String shareId) {
        if (DOCUMENT_TYPE.FILE == itemType)
            return getFileByLocalId(id);
        else if (DOCUMENT_TYPE.DIR == itemType)
            return getDirByLocalId(id);
        else
            return null;
    }

    /**
     * Returns "0", the root folder id used by getData and isItemNameAllowed, when no row exists
     * for the local id.
     */
    public String getServerIdFromLocalId(Long itemId, DOCUMENT_TYPE itemType) {
        IDocsDBItem item = getItemDetailsByItemId(itemId, itemType, "");
        if (item != null) {
            return item.getServerId();
        }
        return "0";
    }

    /**
     * Inserts one new item and returns its local row id. Returns -1 when the root share is
     * unknown, the insert fails, the type is neither FILE nor DIR, or the returned URI's id is not
     * a number. The same access-level bits as in putData are folded into the settings mask first.
     */
    public long insertNewDocument(IDocsDBItem dbItem, DOCUMENT_TYPE itemType) {
        long recordId = -1;
        Uri requestUri = null;
        DocsRootShareDbOps dbOps = new DocsRootShareDbOps(mContext);
        DocsRootShare rootShare = dbOps.getRootShareForID(dbItem.getRootParentId(), "Box");
        if (rootShare == null) {
            Maas360Logger.w(loggerName, "Root Share not found while inserting new document. RootParentId: "
                    + dbItem.getRootParentId());
            return recordId;
        }
        String rootShareAccessLevel = rootShare.getShareAccessLevel();
        if (itemType == DOCUMENT_TYPE.FILE) {
            try {
                BoxFileDao newItem = (BoxFileDao) dbItem;
                long currentBitMask = newItem.getRestrictionsMask();
                if ("VIEW_ONLY".equals(rootShareAccessLevel)) {
                    currentBitMask = BitMaskUtils.setBit(currentBitMask, Share.FLAG_RESTRICT_EXPORT);
                } else if ("WORK_PLACE_SETTINGS".equals(rootShareAccessLevel)) {
                    currentBitMask = BitMaskUtils.setBit(currentBitMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                }
                newItem.setSettingsBitMask(currentBitMask);
                ContentValues boxCv = newItem.toContentValues();

                requestUri = mContext.getContentResolver().insert(fileTableUri, boxCv);
            } catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while inserting Box File", e);
            }
        }
        if (itemType == DOCUMENT_TYPE.DIR) {
            try {
                BoxDirDao newItem = (BoxDirDao) dbItem;
                long currentBitMask = newItem.getRestrictionsMask();
                if ("VIEW_ONLY".equals(rootShareAccessLevel)) {
                    currentBitMask = BitMaskUtils.setBit(currentBitMask, Share.FLAG_RESTRICT_EXPORT);
                } else if ("WORK_PLACE_SETTINGS".equals(rootShareAccessLevel)) {
                    currentBitMask = BitMaskUtils.setBit(currentBitMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                }
                newItem.setSettingsBitMask(currentBitMask);
                ContentValues boxCv = newItem.toContentValues();

                requestUri = mContext.getContentResolver().insert(directoryTableUri, boxCv);
            } catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while inserting Boc Directory", e);
            }
        }

        if (requestUri != null) {
            try {
                // The provider's result URI carries the new id as its second path segment. For
                // .../BoxNetFiles/57 the segments are BoxNetFiles and 57, giving 57. Only a
                // positive id notifies the Box UI listener.
                recordId = Long.valueOf(requestUri.getPathSegments().get(1));
                if (recordId <= 0) {
                    Maas360Logger.e(loggerName, "New doc insert failed");
                } else {
                    Maas360Logger.i(loggerName, "New doc insert successful ");
                    DocsUINotifier.getInstance().notifyListener(DocsConstants.Source.BOX);
                }
            } catch (NumberFormatException e) {
                Maas360Logger.e(loggerName, "Inserting request failed");
            }
        }
        return recordId;
    }

    /**
     * Builds one reporting record per file row whose _reportingActionTime is later than
     * timeOfLastUpload. Download and view status come from the inherited processDownloadState and
     * processViewedState. The downloaded version is always reported as "1.0" and the source as
     * "Box". Returns an empty list when nothing qualifies or the query fails.
     */
    public List<DocReportingInfo> getAllDocumentsToReport(String timeOfLastUpload) {
        Maas360Logger.d(loggerName, "Collecting Docs to report");
        List<DocReportingInfo> docsList = new ArrayList<DocReportingInfo>();
        Cursor cursor = null;
        try {
            String whereClause = "_reportingActionTime > ?";
            String[] whereClauseArgs = { timeOfLastUpload };
            cursor = mContext.getContentResolver().query(fileTableUri, null, whereClause, whereClauseArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                // Fetched once, before the loop, and reused for every row's download status.
                DownloadManager dm = DownloadManager.getInstance();
                do {
                    DocReportingInfo docReportInfo = new DocReportingInfo();
                    // The server file id is read as a long and reported as its decimal string.
                    long docId = cursor.getLong(cursor.getColumnIndex("_docId"));
                    String fileId = Long.toString(docId);
                    docReportInfo.setFileId(fileId);

                    docReportInfo.setMaasSiteId(cursor.getString(cursor.getColumnIndex("_shareId")));

                    docReportInfo.setDocumentName(cursor.getString(cursor.getColumnIndex("_fileName")));
                    long downloadMgrId = cursor.getLong(cursor.getColumnIndex("_downloadMgrID"));

                    int downloadStatus = processDownloadState(dm, docReportInfo, downloadMgrId);
                    docReportInfo.setDocDownloadStatus(downloadStatus);

                    docReportInfo.setCurrentDownloadedVersion("1.0");

                    long lastAccessedTime = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));

                    int viewStatus = processViewedState(lastAccessedTime, docReportInfo);
                    docReportInfo.setDocViewedStatus(viewStatus);

                    docReportInfo.setDocSource("Box");
                    docsList.add(docReportInfo);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception while querying Box Documents for Reporting ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Maas360Logger.i(loggerName, docsList.size() + " Docs collected to report");
        return docsList;
    }

    /**
     * Uses the root share's name as the title when the item is the share root: a null parent, an
     * itemId equal to cloudId, or itemId "0". If that root share is missing, the title stays
     * empty. Items below the root use the inherited lookup.
     */
    @Override
    public String getItemTitle(String itemId, String parentFolderId, String cloudId, DOCUMENT_TYPE itemType) {
        String itemTitle = "";
        boolean isRootPathFound =
                parentFolderId == null || itemId.equals(cloudId) || itemId.equals("0");
        if (isRootPathFound) {
            DocsRootShareDaoImpl rootShareDaoImpl = new DocsRootShareDaoImpl(mContext);
            DocsRootShare boxRootShare = rootShareDaoImpl.getRootShareForId(cloudId, "Box");
            if (boxRootShare != null) {
                itemTitle = boxRootShare.getName();
            } else {
                Maas360Logger.e(loggerName, "No BOX Root Share Found for rootParentID: " + cloudId);
            }
        } else {
            itemTitle = super.getItemTitle(itemId, itemType, cloudId);
        }
        return itemTitle;
    }

    /**
     * Uses the same root test as getItemTitle. The root yields the share name with bitmask 0, and
     * a missing root share yields null. Other items use the inherited name and bitmask lookup.
     */
    @Override
    public Pair<String, Integer> getItemNameAndSettingsBitMask(String itemId, String parentFolderId, String cloudId,
            DOCUMENT_TYPE itemType) {
        Pair<String, Integer> itemNameAndBitMaskPair = null;
        boolean isRootPathFound =
                parentFolderId == null || itemId.equals(cloudId) || itemId.equals("0");
        if (isRootPathFound) {
            DocsRootShareDaoImpl rootShareDaoImpl = new DocsRootShareDaoImpl(mContext);
            DocsRootShare boxRootShare = rootShareDaoImpl.getRootShareForId(cloudId, "Box");
            if (boxRootShare != null) {
                itemNameAndBitMaskPair = new Pair<String, Integer>(boxRootShare.getName(), 0);
            } else {
                Maas360Logger.e(loggerName, "No BOX Root Share Found for rootParentID: " + cloudId);
            }
        } else {
            itemNameAndBitMaskPair = super.getItemNameAndBitMask(itemId, itemType, cloudId);
        }
        return itemNameAndBitMaskPair;
    }

    /**
     * Removes every directory row and then every file row tagged with the share id. Both deletes
     * are in one try, so if the directory delete throws, the files are left in place.
     */
    @Override
    public void deleteShareContents(String shareId) {
        int dirDeleted = 0;
        int filesDeleted = 0;
        try {
            Maas360Logger.i(loggerName, "Deleting directories and files corresponding to the root share with id : "
                    + shareId);
            String whereClause = "_shareId = ? ";

            String[] whereClauseArgs = { shareId };
            dirDeleted = mContext.getContentResolver().delete(directoryTableUri, whereClause, whereClauseArgs);
            filesDeleted = mContext.getContentResolver().delete(fileTableUri, whereClause, whereClauseArgs);

            Maas360Logger.i(loggerName, "Data Deleted for Box Share with Id: " + shareId);
            Maas360Logger.i(loggerName, "Files deleted: " + filesDeleted + " Dirs deleted: " + dirDeleted);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception deleting share data for id " + shareId, e);
        }

    }

    /**
     * Clears the share's rows, resets its last-synced time to 0, and deletes its stored
     * credentials, in that order. The later steps still run after a failed content delete, because
     * deleteShareContents catches its own errors.
     */
    @Override
    public void signOutFromShare(String shareId) {
        Maas360Logger.w(loggerName, "Signing user out of box account: " + shareId);
        deleteShareContents(shareId);
        DocsRootShareDaoImpl rootShareDaoImpl = new DocsRootShareDaoImpl(mContext);
        rootShareDaoImpl.updateLastSyncedTime(shareId, 0L, "Box");

        DocsCredentialsDaoImpl credentialDao = DocsCredentialsDaoImpl.getInstance();
        credentialDao.deleteEntry(DocsConstants.Source.BOX, shareId);
    }

    /**
     * Compares a stored item with its fetched version. Returns the merged item to write, or null
     * when nothing tracked changed or the item still has incomplete sync operations. Directories
     * compare modified time, name, secondary bitmask, parent and share link; files also compare
     * the item version. Only a newer fetched modified time counts, not an older one.
     */
    @Override
    public IDocsDBItem getItemToUpdate(IDocsDBItem item, IDocsDBItem updatedItem, DOCUMENT_TYPE itemType) {
        if (DOCUMENT_TYPE.DIR == itemType) {
            if ((item.getModifiedTime() < updatedItem.getModifiedTime()
                    || !item.getName().equals(updatedItem.getName())
                    || item.getSecondaryBitmask() != updatedItem.getSecondaryBitmask()
                    || !item.getParentId().equals(updatedItem.getParentId())
                    || !((BoxDirDao) item).getShareLink().equals(((BoxDirDao) updatedItem).getShareLink()))
                    && !ifDirHasIncompleteOperations(item, SyncSource.BOX)) {
                return BoxOperationUtils.getDirToUpdate((BoxDirDao) updatedItem, (BoxDirDao) item);
            }
        } else if (DOCUMENT_TYPE.FILE == itemType) {
            if ((item.getModifiedTime() < updatedItem.getModifiedTime()
                    || !item.getName().equals(updatedItem.getName())
                    || !item.getItemVersion().equals(updatedItem.getItemVersion())
                    || item.getSecondaryBitmask() != updatedItem.getSecondaryBitmask()
                    || !item.getParentId().equals(updatedItem.getParentId()) || !((BoxFileDao) item).getShareLink()
                        .equals(((BoxFileDao) updatedItem).getShareLink()))
                    && !ifFileHasIncompleteOperations(item, SyncSource.BOX)) {
                // Read before the merge call, so the comparison below uses the stored version as
                // it was before BoxOperationUtils.getFileToUpdate ran.
                String oldVersion = item.getItemVersion();
                BoxFileDao updatedFile = BoxOperationUtils.getFileToUpdate((BoxFileDao) updatedItem, (BoxFileDao) item);
                // When the version changed and the merged file has a positive download id, the
                // download recorded on the stored item is deleted. The merged file's download id
                // is then set to -2.
                if (updatedFile.getDownloadManagerId() > 0 && !oldVersion.equals(updatedItem.getItemVersion())) {
                    DownloadManager.getInstance().deleteDownload(item.getDownloadManagerId());
                    updatedFile.setDownloadMgrId(-2L);
                }
                return updatedFile;
            }
        }
        return null;
    }
}
