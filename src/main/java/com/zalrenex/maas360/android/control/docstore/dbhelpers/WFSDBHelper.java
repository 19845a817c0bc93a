/*
 * Serves Windows file share documents to the doc store by reading directory and file rows through
 * the content resolver and turning each row into a WFSDirDao or WFSFileDao. The constructor sets
 * the inherited context and table URIs that every query here relies on. Listing, lookup by local
 * id and reporting only read rows; updateItem is the single path for row changes, used by the
 * last-viewed and download-clearing methods. putData, updateData, deleteData and
 * updateFileAfterEdit have empty bodies. Root-level names come from the stored root share, and
 * other item titles are passed to the superclass.
 */
package com.zalrenex.maas360.android.control.docstore.dbhelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.WFSDatastoreContract;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDaoImpl;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.models.DocReportingInfo;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.docstore.windowsfileshare.db.WFSDirDao;
import com.zalrenex.maas360.android.control.docstore.windowsfileshare.db.WFSFileDao;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.CursorIndexOutOfBoundsException;

/**
 * Helper class for fetching and modifying data related to a WFS document share.
 */
public class WFSDBHelper extends AbstractDbHelper implements IDocsDBHelper {

    private static final String TAG = WFSDBHelper.class.getSimpleName();

    /** Internal map describing how to sort the items in a list. */
    private static final Map<DocsSortOrder, String> sortOrderMap = new HashMap<DocsSortOrder, String>();

    static {
        // These strings are SQL ORDER BY fragments passed as the query sort argument; a
        // DocsSortOrder with no entry here maps to null, which leaves ordering to the provider.
        sortOrderMap.put(DocsSortOrder.NAME, "name ASC ");
        sortOrderMap.put(DocsSortOrder.MODIFIED_DATE, "modified_time DESC ");
        sortOrderMap.put(DocsSortOrder.LAST_VIEWED, "access_time DESC ");
    }

    /**
     * Get a mapping from sort order to SQL query string. This needs to be unmodifiable to all classes except WFSDBHelper.
     * 
     * @return unmodifiable view of the sort order map
     */
    private Map<DocsSortOrder, String> getSortOrderStringMap() {
        // A new read-only wrapper over the shared static map is built on each call, so callers can
        // read the fragments but cannot add or replace entries.
        return Collections.unmodifiableMap(sortOrderMap);
    }

    /**
     * mContext must be non-null, because every query, update and delete in this helper goes
     * through its content resolver.
     */
    public WFSDBHelper(Context context) {
        mContext = context;
        fileTableUri = WFSDatastoreContract.DsFiles.CONTENT_URI;
        directoryTableUri = WFSDatastoreContract.DsDirectories.CONTENT_URI;
    }

    @Override
    public List<? extends IDocsDBItem> getData(String parentFolderId, DOCUMENT_TYPE itemType, String firstOpenDocId,
            int filterType, DocsSortOrder sortOrder, String rootParentId) {
        // Fetches both directories and files, so the result holds directories first and then
        // files.
        return getData(parentFolderId, itemType, firstOpenDocId, filterType, sortOrder, rootParentId, true, true);
    }

