/*
 * Caches one document source's files and directories in two content provider tables, one for files
 * and one for directories. Each row is addressed by a local _id and grouped by _shareId. Callers
 * list folder contents with getData, store server results with putData or updateData, and fetch
 * single items by server id within a share or by local id. getItemToUpdate compares a stored item
 * with its server copy to decide whether a refresh is needed. Clearing a downloaded copy stamps
 * _reportingActionTime with the current time, and getAllDocumentsToReport selects rows stamped
 * after a given time, so the two work as a pair. Share-level methods drop every row of a share,
 * and sign-out also resets the share's sync time and removes its stored client.
 */
package com.zalrenex.maas360.android.control.docstore.dbhelpers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDaoImpl;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDbOps;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnDirDao;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnFileDao;
import com.zalrenex.maas360.android.control.docstore.ibmconn.services.IBMConnOperationUtils;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.models.DocReportingInfo;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.downloads.model.DownloadInfo;
import com.zalrenex.maas360.android.sync.model.SyncSource;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.CursorIndexOutOfBoundsException;

/**
 * All reads and writes go through mContext's content resolver to the two table URIs set in the
 * constructor. mContext and the URI fields are assigned here but not declared here, so they come
 * from the base helper. That base helper also supplies the name check, title and mask lookups,
 * recursive folder delete and reporting state helpers used below.
 */
public class IBMConnDBHelper extends AbstractDbHelper implements IDocsDBHelper {
    private static final String loggerName = IBMConnDBHelper.class.getSimpleName();
    /**
     * Maps each sort option to the ORDER BY text handed to the provider. TAG_NAME reuses the
     * modified-date text, so both sort by newest local update first. An option not in the map
     * yields null, which the queries pass on as no explicit order.
     */
    private static final Map<DocsSortOrder, String> sortOrderMap = new HashMap<DocsSortOrder, String>();
    static
    {
        sortOrderMap.put(DocsSortOrder.NAME, "_displayName ASC ");
        sortOrderMap.put(DocsSortOrder.MODIFIED_DATE, "localUpdatedAt DESC ");
        sortOrderMap.put(DocsSortOrder.LAST_VIEWED, "recentlyAccessedAt DESC ");
        sortOrderMap.put(DocsSortOrder.TAG_NAME, "localUpdatedAt DESC ");
        sortOrderMap.put(DocsSortOrder.SIZE, "size DESC ");
    }

    /**
     * Returns a read-only view, so code using this lookup cannot change the shared static map.
     */
    private Map<DocsSortOrder, String> getSortOrderStringMap() {
        return Collections.unmodifiableMap(sortOrderMap);
    }

    /**
     * Both URIs use one provider authority and differ only in the table path, files versus
     * directories. Apart from the root share lookups, the queries, inserts, updates and deletes in
     * this class target one of these two.
     */
    public IBMConnDBHelper(Context context) {
        mContext = context;
        this.fileTableUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.ibmconn.provider/IBMConnFiles");
        this.directoryTableUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.ibmconn.provider/IBMConnDirectories");
    }

    /**
     * Lists both directories and files by delegating with both include flags set to true.
     */
    @Override
    public List<? extends IDocsDBItem> getData(String itemId,
            DOCUMENT_TYPE itemType, String parentId,
            int selectedFilters, DocsSortOrder sortOrder,
            String rootParentId) {
        return getData(itemId, itemType, parentId, selectedFilters, sortOrder, rootParentId, true, true);
    }