    @Override
    public List<? extends IDocsDBItem> getData(String parentFolderId, DOCUMENT_TYPE itemType, String firstOpenDocId,
            int filterType, DocsSortOrder sortOrder, String rootParentId, boolean shouldFetchFiles, boolean shouldFetchDirs) {
        // Directories are added before files, each group in the order given by sortOrderStr, so
        // callers see folders ahead of documents.
        List<IDocsDBItem> itemsList = new ArrayList<IDocsDBItem>();
        String sortOrderStr = getSortOrderStringMap().get(sortOrder);
        String selection;
        String[] selArgs;
        Maas360Logger.d(TAG, "Fetching WFS data from db");
        // The root branch matches rows with no parent in the share; for example parentFolderId "0"
        // and rootParentId "s1" give "shareId = ? AND parent_folder_id IS NULL" with args {"s1"}.
        // A null firstOpenDocId also forces the root listing whatever parentFolderId holds.
        if (firstOpenDocId == null || "0".equals(parentFolderId) || parentFolderId.equals(rootParentId)) {
            selection = "shareId = ? AND parent_folder_id IS NULL ";
            selArgs = new String[] { rootParentId };
        } else {
            selection = "shareId= ? AND parent_folder_id = ? ";
            selArgs = new String[] { rootParentId, parentFolderId };
        }
        Cursor wfsDirCursor = null;
        // The cursor is closed in finally even if loading a row throws, so the exception
        // propagates without leaking the cursor.
        if (shouldFetchDirs) {
            try {
                wfsDirCursor = mContext.getContentResolver().query(WFSDatastoreContract.DsDirectories.CONTENT_URI,
                        WFSDirDao.DIR_PROJECTION, selection, selArgs, sortOrderStr);
                if (wfsDirCursor != null && wfsDirCursor.getCount() > 0) {
                    while (wfsDirCursor.moveToNext()) {
                        WFSDirDao wfsDir = WFSDirDao.loadFromCursor(wfsDirCursor);
                        itemsList.add(wfsDir);
                    }
                }
            } finally {
                if (wfsDirCursor != null) {
                    wfsDirCursor.close();
                }
            }
        }
        Cursor wfsFileCursor = null;
        if (shouldFetchFiles) {
            try {
                // The extension filter is added only to the file query, after directories were
                // already fetched with the plain selection, so directories are never filtered; the
                // same selArgs are passed unchanged.
                if(filterType > 0) {
                    selection = DocStoreCommonUtils.appendNameContainsExtensionToQuery(selection, filterType, "name");
                    wfsFileCursor = mContext.getContentResolver().query(WFSDatastoreContract.DsFiles.CONTENT_URI,
                                    WFSFileDao.FILE_PROJECTION, selection, selArgs, sortOrderStr);
                } else {
                    wfsFileCursor = mContext.getContentResolver().query(WFSDatastoreContract.DsFiles.CONTENT_URI,
                            WFSFileDao.FILE_PROJECTION, selection, selArgs, sortOrderStr);
                }
                if (wfsFileCursor != null && wfsFileCursor.getCount() > 0) {
                    while (wfsFileCursor.moveToNext()) {
                        WFSFileDao wfsFile = WFSFileDao.loadFromCursor(wfsFileCursor);
                        itemsList.add(wfsFile);
                    }
                }
            } finally {
                if (wfsFileCursor != null) {
                    wfsFileCursor.close();
                }
            }
        }
        // Never null; both flags false or no matching rows give an empty list.
        return itemsList;
    }

    @Override
    public void putData(String parentFolderId, String rootShareId, Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> data) {
        // Not supported for WFS.
    }

    @Override
    public void updateData(String parentFolderId, String shareId, Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> data) {
        // Not supported for WFS.
    }

    @Override
    public void deleteData(Map<DOCUMENT_TYPE, List<String>> data, String rootParentId) {
        // Not supported for WFS.
    }

    @Override
    public IDocsDBItem getItemDetailsByItemId(long itemLocalId, DOCUMENT_TYPE docType, String shareId) {
        // Any type other than FILE or DIR yields null without touching the database.
        if (DOCUMENT_TYPE.FILE == docType) {
            return getFileByLocalId(itemLocalId);
        } else if (DOCUMENT_TYPE.DIR == docType) {
            return getDirByLocalId(itemLocalId);
        } else {
            return null;
        }
    }

    @Override
    public boolean updateItem(String itemId, DOCUMENT_TYPE itemType, ContentValues contentValues) {
        // updateCount stays 0 for types other than FILE and DIR, so such calls return false.
        int updateCount = 0;
        Uri itemUri;
        try {
            if (DOCUMENT_TYPE.FILE == itemType) {
                // itemId must be a numeric local row id; a non-numeric value makes Long.valueOf
                // throw, which the catch below turns into false.
                itemUri = WFSDatastoreContract.DsFiles.contentUriFor(Long.valueOf(itemId));
                updateCount = mContext.getContentResolver().update(itemUri, contentValues, null, null);
            } else if (itemType == DOCUMENT_TYPE.DIR) {
                itemUri = WFSDatastoreContract.DsDirectories.contentUriFor(Long.valueOf(itemId));
                updateCount = mContext.getContentResolver().update(itemUri, contentValues, null, null);
            }
            return updateCount > 0;
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Update Item failed for Id " + itemId+" itemType "+itemType);
            return false;
        }
    }

    @Override
    public void updateFileAfterEdit(String fileId, long newSize, String sha1, String encSha1, String shareId) {
        // Not supported for WFS.
    }

    @Override
    public void updateLastViewedTime(String itemId, DOCUMENT_TYPE docType) {
        // Both columns get the same timestamp; only files also get reporting_action_time, which is
        // what getAllDocumentsToReport filters on, so directory views are not reported. The
        // boolean result of updateItem is not checked.
        ContentValues updateVals = new ContentValues();
        long updateTime = System.currentTimeMillis();
        updateVals.put("recently_accessed_at", updateTime);
        if (docType == DOCUMENT_TYPE.FILE) {
            updateVals.put("reporting_action_time", updateTime);
        }
        updateItem(itemId, docType, updateVals);
    }

    /**
     * Delete WFS files downloaded on the device & update db entry.
     * 
     * @param shouldRespectDocPolicy - not used by this implementation
     */
    public void deleteDownloadedFiles(boolean shouldRespectDocPolicy) {
        Cursor cursor = null;
        // Rows with dmgr_id of -1 are skipped; every other row is visited, including ids of 0.
        String selection = "dmgr_id != -1";
        int filesDeleted = 0;
        try {
            Maas360Logger.w(TAG, "Deleting All Downloaded WFS Files from the device");
            cursor = mContext.getContentResolver().query(WFSDatastoreContract.DsFiles.CONTENT_URI, WFSFileDao.FILE_PROJECTION, selection, null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                DownloadManager downloadMgr = DownloadManager.getInstance();
                do {
                    WFSFileDao localFileDao = WFSFileDao.loadFromCursor(cursor);
                    long downloadManId = localFileDao.getDownloadManagerId();
                    // Only positive ids are passed to the download manager; a row with an id of 0
                    // still has its file_url cleared and is counted.
                    if (downloadManId > 0) {
                        downloadMgr.deleteDownload(downloadManId);
                    }
                    filesDeleted++;
                    ContentValues updateVals = new ContentValues();
                    // Clearing file_url and stamping reporting_action_time marks the row as
                    // removed and makes it show up in the next reporting pass.
                    updateVals.put("file_url", "");
                    updateVals.put("reporting_action_time", System.currentTimeMillis());
                    updateItem(localFileDao.getItemId(), DOCUMENT_TYPE.FILE, updateVals);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Exception while Deleting WFS Files from device ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
                // The count is logged only when the query returned a cursor.
                Maas360Logger.i(TAG, filesDeleted + " WFS files removed from the device");
            }
        }
    }

    @Override
    public boolean isItemNameAllowed(String parentId, String itemName, DOCUMENT_TYPE itemType, String rootParentId) {
        // Not supporting this for WFS
        return false;
    }

    @Override
    public IDocsDBItem getFileByLocalId(long itemLocalId) {
        WFSFileDao wfsFileDao = null;
        // The query runs outside the try, so an exception from the resolver reaches the caller
        // instead of being logged.
        Cursor cursor = mContext.getContentResolver().query(WFSDatastoreContract.DsFiles.contentUriFor(itemLocalId),
                WFSFileDao.FILE_PROJECTION, null, null, null);
        try {
            if (cursor != null) {
                // The result of moveToFirst is not checked; on an empty cursor loadFromCursor
                // reads past the end, and if that raises the caught exception type the method logs
                // it and returns null.
                cursor.moveToFirst();
                wfsFileDao = WFSFileDao.loadFromCursor(cursor);
            }
        } catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(TAG, "Error retrieving cursor : " + curIndxOOBoundEx);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return wfsFileDao;
    }

    /**
     * Unlike getFileByLocalId, moveToFirst is checked, so a missing row returns null without
     * relying on an exception.
     */
    public IDocsDBItem getDirByLocalId(long itemLocalId) {
        WFSDirDao wfsDirDao = null;
        Cursor wfsDirCursor = mContext.getContentResolver().query(WFSDatastoreContract.DsDirectories.contentUriFor(itemLocalId),
                WFSDirDao.DIR_PROJECTION, null, null, null);
        try {
            if (wfsDirCursor != null) {
                if (wfsDirCursor.moveToFirst()) {
                    wfsDirDao = WFSDirDao.loadFromCursor(wfsDirCursor);
                }
            }
        } catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(TAG, "Error retrieving cursor : " + curIndxOOBoundEx);
        } finally {
            if (wfsDirCursor != null) {
                wfsDirCursor.close();
            }
        }
        return wfsDirDao;
    }