    /**
     * Returns directories first, then files, and each block is ordered by the same sort string.
     * Sorting by name therefore gives sorted folders followed by sorted files, not one merged
     * order. A failed query is logged, and whatever was gathered so far is returned; the result is
     * never null.
     */
    @Override
    public List<? extends IDocsDBItem> getData(String itemId,
            DOCUMENT_TYPE itemType, String parentId, int selectedFilters,
            DocsSortOrder sortOrder, String rootParentId, boolean includeFiles,
            boolean includeDir) {
        Cursor cursor = null;
        List<IDocsDBItem> docsDBItems = new ArrayList<IDocsDBItem>();
        // The query matches parentFolderId against itemId, so the share's own id is mapped to "0".
        // For example, itemId "77" with rootParentId "77" queries parentFolderId = "0" AND
        // _shareId = "77".
        if(itemId.equals(rootParentId)) {
            itemId = "0";
        }

        if(includeDir) {
            try {
                // Bound in order to the two placeholders: parent id first, share id second.
                String[] selectionArgs = { itemId, rootParentId} ;
                String sortString = getSortOrderStringMap().get(sortOrder);
                cursor = mContext.getContentResolver().query(directoryTableUri, null,
                        "parentFolderId = ? AND _shareId = ?", selectionArgs, sortString);
                // moveToFirst is false for an empty result, so the do-while body runs only when at
                // least one row exists.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        IBMConnDirDao IBMConnDirDaoObject = IBMConnDirDao.loadFromCursor(cursor);
                        docsDBItems.add(IBMConnDirDaoObject);
                    } while (cursor.moveToNext());
                }
            }
            catch (Exception e) {
                // Logged rather than rethrown, so the file query below still runs when the
                // directory query fails.
                Maas360Logger.e(loggerName, "Exception while querring IBMConnDirectories ", e);
            }
            finally {
                // Closed in finally, so the cursor is released even when loading a row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if(includeFiles){
            // Reset so that a failure before the file query assigns a cursor leaves nothing for
            // the finally to close, rather than the directory cursor already closed above.
            cursor = null;
            try {
                String[] selectionArgs = { itemId, rootParentId} ;
                String sortString = getSortOrderStringMap().get(sortOrder);
                String sortQuery = "parentFolderId = ? AND _shareId = ?";
                // A value of zero or below skips filtering. Any positive value has
                // DocStoreCommonUtils append its conditions to the same parent-and-share
                // selection, and the same two selection arguments are still passed.
                if(selectedFilters > 0) {
                    //Filters only apply to files
                    String queryWithFilter = DocStoreCommonUtils.appendFilterToQuery(sortQuery, selectedFilters);
                    cursor = mContext.getContentResolver().query(
                            fileTableUri,
                            null,
                            queryWithFilter
                            , selectionArgs, sortString);
                } else {
                    cursor = mContext.getContentResolver().query(
                            fileTableUri,
                            null, 
                            sortQuery
                            , selectionArgs, sortString);
                }
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        IBMConnFileDao IBMConnFileDaoObject = IBMConnFileDao.loadFromCursor(cursor);
                        docsDBItems.add(IBMConnFileDaoObject);
                    } while (cursor.moveToNext());
                }
            }
            catch (Exception e) {
                // Logged and swallowed, so directories already collected are still returned.
                Maas360Logger.e(loggerName, "Exception while querring IBMConnFiles ", e);
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return docsDBItems;
    }

    /**
     * Writes server items for a share after adding the share's access level to each item's
     * restriction mask. Nothing is written when the map is null or empty, or when no root share
     * matches rootParentId. Files and directories use separate try blocks. An error partway
     * through the file list skips the remaining files but still lets the directories be inserted.
     */
    @Override
    public void putData(String parentId, String rootParentId,
            Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> mapOfIBMConnItems) {
        if (mapOfIBMConnItems != null && mapOfIBMConnItems.size()>0) {
            //Get root share access level
            DocsRootShareDbOps rootShareDbOpsObject = new DocsRootShareDbOps(mContext);
            DocsRootShare rootShare = rootShareDbOpsObject.getRootShareForID(
                    rootParentId, "IBM Connection");
            if (rootShare == null) {
                Maas360Logger.w(loggerName,
                        "Root Share not found while inserting data. RootParentId: " + rootParentId);
                return;
            }
            // Read once and applied to every file and directory in this call.
            String rootShareAccessLevel = rootShare.getShareAccessLevel();

            // put file data to file table.
            try {
                // The map values are cast without a type check. A list holding the wrong element
                // type fails inside the loop, where this block's handler catches it.
                List<IBMConnFileDao> receivedFilesList = (List<IBMConnFileDao>) mapOfIBMConnItems.get(DOCUMENT_TYPE.FILE);
                if (receivedFilesList != null && receivedFilesList.size() > 0) {

                    for (IBMConnFileDao IBMConnFileDaoObject : receivedFilesList) {
                        // Add root share access level to bit mask
                        long restrictionsMask = IBMConnFileDaoObject.getRestrictionsMask();
                        // Only two access levels change the mask: VIEW_ONLY sets the export
                        // restriction bit, and WORK_PLACE_SETTINGS sets the enforce-workplace bit.
                        // Any other level, including null, leaves the item's own restrictions mask
                        // unchanged.
                        if ("VIEW_ONLY".equals(rootShareAccessLevel)) {
                            restrictionsMask = BitMaskUtils.setBit(restrictionsMask, Share.FLAG_RESTRICT_EXPORT);
                        } else if ("WORK_PLACE_SETTINGS".equals(rootShareAccessLevel)) {
                            restrictionsMask = BitMaskUtils.setBit(restrictionsMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                        }
                        // Set before toContentValues is called, so the row built next can carry
                        // the share-level bit.
                        IBMConnFileDaoObject.setSettingsBitMask(restrictionsMask);

                        ContentValues values = IBMConnFileDaoObject.toContentValues();
                        // Each item becomes its own insert call, producing one row per item.
                        mContext.getContentResolver().insert(fileTableUri, values);
                    }
                }
            }
            catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while inserting IBMConn Files", e);
            }

            // put dir info into dir table.
            try {
                // Same unchecked cast as for files; a mismatch is caught by this block's own
                // handler.
                List<IBMConnDirDao> receivedDirsList = (List<IBMConnDirDao>) mapOfIBMConnItems.get(DOCUMENT_TYPE.DIR);
                if (receivedDirsList != null && receivedDirsList.size() > 0) {

                    for (IBMConnDirDao IBMConnDirDaoObject : receivedDirsList) {
                        // Add root share access level to bit mask
                        long restrictionsMask = IBMConnDirDaoObject.getRestrictionsMask();
                        // Same access-level handling as for files above, so folders carry the same
                        // share restriction as the files inside them.
                        if ("VIEW_ONLY".equals(rootShareAccessLevel)) {
                            restrictionsMask = BitMaskUtils.setBit(restrictionsMask, Share.FLAG_RESTRICT_EXPORT);
                        } else if ("WORK_PLACE_SETTINGS".equals(rootShareAccessLevel)) {
                            restrictionsMask = BitMaskUtils.setBit(restrictionsMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                        }
                        IBMConnDirDaoObject.setSettingsBitMask(restrictionsMask);
                        
                        ContentValues values = IBMConnDirDaoObject.toContentValues();
                        mContext.getContentResolver().insert(directoryTableUri, values);
                    }
                }
            } 
            catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while inserting IBMConn Directories", e);
            }
        }
    }

    /**
     * Rewrites stored rows from the given items. Each row is addressed by its local id appended to
     * the table URI, with no extra selection. Unlike putData, this does not touch the restriction
     * mask or look up the root share. An item whose local id matches no row updates nothing, and
     * files and directories again fail independently of each other.
     */
    @Override
    public void updateData(String parentId, String rootParentId,
            Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> mapOfIBMConnItems) {

        if (mapOfIBMConnItems != null && mapOfIBMConnItems.size()>0) {

            // update file data in file table.
            try {
                List<IBMConnFileDao> receivedFilesList = (List<IBMConnFileDao>) mapOfIBMConnItems.get(DOCUMENT_TYPE.FILE);
                if (receivedFilesList != null && receivedFilesList.size() > 0) {

                    for (IBMConnFileDao IBMConnFileDaoObject : receivedFilesList) {
                        ContentValues values = IBMConnFileDaoObject.toContentValues();
                        String[] whereClause = { IBMConnFileDaoObject.getItemId() };
                        // For example, a file with local id 42 is updated through
                        // .../IBMConnFiles/42.
                        Uri uri = ContentUris.withAppendedId(fileTableUri, IBMConnFileDaoObject.getLocalId());
                        mContext.getContentResolver().update(uri, values, null, null);
                    }
                }
            }
            catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while updating IBMConn Files ", e);
            }

            // update dir info in dir table.
            try {
                // Read even if the file block above failed, since each type has its own try.
                List<IBMConnDirDao> receivedDirsList = (List<IBMConnDirDao>) mapOfIBMConnItems.get(DOCUMENT_TYPE.DIR);
                if (receivedDirsList != null && receivedDirsList.size() > 0) {

                    for (IBMConnDirDao IBMConnDirDaoObject : receivedDirsList) {
                        ContentValues values = IBMConnDirDaoObject.toContentValues();
                        String[] whereClause = { IBMConnDirDaoObject.getItemId() };
                        Uri uri = ContentUris.withAppendedId(directoryTableUri, IBMConnDirDaoObject.getLocalId());
                        mContext.getContentResolver().update(uri, values, null, null);
                    }
                }
            } 
            catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while updating IBMConn Directories ", e);
            }
        }
    }

    /**
     * Finds a directory by its server folder id within one share and returns the first matching
     * row. Returns null when nothing matches or the query throws.
     */
    public IDocsDBItem getDirByServerId(String dirId,String rootParentId) {
        Cursor cursor = null;
        IBMConnDirDao IBMConnDirDaoObject = null;
        try {
            cursor = mContext.getContentResolver().query(directoryTableUri, null, "_folderId = ? AND _shareId = ?", new String[]{ dirId,rootParentId }, null);
            if (cursor != null && cursor.moveToFirst()) {
                IBMConnDirDaoObject = IBMConnDirDao.loadFromCursor(cursor);
            }
            return IBMConnDirDaoObject;
        }
        catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ", curIndxOOBoundEx);
        }
        catch (Exception e) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns every file row with this server document id in the share. The list is empty when
     * nothing matches, but null when an exception is caught.
     */
    public List<IDocsDBItem> getAllFilesByServerId(String fileId, String rootParentId) {
        Cursor cursor = null;
        List<IDocsDBItem> docsDBItems = new ArrayList<IDocsDBItem>();
        try {
            cursor = mContext.getContentResolver().query(fileTableUri, null, "_docId = ? AND _shareId = ?", new String[]{ fileId,rootParentId }, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    IBMConnFileDao IBMConnFileDaoObject = IBMConnFileDao.loadFromCursor(cursor);
                    docsDBItems.add(IBMConnFileDaoObject);
                } while (cursor.moveToNext());
            }
            return docsDBItems;
        }
        catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ", curIndxOOBoundEx);
        }
        catch (Exception e) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Updates one stored row by local id, picking the table from fileType. Any other type does
     * nothing. An item whose class does not match the type fails the cast, and that failure is
     * only logged.
     */
    public void updateDbItem(DOCUMENT_TYPE fileType, IDocsDBItem docsDBItem) {
        try {
            if(DOCUMENT_TYPE.DIR.equals(fileType)) {

                IBMConnDirDao IBMConnDirDaoObject = (IBMConnDirDao) docsDBItem;
                ContentValues value = IBMConnDirDaoObject.toContentValues();
                String[] whereClause = { IBMConnDirDaoObject.getItemId()};
                Uri uri = ContentUris.withAppendedId(directoryTableUri, IBMConnDirDaoObject.getLocalId());
                mContext.getContentResolver().update(uri, value, null, null);
            }
            else if(DOCUMENT_TYPE.FILE.equals(fileType)){

                IBMConnFileDao IBMConnFileDaoObject = (IBMConnFileDao) docsDBItem;
                ContentValues value = IBMConnFileDaoObject.toContentValues();
                String[] whereClause = { IBMConnFileDaoObject.getItemId()};
                Uri uri = ContentUris.withAppendedId(fileTableUri, IBMConnFileDaoObject.getLocalId());
                mContext.getContentResolver().update(uri, value, null, null);
            }
        }
        catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception while updating DB item "+docsDBItem, e);
        }
    }

    /**
     * Clears the local copies of all file rows whose _downloadMgrID is not -1. Rows whose server
     * id is a temporary id are deleted outright. Every other row keeps its record but loses its
     * download and the download's parent folder, and gets an empty local path plus a fresh
     * reporting time.
     */
    public void deleteDownloadedFiles(boolean shouldRespectDocPolicy) {
        Maas360Logger.w(loggerName, "Deleting All Downloaded IBMConn files from the device");
        String fileToDownloadQuery = "_downloadMgrID != -1";
        // This query runs before the try, so a failure here reaches the caller instead of being
        // logged.
        Cursor fileToDownloadCursor = mContext.getContentResolver().query(
                fileTableUri, null, fileToDownloadQuery, null, null);
        int numberOfFilesRemoved = 0, numberOfFilesRemovedUnSynced=0;
        try {
            if (fileToDownloadCursor != null && fileToDownloadCursor.moveToFirst()) {
                DownloadManager downloadManager = DownloadManager.getInstance();
                do {
                    IBMConnFileDao fileDao = IBMConnFileDao.loadFromCursor(fileToDownloadCursor);
                    boolean isNewlyCreatedFile = DocStoreCommonUtils.isTemporaryId(fileDao.getServerId());
                    if(!isNewlyCreatedFile) {

                        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(fileDao.getDownloadManagerId());
                        if(downloadInfo != null) {

                            String filePath = downloadInfo.getFilePath();
                            // The parent folder is taken from the path before the download is
                            // deleted, and removed afterwards. File.delete succeeds only on an
                            // empty directory, so a folder still holding other files stays.
                            File parentFile = new File(filePath).getParentFile();
                            downloadManager.deleteDownload(downloadInfo);
                            if (parentFile != null && parentFile.isDirectory()) {
                                parentFile.delete(); // Delete the downloads folder
                            }
                        }

                        // Stamping the reporting time makes getAllDocumentsToReport return this
                        // file whenever it is called with an earlier last-reported time.
                        ContentValues values = new ContentValues();
                        values.put("_localFilePath", "");
                        values.put("_reportingActionTime",
                                System.currentTimeMillis());
                        updateItem(fileDao.getItemId(),
                                DOCUMENT_TYPE.FILE,
                                values);
                    }
                    else {

                        // The item id is matched against the _id column by deleteFileByLocalId, so
                        // the whole row is removed.
                        deleteFileByLocalId(fileDao.getItemId());
                        numberOfFilesRemovedUnSynced++;
                    }

                    // Counts every row processed, so the total includes the temporary-id rows also
                    // counted as un-synced. For example, 3 rows with 1 temporary id log 3 removed
                    // and 1 un-synced.
                    numberOfFilesRemoved++;
                } while (fileToDownloadCursor.moveToNext());
            }

        }
        catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception Deleting IBMConn Files from device", e);
        }
        finally {
            if (fileToDownloadCursor != null) {
                fileToDownloadCursor.close();
            }
            // Logged in finally, so the counts are written even when an exception stops the loop
            // early.
            Maas360Logger.i(loggerName, numberOfFilesRemoved + " IBMConn files removed from the device");
            Maas360Logger.i(loggerName, numberOfFilesRemovedUnSynced + " Un-Synced IBMConn files removed from the device.");
        }
    }

    /**
     * Deletes the file row whose _id equals localId; errors are logged, not thrown.
     */
    public void deleteFileByLocalId(String localId) {
        try {
            String[] temp = { localId };
            mContext.getContentResolver().delete(fileTableUri, "_id = ? ", temp);

        } catch (Exception e) {
            Maas360Logger.e(loggerName, e );
        }
    }

    /**
     * Passes the folder and share to the inherited recursive delete, logging instead of throwing
     * on failure.
     */
    public void deleteDirByLocalId(String localId, String rootParentId) {
        try {
            deleteFolderRecursively(localId, rootParentId);

        } catch (Exception e) {
            Maas360Logger.e(loggerName, e );
        }
    }

    /**
     * Chooses the parent id to hand to the inherited name check based on the item type. For
     * directories it is the given folder, with null or the share id mapped to "0" as in getData.
     * For files it is the local id of the directory with the fixed server id shown here in this
     * share, so parentFolderId plays no part for files.
     */
    @Override
    public boolean isItemNameAllowed(String parentFolderId, String fileName,
            DOCUMENT_TYPE itemType, String rootShareId) {

        if(parentFolderId==null || parentFolderId.equals(rootShareId)) {
            parentFolderId = Integer.toString(0);
        }

        // If that directory row is missing, getLocalIdFromServerId falls back to rootShareId read
        // as a number, and that number is used as the parent.
        return super.isNameAllowed(
                (DOCUMENT_TYPE.FILE == itemType)?Long.toString(
                        getLocalIdFromServerId("snx:files", DOCUMENT_TYPE.DIR, rootShareId)
                        ):parentFolderId,
                        fileName, itemType, DocsConstants.Source.IBM_CONNECTIONS);
    }

    /**
     * Looks up a file by _id alone, returning null when no row matches or the query throws.
     */
    @Override
    public IDocsDBItem getFileByLocalId(long localId) {
        Cursor cursor = null;
        IBMConnFileDao IBMConnFileDaoObj = null;
        try {
            cursor = mContext.getContentResolver().query(fileTableUri, null,
                    "_id = ? "
                    , new String[] { Long.toString(localId) }, null);
            if (cursor != null && cursor.moveToFirst()) {
                IBMConnFileDaoObj = IBMConnFileDao.loadFromCursor(cursor);
            }
            return IBMConnFileDaoObj;
        } catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ", curIndxOOBoundEx);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Directory counterpart of getFileByLocalId, with the same null results.
     */
    public IDocsDBItem getDirByLocalId(long dirLocalId) {
        Cursor cursor = null;
        IBMConnDirDao IBMConnDirDaoObject = null;
        try {
            cursor = mContext.getContentResolver().query(directoryTableUri, null, "_id = ? ", new String[] { Long.toString(dirLocalId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                IBMConnDirDaoObject = IBMConnDirDao.loadFromCursor(cursor);
            }
            return IBMConnDirDaoObject;
        }
        catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ", curIndxOOBoundEx);
        }
        catch (Exception e) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
    
    /**
     * Returns the stored row's local id. When no row matches, it returns rootParentId read as a
     * long, which throws NumberFormatException if rootParentId is not numeric.
     */
    public Long getLocalIdFromServerId(String serverId, DOCUMENT_TYPE fileType,String rootParentId) {
        IDocsDBItem docsDBItem = getItemDetailsByServerId(serverId, fileType,rootParentId);
        if (docsDBItem != null) {
            return docsDBItem.getLocalId();
        }
        return Long.valueOf(rootParentId);
    }

    /**
     * Returns the server id of the row with this local id, or null if there is none. The Long
     * argument is unboxed, so it must not be null.
     */
    public String getServerIdFromLocalId(Long docItemLocalId, DOCUMENT_TYPE fileType) {
        IDocsDBItem docsDBItem = getItemDetailsByItemId(docItemLocalId.longValue(), fileType);
        if (docsDBItem != null) {
            return docsDBItem.getServerId();
        }
        return null;
    }

    /**
     * Any type other than FILE, including null, is looked up as a directory.
     */
    @Override
    public IDocsDBItem getItemDetailsByServerId(String serverId,
            DOCUMENT_TYPE fileType, String rootParentId) {
        if (DOCUMENT_TYPE.FILE == fileType) {
            return getFileByServerId(serverId, rootParentId);
        } else {
            return getDirByServerId( serverId, rootParentId);
        }
    }
    

    /**
     * Returns the first file row with this server document id in the share, or null.
     * getAllFilesByServerId returns all such rows.
     */
    public IDocsDBItem getFileByServerId(String fileId, String rootParentId) {
        Cursor cursor = null;
        IBMConnFileDao fileDaoObj = null;
        try {
            cursor = mContext.getContentResolver().query(fileTableUri, null, "_docId = ? AND _shareId = ?",
                    new String[]{ fileId,rootParentId }, null);
            if (cursor != null && cursor.moveToFirst()) {
                fileDaoObj = IBMConnFileDao.loadFromCursor(cursor);
            }
            return fileDaoObj;
        } catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ", curIndxOOBoundEx);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Local ids are matched on _id alone, so rootId takes no part in the lookup.
     */
    @Override
    public IDocsDBItem getItemDetailsByItemId(long itemLocalId,
            DOCUMENT_TYPE fileType, String rootId) {
        return getItemDetailsByItemId(itemLocalId, fileType);
    }

    public IDocsDBItem getItemDetailsByItemId(long itemLocalId,
            DOCUMENT_TYPE fileType) {
        // As in getItemDetailsByServerId, every non-FILE type is read from the directory table.
        if (DOCUMENT_TYPE.FILE == fileType) {
            return getFileByLocalId(itemLocalId);
        } else {
            return getDirByLocalId(itemLocalId);
        }
    }
    
    /**
     * Inserts one new row and returns its local id parsed from the URI the provider returns.
     * Returns -1 when the type is neither FILE nor DIR, when the insert throws or returns null, or
     * when the id segment is not a number.
     */
    public long insertNewDocument(IDocsDBItem docItem, DOCUMENT_TYPE fileType) {
        Uri uriString =  null;
        long insertSuccessful = -1;
        if(fileType == DOCUMENT_TYPE.FILE) {
            try {
                IBMConnFileDao IBMConnFileDaoObject = (IBMConnFileDao)docItem;
                ContentValues values = IBMConnFileDaoObject.toContentValues();
                uriString = mContext.getContentResolver().insert(fileTableUri, values);
            }
            catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while inserting IBMConn File", e);
            }
        }

        if(fileType == DOCUMENT_TYPE.DIR) {
            try {
                IBMConnDirDao IBMConnDirDaoObject = (IBMConnDirDao)docItem;
                ContentValues values = IBMConnDirDaoObject.toContentValues();
                uriString = mContext.getContentResolver().insert(directoryTableUri, values);
            }
            catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while inserting IBMConn Directory", e);
            }
        }

        if (uriString != null) {
            try {
                insertSuccessful = Long.valueOf(uriString.getPathSegments().get(1));
                if (insertSuccessful <= 0) {
                    Maas360Logger.e(loggerName, "New doc insert failed");
                } 
                else {
                    Maas360Logger.i(loggerName, "New doc insert successful ");
                }
            } catch (NumberFormatException e) {
                Maas360Logger.e(loggerName, "Inserting request failed");
            }
        }

        return insertSuccessful;
    }
    
    /**
     * Acts only when downloadManagerId is positive: the download is removed, the row's local path
     * is emptied, and its reporting time is set to now. Zero or negative ids are only logged, and
     * the row is left unchanged.
     */
    @Override
    public void deleteDownloadedFile(long downloadManagerId, String fileItemId, String localFilePath, String fileName) {
        if(downloadManagerId > 0) {
            DownloadManager.getInstance().deleteDownload(downloadManagerId);
            ContentValues values = new ContentValues();
            values.put("_reportingActionTime",
                    System.currentTimeMillis());
            values.put("_localFilePath", "");
            updateItem(fileItemId, DOCUMENT_TYPE.FILE, values);
            Maas360Logger.i(loggerName,
                    "Document with Id: "+ fileItemId +" ,DownloadMgrId: "+ downloadManagerId
                        + " ,FileName: "+ fileName +" succesfully cleared");
        }
        else {
            Maas360Logger.w(loggerName, "DownloadMgr ID is less than 0 for "
                        + "document with Id: "+ fileItemId +" ,DownloadMgrId: "+ downloadManagerId
                            + " ,FileName: "+ fileName);
        }
    }

    @Override
    public String getItemTitle(String itemId, String folderPath,
            String rootid, DOCUMENT_TYPE fileType) {
        // The item counts as the share root when folderPath is null or itemId equals rootid. The
        // root's title is the share name, or an empty string if the share is not found. Other
        // items take their title from the inherited lookup.
        boolean isRootItem = folderPath == null || itemId.equals(rootid);
        String title = "";

        if (isRootItem) {
            DocsRootShareDaoImpl rootlevelDbObj = new DocsRootShareDaoImpl(
                    mContext);
            DocsRootShare rootLevel = rootlevelDbObj.getRootShareForId(rootid,
                    "IBM Connection");
            if (rootLevel != null) {
                title = rootLevel.getName();
            } else {
                Maas360Logger.e(loggerName,
                        "No IBMConn Share Found for rootParentID: " + rootid);
            }
        } else {
            title = super.getItemTitle(itemId, fileType, rootid);
        }

        return title;
    }

    @Override
    public Pair<String, Integer> getItemNameAndSettingsBitMask(String itemId,
            String folderPath, String rootParentId, DOCUMENT_TYPE fileType) {
        // Uses the same root test as getItemTitle. The root gets the share name paired with the
        // fixed value 15; a missing share returns null. Other items use the inherited name and
        // mask lookup.
        boolean isRootItem = folderPath == null || itemId.equals(rootParentId);
        Pair<String, Integer> result = null;
        
        if (isRootItem) {
            DocsRootShareDaoImpl rootShareDbObj = new DocsRootShareDaoImpl(
                    mContext);
            DocsRootShare rootShare = rootShareDbObj.getRootShareForId(
                    rootParentId, "IBM Connection");
            if (rootShare != null) {
                result = new Pair<String, Integer>(rootShare.getName(), 15);
            } else {
                Maas360Logger.e(loggerName,
                        "No IBMConn Share Found for rootParentID: " + rootParentId);
            }
        } else {
            result = super.getItemNameAndBitMask(itemId, fileType, rootParentId);
        }

        return result;
    }

    /**
     * Builds one reporting record per file row whose _reportingActionTime is later than
     * lastReportedTime. Download and viewed states come from the inherited processDownloadState
     * and processViewedState helpers. An error ends collection, and the records gathered so far
     * are returned.
     */
    public List<DocReportingInfo> getAllDocumentsToReport(String lastReportedTime) {
        Maas360Logger.d(loggerName, "Collecting Docs to report");
        List<DocReportingInfo> docsToReport = new ArrayList<DocReportingInfo>();
        // The value is placed into the selection text as given rather than bound as an argument,
        // so it has to be a numeric string such as "12345" for the comparison to work.
        String fileToReportedQuery = "_reportingActionTime > " + lastReportedTime;
        Cursor fileToReportCursor = null;
        try {
            fileToReportCursor = mContext.getContentResolver().query(fileTableUri, null, fileToReportedQuery, null, null);
            if (fileToReportCursor != null && fileToReportCursor.moveToFirst()) {
                DownloadManager downloadManager = DownloadManager.getInstance();
                do {
                    DocReportingInfo docInfo = new DocReportingInfo();
                    // getColumnIndex returns -1 for an absent column, which makes the getter throw
                    // and ends the loop in the catch below.
                    String fileId = fileToReportCursor.getString(fileToReportCursor.getColumnIndex("_docId"));
                    docInfo.setFileId(fileId);
                    docInfo.setMaasSiteId(fileToReportCursor.getString(fileToReportCursor.getColumnIndex(
                                    "_shareId")));
                    docInfo.setDocumentName(fileToReportCursor.getString(fileToReportCursor.getColumnIndex(
                                    "_fileName")));

                    long downloadMgrId = fileToReportCursor.getLong(fileToReportCursor.getColumnIndex(
                                    "_downloadMgrID"));
                    int fileStatus = processDownloadState(downloadManager, docInfo, downloadMgrId);
                    docInfo.setDocDownloadStatus(fileStatus);
                    // Every reported file gets the same version string, whatever its content.
                    docInfo.setCurrentDownloadedVersion("1.0");

                    long tempTime = fileToReportCursor.getLong(fileToReportCursor.getColumnIndex(
                                    "recentlyAccessedAt"));
                    int filePreview = processViewedState(tempTime, docInfo);
                    docInfo.setDocViewedStatus(filePreview);
                    docInfo.setDocSource("IBM Connections");

                    docsToReport.add(docInfo);
                } while (fileToReportCursor.moveToNext());
            }

        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception while querying IBM Documents for Reporting ", e);
        } finally {
            if (fileToReportCursor != null) {
                fileToReportCursor.close();
            }
        }
        Maas360Logger.i(loggerName, docsToReport.size() + " Docs collected to report");
        return docsToReport;
    }

    /**
     * Deletes every directory row and then every file row tagged with this share id. An error is
     * logged, and if it occurs after the directory delete, the file rows may be left in place.
     */
    @Override
    public void deleteShareContents(String shareId) {
        try {
            Maas360Logger.i(loggerName, "Deleting directories and files corresponding to the root share with id : "+shareId);
            String[] whereArgsForRoot = { shareId };
            int dirDeleted = mContext.getContentResolver().delete(directoryTableUri, "_shareId = ? ", whereArgsForRoot);
            int filesDeleted = mContext.getContentResolver().delete(fileTableUri, "_shareId = ? ", whereArgsForRoot);
            Maas360Logger.i(loggerName, "Data Deleted for IBM Conn Share with Id: "+shareId);
            Maas360Logger.i(loggerName, "No. of Files deleted: "+filesDeleted+" No. of Dirs deleted: "+dirDeleted);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception deleting share data for id " + shareId, e);
        }
    }

    /**
     * Runs in a fixed order: the share's rows are deleted, its last synced time is set to 0, and
     * then its stored client is removed. The root share record itself is not deleted here.
     */
    @Override
    public void signOutFromShare(String shareId) {
        Maas360Logger.w(loggerName, "Signing user out of IBM Conn account: " + shareId);
        deleteShareContents(shareId);

        // Resetting last synced time 
        DocsRootShareDaoImpl rootlevelDbObj =
                new DocsRootShareDaoImpl(mContext);
        rootlevelDbObj.updateLastSyncedTime(shareId, 0L, "IBM Connection");
        IBMConnCredentialsDao.removeClient(shareId);
    }

    /**
     * Decides whether a stored item should be refreshed from the server copy. That happens when
     * the server modified time is later or the parent id differs, and only if the stored item has
     * no incomplete operations. For example, stored time 100 and server time 200 with the same
     * parent returns the item IBMConnOperationUtils builds from both copies. Equal times with the
     * same parent return null.
     */
    @Override
    public IDocsDBItem getItemToUpdate(IDocsDBItem dbDoc, IDocsDBItem serverDoc,
            DOCUMENT_TYPE fileType) {
        if (DOCUMENT_TYPE.DIR == fileType) {
            if (dbDoc.getModifiedTime() < serverDoc.getModifiedTime() || !dbDoc.getParentId().equals(serverDoc.getParentId())) {
                if(!ifDirHasIncompleteOperations(dbDoc,SyncSource.IBM_CONN)) {
                    return IBMConnOperationUtils.getDirToUpdate((IBMConnDirDao)serverDoc,(IBMConnDirDao) dbDoc);
                }
            }
        } 
        else if (DOCUMENT_TYPE.FILE == fileType) {
            if (dbDoc.getModifiedTime() < serverDoc.getModifiedTime() || !dbDoc.getParentId().equals(serverDoc.getParentId())) {
                if(!ifFileHasIncompleteOperations(dbDoc,SyncSource.IBM_CONN)) {
                    return IBMConnOperationUtils.getFileToUpdate((IBMConnFileDao)serverDoc, (IBMConnFileDao) dbDoc);
                }
            }
        }
        // Also reached for types other than DIR and FILE, and whenever pending operations block
        // the refresh.
        return null;
    }
}