    @Override
    public IDocsDBItem getItemDetailsByServerId(String docItemServerId, DOCUMENT_TYPE docType, String shareId) {
        // Not supported for WFS.
        return null;
    }

    @Override
    public void deleteDownloadedFile(long downloadMgrId, String fileDaoItemId, String fileDaoItemFullPath, String itemName) {
        // Only positive ids are acted on: the download is removed, file_url is emptied and
        // reporting_action_time is stamped so the change is reported. Other ids leave the row
        // unchanged and only log a warning.
        if (downloadMgrId > 0) {
            DownloadManager.getInstance().deleteDownload(downloadMgrId);
            ContentValues updateVals = new ContentValues();
            updateVals.put("reporting_action_time", System.currentTimeMillis());
            updateVals.put("file_url", "");
            updateItem(fileDaoItemId, DOCUMENT_TYPE.FILE, updateVals);
            Maas360Logger.i(TAG, "Document with Id: " + fileDaoItemId + " ,DownloadMgrId: " + downloadMgrId + " ,FileName: " + itemName
                    + " succesfully cleared");
        } else {
            Maas360Logger.w(TAG, "DownloadMgr ID is less than 0 for document with Id: " + fileDaoItemId + " ,DownloadMgrId: "
                    + downloadMgrId + " ,FileName: " + itemName);
        }
    }

    /**
     * Get all the documents within this dataSource that must be reported.
     * 
     * @param timeSinceReportingInMillis - Time since we reported into the reports table.
     * @return - Collection of DocReportingInfo objects.
     */
    public List<DocReportingInfo> getAllDocumentsToReport(String timeSinceReportingInMillis) {
        Maas360Logger.d(TAG, "Collecting Docs to report");
        List<DocReportingInfo> dirtyDocs = new ArrayList<DocReportingInfo>();
        // The CAST makes the string argument compare as a number; for example "1000" matches rows
        // whose reporting_action_time is greater than 1000.
        String selection = "reporting_action_time > CAST(? AS INTEGER)";
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(WFSDatastoreContract.DsFiles.CONTENT_URI, WFSFileDao.FILE_PROJECTION, selection,
                    new String[] { timeSinceReportingInMillis }, null);
            if (cursor != null && cursor.moveToFirst()) {
                DocReportingInfo reportInfo = null;
                DownloadManager downloadMgr = DownloadManager.getInstance();
                do {
                    reportInfo = new DocReportingInfo();
                    // The local row id, read as an int, is reported as the file id in string form.
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    reportInfo.setFileId(Integer.toString(id));
                    reportInfo.setMaasSiteId(cursor.getString(cursor.getColumnIndex("shareId")));
                    reportInfo.setDocumentName(cursor.getString(cursor.getColumnIndex("name")));
                    long downloadMgrId = cursor.getLong(cursor.getColumnIndex("dmgr_id"));
                    // The download status comes from processDownloadState using the shared
                    // download manager instance and this row's dmgr_id.
                    int docDownLoadStatus = processDownloadState(downloadMgr, reportInfo, downloadMgrId);
                    reportInfo.setDocDownloadStatus(docDownLoadStatus);
                    // The version is always reported as "1.0".
                    reportInfo.setCurrentDownloadedVersion("1.0");
                    long recentlyViewedTime = cursor.getLong(cursor.getColumnIndex("recently_accessed_at"));
                    // The viewed status comes from processViewedState using the row's
                    // recently_accessed_at value.
                    int docViewedStatus = processViewedState(recentlyViewedTime, reportInfo);
                    reportInfo.setDocViewedStatus(docViewedStatus);
                    reportInfo.setDocSource("Windows File Share");
                    dirtyDocs.add(reportInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Exception while querying WFS Documents for Reporting ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Maas360Logger.i(TAG, dirtyDocs.size() + " Docs collected to report");
        return dirtyDocs;
    }

    @Override
    public String getItemTitle(String itemServerId, String parentFolderId, String shareId, DOCUMENT_TYPE itemType) {
        // The item counts as the share root when parentFolderId is null, itemServerId is "0", or
        // itemServerId equals shareId; its title is then the stored root share name, looked up
        // with the "Windows Share" type.
        if (parentFolderId == null || "0".equals(itemServerId) || itemServerId.equals(shareId)) {
            // WFS root share and this would be the name of this share.
            DocsRootShareDaoImpl docsRootShareDaoImpl = new DocsRootShareDaoImpl(mContext);
            DocsRootShare docsRootShare = docsRootShareDaoImpl.getRootShareForId(shareId, "Windows Share");
            if (docsRootShare != null) {
                return docsRootShare.getName();
            } else {
                Maas360Logger.e(TAG, "No WFS Root Share Found for rootParentID: " + shareId);
                // A missing root share gives an empty title rather than null.
                return "";
            }
        }
        // Items that are not the root use the superclass title lookup.
        return super.getItemTitle(itemServerId, itemType, shareId);
    }

    @Override
    public Pair<String, Integer> getItemNameAndSettingsBitMask(String docItemServerId, String parentFolderId, String shareId,
            DOCUMENT_TYPE docType) {
        // The same root test as in getItemTitle applies here; the root share always gets a
        // settings bitmask of 0.
        if (parentFolderId == null || "0".equals(docItemServerId) || docItemServerId.equals(shareId)) {
            // WFS root share
            DocsRootShareDaoImpl docsRootShareDaoImpl = new DocsRootShareDaoImpl(mContext);
            DocsRootShare docsRootShare = docsRootShareDaoImpl.getRootShareForId(shareId, "Windows Share");
            if (docsRootShare != null) {
                return new Pair<String, Integer>(docsRootShare.getName(), 0);
            } else {
                Maas360Logger.e(TAG, "No WFS Root Share Found for rootParentID: " + shareId);
                // Unlike getItemTitle, a missing root share returns null here, so callers must
                // handle a null pair.
                return null;
            }
        }
        return super.getItemNameAndBitMask(docItemServerId, docType, shareId);
    }

    @Override
    public void deleteShareContents(String shareId) {
        // Every directory and file row with this shareId is removed; downloads recorded in dmgr_id
        // are not touched.
        String dirSelection = "shareId =? ";
        String fileSelection = "shareId =? ";
        String args[] = new String[]{shareId};
        Maas360Logger.i(TAG, "Deleting directories and files corresponding to the root share with id : "+shareId);
        // The two deletes are separate resolver calls, so if the file delete fails after this one
        // succeeds, the directories stay deleted.
        int numOfDirsDeleted = mContext.getContentResolver().delete(WFSDatastoreContract.DsDirectories.CONTENT_URI,dirSelection , args);
        int numOfFilesDeleted = mContext.getContentResolver().delete(WFSDatastoreContract.DsFiles.CONTENT_URI,fileSelection,args);
        Maas360Logger.i(TAG, "Files deleted : "+numOfFilesDeleted + " Directories deleted : "+numOfDirsDeleted);
    }

    @Override
    public void signOutFromShare(String shareId) {
        // Only logs; the share's rows and downloads are left as they are.
        Maas360Logger.e(TAG, "No sign out for WFS. Use DocStoreCommonUtils.signOutFromGateway() ");
    }
}
