/*
 * Keeps the local database rows for a Google Drive document share through a content provider with
 * two tables, one for files and one for directories, with most queries scoped by the share id
 * stored in _shareId. Reads turn cursor rows into file and directory DAO objects, and the list
 * query returns directories ahead of files. Writes from putData and insertNewDocument first fold
 * the root share's access level into each item's settings bitmask, while updateData writes items
 * back unchanged by their local row id. Download cleanup clears a row's local path and stamps
 * _reportingActionTime, which getAllDocumentsToReport later compares against the last report time
 * to pick rows to report. Most provider calls sit in try blocks that log and swallow exceptions,
 * so callers usually get an empty list, null or -1 instead of an exception.
 */
package com.zalrenex.maas360.android.control.docstore.dbhelpers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDaoImpl;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDbOps;
import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveDirDao;
import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveFileDao;
import com.zalrenex.maas360.android.control.docstore.googledrive.services.GoogleDriveOperationUtils;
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

public class GoogleDriveDBHelper extends AbstractDbHelper {

    private static final String TAG = GoogleDriveDBHelper.class.getSimpleName();
    /**
     * Maps each sort choice to the ORDER BY text passed to the provider; MODIFIED_DATE and
     * TAG_NAME share the same localUpdatedAt ordering, and a choice with no entry yields a null
     * sort string.
     */
    private static final Map <DocsSortOrder, String> sortOrderMap;

    static {
        sortOrderMap = new HashMap<DocsSortOrder, String>();
        sortOrderMap.put(DocsSortOrder.NAME, "_displayName ASC ");
        sortOrderMap.put(DocsSortOrder.MODIFIED_DATE, "localUpdatedAt DESC ");
        sortOrderMap.put(DocsSortOrder.LAST_VIEWED, "recentlyAccessedAt DESC ");
        sortOrderMap.put(DocsSortOrder.TAG_NAME, "localUpdatedAt DESC ");
        sortOrderMap.put(DocsSortOrder.SIZE, "size DESC ");
    }

    /**
     * Each call wraps the shared static map in a new read-only view, so callers that look up sort
     * strings cannot add or change entries.
     */
    private Map<DocsSortOrder, String> getSortOrderStringMap() {
        return Collections.unmodifiableMap(sortOrderMap);
    }

    /**
     * The constructor only fills the inherited context and the two table URIs; every query,
     * insert, update and delete in this class goes through one of these two URIs.
     */
    public GoogleDriveDBHelper(Context context) {
        mContext = context;
        fileTableUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.googledrive.provider/GoogleDriveFiles");
        directoryTableUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.googledrive.provider/GoogleDriveDirectories");
    }

    /**
     * Convenience overload that asks for both directories and files.
     */
    @Override
    public List<? extends IDocsDBItem> getData(final String itemId, final DOCUMENT_TYPE itemType, final String parentId,
                                               final int selectedFilters, final DocsSortOrder order,
                                               final String rootParentId) {

        return getData(itemId, itemType, parentId, selectedFilters, order, rootParentId, true, true);
    }

    /**
     * Runs up to two queries, directories first and then files, and appends both into one list, so
     * directories always come before files in the result.
     */
    @Override
    public List<? extends IDocsDBItem> getData(String itemId, DOCUMENT_TYPE itemType, String parentId,
                                               int selectedFilters, DocsSortOrder order, String rootParentId,
                                               boolean getFiles, boolean getDirectories) {
        Cursor cursor = null;
        final List<IDocsDBItem> docsDBItems = new ArrayList<IDocsDBItem>();
        // Children of the share root are looked up with parentFolderId "0", so asking for the
        // root's own id lists its top-level items; for example itemId "abc" with rootParentId
        // "abc" becomes a query for parentFolderId "0" within share "abc".
        if (itemId.equals(rootParentId)) itemId = "0";
        if (getDirectories) {
            try {
                final String[] selectionArgs = {itemId, rootParentId};
                // A null or unmapped sort order leaves sortString null, which lets the provider
                // apply its default order.
                final String sortString = getSortOrderStringMap().get(order);
                cursor = mContext.getContentResolver().query(directoryTableUri, null, "parentFolderId = ? AND _shareId = ?", selectionArgs, sortString);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        final GoogleDriveDirDao GoogleDriveDirDaoObject = GoogleDriveDirDao.loadFromCursor(cursor);
                        docsDBItems.add(GoogleDriveDirDaoObject);
                    }
                    while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Maas360Logger.e(TAG, "Exception while querying GoogleDriveDirectories ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (getFiles) {
            // The cursor variable is reused, so it is reset before the file query to keep the
            // finally block from closing the directory cursor a second time.
            cursor = null;
            try {
                final String[] selectionArgs = {itemId, rootParentId};
                final String sortString = getSortOrderStringMap().get(order);
                // Only a positive filter mask is turned into extra selection text; zero or a
                // negative value gives the plain parent and share query. Filters apply to files
                // only, never to directories.
                if (selectedFilters > 0) {
                    final String queryWithFilter = DocStoreCommonUtils.appendFilterToQuery("parentFolderId = ? AND _shareId = ?", selectedFilters);
                    cursor = mContext.getContentResolver().query(fileTableUri, null, queryWithFilter, selectionArgs, sortString);
                } else {
                    cursor = mContext.getContentResolver().query(fileTableUri, null, "parentFolderId = ? AND _shareId = ?", selectionArgs, sortString);
                }
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        final GoogleDriveFileDao GoogleDriveFileDaoObject = GoogleDriveFileDao.loadFromCursor(cursor);
                        docsDBItems.add(GoogleDriveFileDaoObject);
                    }
                    while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Maas360Logger.e(TAG, "Exception while querying GoogleDriveFiles ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return docsDBItems;
    }

    /**
     * Inserts new file and directory rows for one share after stamping each item's settings
     * bitmask from the share's access level; a null or empty map, or a share that can't be found,
     * leaves the tables untouched.
     */
    @Override
    public void putData(final String parentId, final String rootParentId, final Map<DOCUMENT_TYPE, List<?
            extends IDocsDBItem>> docsDBItems) {
        if (docsDBItems == null || docsDBItems.size() <= 0) {
            return;
        }
        final DocsRootShareDaoImpl rootShareDbOps = new DocsRootShareDaoImpl(mContext);

        // The share is looked up by rootParentId under the "Google Drive" source, and its access
        // level decides which restriction bit is added to every item below.
        final DocsRootShare docsRootShare = rootShareDbOps.getRootShareForId(rootParentId, "Google Drive");

        if (docsRootShare == null) {
            Maas360Logger.w(TAG, "Root Share not found while inserting data. RootParentId: " + rootParentId);
            return;
        }

        final String accessLevel = docsRootShare.getShareAccessLevel();

        try {
            // The map is trusted to hold GoogleDriveFileDao items under FILE; an element of
            // another type would fail inside the loop and be caught by the handler below.
            final List<GoogleDriveFileDao> GoogleDriveFileDaoList = (List<GoogleDriveFileDao>) docsDBItems.get(DOCUMENT_TYPE.FILE);

            if (GoogleDriveFileDaoList != null && GoogleDriveFileDaoList.size() > 0) {

                for (GoogleDriveFileDao GoogleDriveFileDaoObject : GoogleDriveFileDaoList) {

                    long restrictionsBitMask = GoogleDriveFileDaoObject.getRestrictionsMask();

                    // VIEW_ONLY adds the export restriction bit and WORK_PLACE_SETTINGS adds the
                    // workplace setting bit; any other level, including null, keeps the item's own
                    // restrictions mask unchanged.
                    if ("VIEW_ONLY".equals(accessLevel)) {
                        restrictionsBitMask = BitMaskUtils.setBit(restrictionsBitMask,
                                Share.FLAG_RESTRICT_EXPORT);
                    } else if ("WORK_PLACE_SETTINGS".equals(accessLevel)) {
                        restrictionsBitMask = BitMaskUtils.setBit(restrictionsBitMask,
                                Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                    }

                    // The restrictions mask, possibly with the extra bit, is stored as the
                    // settings bitmask, so that is the value written in the row's content values.
                    GoogleDriveFileDaoObject.setSettingsBitMask(restrictionsBitMask);

                    final ContentValues contentValues = GoogleDriveFileDaoObject.toContentValues();
                    // Each item is inserted separately; if one insert throws, the rest of the list
                    // is skipped, while rows already inserted stay in the table.
                    mContext.getContentResolver().insert(fileTableUri, contentValues);
                }
                Maas360Logger.i(TAG, "Put data successful for item id: " + parentId + ", no. of items: " + GoogleDriveFileDaoList.size());
            }
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Exception while inserting GoogleDrive Files",
                    e);
        }
        // Directories are in their own try block, so a failure while inserting files does not stop
        // the directory inserts.
        try {
            final List<GoogleDriveDirDao> GoogleDriveDirDaoList = (List<GoogleDriveDirDao>) docsDBItems.get(DOCUMENT_TYPE.DIR);
            if (GoogleDriveDirDaoList != null && GoogleDriveDirDaoList.size() > 0) {
                for (GoogleDriveDirDao GoogleDriveDirDaoObject : GoogleDriveDirDaoList) {

                    long restrictionsBitMask = GoogleDriveDirDaoObject.getRestrictionsMask();

                    if ("VIEW_ONLY".equals(accessLevel)) {
                        restrictionsBitMask = BitMaskUtils.setBit(restrictionsBitMask,
                                Share.FLAG_RESTRICT_EXPORT);
                    } else if ("WORK_PLACE_SETTINGS".equals(accessLevel)) {
                        restrictionsBitMask = BitMaskUtils.setBit(restrictionsBitMask,
                                Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                    }

                    GoogleDriveDirDaoObject.setSettingsBitMask(restrictionsBitMask);

                    final ContentValues contentValues = GoogleDriveDirDaoObject.toContentValues();
                    mContext.getContentResolver().insert(directoryTableUri, contentValues);
                }
                Maas360Logger.i(TAG, "Put data successful for item id: " + parentId + ", no. of items: " + GoogleDriveDirDaoList.size());
            }
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Exception while inserting GoogleDrive Directories"
                    , e);
        }

    }

    /**
     * Writes each item's full content values back to its own row, addressed by appending the
     * item's local id to the table URI; unlike putData, it adds no access-level bits to the mask.
     */
    @Override
    public void updateData(final String parentId, final String rootParentId, final Map<DOCUMENT_TYPE, List<?
            extends IDocsDBItem>> docsDBItems) {

        if (docsDBItems == null || docsDBItems.size() <= 0) {
            return;
        }

        try {
            final List<GoogleDriveFileDao> GoogleDriveFileDaoList = (List<GoogleDriveFileDao>) docsDBItems.get(DOCUMENT_TYPE.FILE);

            if (GoogleDriveFileDaoList != null && GoogleDriveFileDaoList.size() > 0) {
                for (GoogleDriveFileDao GoogleDriveFileDaoObject : GoogleDriveFileDaoList) {
                    final ContentValues contentValues = GoogleDriveFileDaoObject.toContentValues();
                    final String[] whereClauseParams = {GoogleDriveFileDaoObject.getItemId()};
                    final Uri updateUri = ContentUris.withAppendedId(fileTableUri, GoogleDriveFileDaoObject.getLocalId());
                    // The row id in the URI selects the row, so no selection or arguments are
                    // passed.
                    mContext.getContentResolver().update(updateUri, contentValues, null, null);
                }
                Maas360Logger.i(TAG, "Update data successful for item id: " + parentId + ", no. of items: " + GoogleDriveFileDaoList.size());
            }
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Exception while updating GoogleDrive Files ", e);
        }
        // Kept apart from the file updates so a failure there still lets directories update.
        try {
            final List<GoogleDriveDirDao> GoogleDriveDirDaoList = (List<GoogleDriveDirDao>) docsDBItems.get(DOCUMENT_TYPE.DIR);
            if ((GoogleDriveDirDaoList != null) && (GoogleDriveDirDaoList.size() > 0)) {
                for (GoogleDriveDirDao GoogleDriveDirDaoObject : GoogleDriveDirDaoList) {
                    final ContentValues contentValues = GoogleDriveDirDaoObject.toContentValues();
                    final String[] whereClauseParams = {GoogleDriveDirDaoObject.getItemId()};
                    final Uri updateUri = ContentUris.withAppendedId(directoryTableUri, GoogleDriveDirDaoObject.getLocalId());
                    mContext.getContentResolver().update(updateUri, contentValues, null, null);
                }
                Maas360Logger.i(TAG, "Update data successful for item id: " + parentId + ", no. of items: " + GoogleDriveDirDaoList.size());
            }
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Exception while updating GoogleDrive Directories ", e);
        }

    }

    /**
     * Finds a file by its server-side id (_docId) inside one share and returns the first matching
     * row, or null when there is no match or the query fails.
     */
    private IDocsDBItem getFileByServerId(final String googleDriveFileId, final String rootParentId) {
        Cursor cursor = null;
        final IDocsDBItem item;
        try {
            cursor = mContext.getContentResolver().query(fileTableUri, null, "_docId = ? AND _shareId = ?", new String[]{googleDriveFileId, rootParentId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = GoogleDriveFileDao.loadFromCursor(cursor);
                return item;
            }
        } catch (final CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(TAG, "Error retrieving cursor, Index OOB Exception : ", curIndxOOBoundEx);
        } catch (final Exception e) {
            Maas360Logger.e(TAG, "Error retrieving cursor : ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Same lookup as for files, but directories keep their server-side id in _folderId.
     */
    private IDocsDBItem getDirByServerId(final String googleDriveDirId, final String rootParentId) {
        Cursor cursor = null;
        final IDocsDBItem item;
        try {
            cursor = mContext.getContentResolver().query(directoryTableUri, null, "_folderId = ? AND _shareId = ?", new String[]{googleDriveDirId, rootParentId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = GoogleDriveDirDao.loadFromCursor(cursor);
                return item;
            }
        } catch (final CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(TAG, "Error retrieving cursor, Index OOB Exception : ", curIndxOOBoundEx);
        } catch (final Exception e) {
            Maas360Logger.e(TAG, "Error retrieving cursor : ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public boolean isItemNameAllowed(String parentId, String title, DOCUMENT_TYPE docType, String rootParentId) {
        // Duplicate file and directory names are always allowed.
        return true;
    }

    /**
     * Looks a file up by its local row id; the id is passed as text because selection arguments
     * are strings.
     */
    @Override
    public IDocsDBItem getFileByLocalId(final long localFileItemId) {
        Cursor cursor = null;
        final IDocsDBItem item;
        try {
            cursor = mContext.getContentResolver().query(fileTableUri, null, "_id = ? ", new String[]{Long.toString(localFileItemId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = GoogleDriveFileDao.loadFromCursor(cursor);
                return item;
            }
        } catch (final CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(TAG, "Error retrieving cursor, Index OOB Exception : ", curIndxOOBoundEx);
        } catch (final Exception e) {
            Maas360Logger.e(TAG, "Error retrieving cursor : ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Directory counterpart of getFileByLocalId, returning null when no row has that _id.
     */
    public IDocsDBItem getDirByLocalId(final long localDirItemId) {
        Cursor cursor = null;
        final IDocsDBItem item;

        {
            try {
                cursor = mContext.getContentResolver().query(directoryTableUri, null, "_id = ? ", new String[]{Long.toString(localDirItemId)}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    item = GoogleDriveDirDao.loadFromCursor(cursor);
                    return item;
                }
            } catch (final CursorIndexOutOfBoundsException curIndxOOBoundEx) {
                Maas360Logger.e(TAG, "Error retrieving cursor, Index OOB Exception : ", curIndxOOBoundEx);
            } catch (final Exception e) {
                Maas360Logger.e(TAG, "Error retrieving cursor : ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Resolves a local row id to the item's server id through the file or directory lookup picked
     * by docType, and returns null when no row is found.
     */
    public String getServerIdFromLocalId(final Long itemId, final DOCUMENT_TYPE docType) {
        final IDocsDBItem googleDriveDocsDBItem = getItemDetailsByItemId(itemId, docType);
        return googleDriveDocsDBItem != null ? googleDriveDocsDBItem.getServerId() : null;
    }

    /**
     * Only FILE goes to the file table; every other docType, null included, is looked up as a
     * directory.
     */
    @Override
    public IDocsDBItem getItemDetailsByServerId(String itemServerId, DOCUMENT_TYPE docType, final String rootParentId) {
        if (DOCUMENT_TYPE.FILE == docType) {
            return getFileByServerId(itemServerId, rootParentId);
        }
        return getDirByServerId(itemServerId, rootParentId);
    }

    /**
     * rootParentId is not used, because the local row id alone selects the row.
     */
    @Override
    public IDocsDBItem getItemDetailsByItemId(long itemId, DOCUMENT_TYPE docType, String rootParentId) {
        return getItemDetailsByItemId(itemId, docType);
    }

    private IDocsDBItem getItemDetailsByItemId(long itemId, DOCUMENT_TYPE docType) {
        if (DOCUMENT_TYPE.FILE == docType) {
            return getFileByLocalId(itemId);
        }
        return getDirByLocalId(itemId);
    }

    /**
     * Inserts one new file or directory after adding the share's access-level bit, and returns the
     * new local row id, or -1 when nothing was inserted or the id can't be read.
     */
    public long insertNewDocument(IDocsDBItem newDocument, DOCUMENT_TYPE docType) {
        long documentId;
        Uri result = null;
        documentId = -1;

        DocsRootShareDbOps rootShareDbOps = new DocsRootShareDbOps(mContext);
        // The share comes from rootParentId on the new document, so that value must name an
        // existing share for the access level to be read.
        DocsRootShare docsRootShare = rootShareDbOps.getRootShareForID(newDocument.getRootParentId(), "Google Drive");

        final String accessLevel = docsRootShare.getShareAccessLevel();

        if (docType == DOCUMENT_TYPE.FILE) {
            try {
                long restrictionsBitMask = ((GoogleDriveFileDao) newDocument).getRestrictionsMask();

                if ("VIEW_ONLY".equals(accessLevel)) {
                    restrictionsBitMask = BitMaskUtils.setBit(restrictionsBitMask,
                            Share.FLAG_RESTRICT_EXPORT);
                } else if ("WORK_PLACE_SETTINGS".equals(accessLevel)) {
                    restrictionsBitMask = BitMaskUtils.setBit(restrictionsBitMask,
                            Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                }

                ((GoogleDriveFileDao) newDocument).setSettingsBitMask(restrictionsBitMask);

                final ContentValues contentValues = ((GoogleDriveFileDao) newDocument).toContentValues();
                result = mContext.getContentResolver().insert(fileTableUri, contentValues);
            } catch (final Exception e) {
                Maas360Logger.e(TAG, "Exception while inserting Google drive File", e);
            }
        }
        // A docType that is neither FILE nor DIR skips both branches, so result stays null and the
        // method returns -1.
        if (docType == DOCUMENT_TYPE.DIR) {
            try {
                long restrictionsBitMask = ((GoogleDriveDirDao) newDocument).getRestrictionsMask();

                if ("VIEW_ONLY".equals(accessLevel)) {
                    restrictionsBitMask = BitMaskUtils.setBit(restrictionsBitMask,
                            Share.FLAG_RESTRICT_EXPORT);
                } else if ("WORK_PLACE_SETTINGS".equals(accessLevel)) {
                    restrictionsBitMask = BitMaskUtils.setBit(restrictionsBitMask,
                            Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                }

                ((GoogleDriveDirDao) newDocument).setSettingsBitMask(restrictionsBitMask);

                final ContentValues contentValues = ((GoogleDriveDirDao) newDocument).toContentValues();
                result = mContext.getContentResolver().insert(directoryTableUri, contentValues);
            } catch (final Exception e) {
                Maas360Logger.e(TAG, "Exception while inserting Google drive Directory", e);
            }
        }

        if (result != null) {
            try {
                // The provider's insert URI is expected to look like .../GoogleDriveFiles/42,
                // where path segment 1 holds the new row id; here that gives 42.
                documentId = Long.valueOf(result.getPathSegments().get(1));
                if (documentId <= 0) {
                    Maas360Logger.e(TAG, "New doc insert failed");
                } else {
                    Maas360Logger.i(TAG, "New doc insert successful ");
                }
            } catch (final NumberFormatException e) {
                Maas360Logger.e(TAG, "Inserting request failed");
            }
            Maas360Logger.i(TAG, "Inserted item with id: " + documentId);
        }
        return documentId;
    }

    /**
     * Removes all directory rows and then all file rows of one share; the counts stay -1 in the
     * log if a delete never ran.
     */
    @Override
    public void deleteShareContents(String rootParentId) {
        int deleteCount = -1;
        int directoryDeleteCount = -1;
        try {
            final String[] selectionArgs = {rootParentId};
            directoryDeleteCount = mContext.getContentResolver().delete(directoryTableUri, "_shareId = ? ", selectionArgs);
            deleteCount = mContext.getContentResolver().delete(fileTableUri, "_shareId = ? ", selectionArgs);
            Maas360Logger.i(TAG, "Data Deleted for Google drive Share with Id: " + rootParentId);
            Maas360Logger.i(TAG, "No. of Files deleted: " + deleteCount + " No. of Dirs deleted: " + directoryDeleteCount);
        } catch (final Exception e) {
            Maas360Logger.e(TAG, "Exception deleting share data for id " + rootParentId, e);
        }
    }

    /**
     * Removes a downloaded copy through the download manager and then clears the file row's local
     * path; a download id of zero or less only logs a warning and changes no row.
     */
    @Override
    public void deleteDownloadedFile(final long downloadMgrId, final String itemId, final String localFilePath, final
    String displayName) {
        if (downloadMgrId > 0) {
            DownloadManager.getInstance().deleteDownload(downloadMgrId);
            //local file is deleted. Now update the record accordingly
            ContentValues cv = new ContentValues();
            // Stamping the action time with the current time makes this file show up in the next
            // getAllDocumentsToReport call whose last report time is earlier.
            cv.put("_reportingActionTime", System.currentTimeMillis());
            cv.put("_localFilePath", "");

            // Rows are updated through the inherited updateItem by itemId.
            updateItem(itemId, DOCUMENT_TYPE.FILE, cv);
            Maas360Logger.i(TAG, "Document with Id: " + itemId + " ," +
                    "DownloadMgrId: " + downloadMgrId + " ," +
                    "FileName: " + displayName + " succesfully cleared");

        } else {
            Maas360Logger.w(TAG, "DownloadMgr ID is less than 0 for document with Id: " + itemId + " ," +
                    "DownloadMgrId: " + downloadMgrId + " ," +
                    "FileName: " + displayName);
        }
    }

    /**
     * Goes through every file row that has a download manager id other than -1, clearing local
     * copies of synced files and deleting rows whose server id is still temporary.
     */
    public void deleteDownloadedFiles(final boolean forceDelete) {
        Maas360Logger.w(TAG, "Deleting all downloaded google drive files from the device");
        int deleteCount = 0;
        int deleteUnsyncedCount = 0;
        final String selection = "_downloadMgrID != -1";
        // The query runs outside the try block, but the cursor is still closed in the finally
        // block below.
        Cursor cursor = mContext.getContentResolver().query(fileTableUri, null, selection, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                DownloadManager downloadMgr = DownloadManager.getInstance();
                do {
                    final GoogleDriveFileDao googleDriveFile = GoogleDriveFileDao.loadFromCursor(cursor);
                    // A temporary server id marks a file that has not been synced yet, and such a
                    // row is removed outright instead of being cleared.
                    boolean isTempId = DocStoreCommonUtils.isTemporaryId(
                            googleDriveFile.getServerId());
                    if (!isTempId) {
                        DownloadInfo info = downloadMgr
                                .getDownloadInfo(googleDriveFile.getDownloadManagerId());
                        if (info != null) {
                            String filePath = info.getFilePath();
                            // The parent folder is taken from the download's file path before the
                            // download is deleted; File.delete removes a directory only when it is
                            // empty.
                            File parentfolder = new File(filePath).getParentFile();
                            downloadMgr.deleteDownload(info);
                            if (parentfolder != null && parentfolder.isDirectory()) {
                                parentfolder.delete();
                            }
                        }
                        // Like deleteDownloadedFile, this clears the local path and stamps the
                        // reporting time so the change is reported later.
                        ContentValues cv = new ContentValues();
                        cv.put("_localFilePath", "");
                        cv.put("_reportingActionTime", System.currentTimeMillis());
                        updateItem(googleDriveFile.getItemId(), DOCUMENT_TYPE.FILE, cv);
                    } else {
                        //Un-synced Google Drive file occurs and should be deleted.
                        deleteFileByitemId(googleDriveFile.getItemId());
                        deleteUnsyncedCount += 1;
                    }
                    // deleteCount counts both cleared and deleted rows; deleteUnsyncedCount counts
                    // only the deleted ones.
                    deleteCount += 1;
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Exception Deleting GoogleDrive Files from device",
                    e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Logged in finally, so after an exception the counts show the rows handled before the
            // failure.
            Maas360Logger.i(TAG, deleteCount + " " + "Google Drive" + " files removed from the " + "device");
            Maas360Logger.i(TAG, deleteUnsyncedCount + " " + "Un-Synced Google Drive files" + " removed from" +
                    " the device.");
        }
    }

    /**
     * The value is matched against the local _id column, so itemId must be the local row id in
     * text form.
     */
    public void deleteFileByitemId(String itemId) {
        try {
            final String[] selectionArgs = {itemId};
            mContext.getContentResolver().delete(fileTableUri, "_id = ? ", selectionArgs);
        } catch (final Exception e) {
            Maas360Logger.e(TAG, e);
        }
    }

    /**
     * Hands the work to the inherited deleteFolderRecursively and logs any exception instead of
     * passing it on.
     */
    public void deleteDirByItemId(String itemId, String rootParentId) {
        try {
            deleteFolderRecursively(itemId, rootParentId);
        } catch (final Exception e) {
            Maas360Logger.e(TAG, e);
        }
    }

    /**
     * Treats the item as the share root when parentId is null or itemId equals rootParentId; the
     * root's title is the share name, or an empty string when the share is missing, and any other
     * item's title comes from the superclass.
     */
    @Override
    public String getItemTitle(String itemId, String parentId, String rootParentId, DOCUMENT_TYPE docType) {
        final String path;
        final boolean isRoot = parentId == null || itemId.equals(rootParentId);
        if (isRoot) {
            final DocsRootShareDaoImpl rootShareDbOps = new DocsRootShareDaoImpl(mContext);
            final DocsRootShare docsRootShare = rootShareDbOps.getRootShareForId(rootParentId,
                    "Google Drive");
            if (docsRootShare != null) {
                path = docsRootShare.getName();
            } else {
                path = "";
                Maas360Logger.e(TAG, "No Google Drive Share Found for rootParentID: " + rootParentId);
            }
        } else {
            path = super.getItemTitle(itemId, docType, rootParentId);
        }
        return path;
    }

    /**
     * Same root test as getItemTitle; the root gets the share name with a fixed flag value of 15,
     * a missing share gives null, and any other item is resolved by the superclass.
     */
    @Override
    public Pair<String, Integer> getItemNameAndSettingsBitMask(String itemId, String parentId, String rootParentId, DOCUMENT_TYPE docType) {
        final Pair<String, Integer> pathAndFlags;
        final boolean isRoot = parentId == null || itemId.equals(rootParentId);
        if (isRoot) {
            final DocsRootShareDaoImpl rootShareDbOps = new DocsRootShareDaoImpl(mContext);
            final DocsRootShare docsRootShare = rootShareDbOps.getRootShareForId(rootParentId,
                    "Google Drive");
            if (docsRootShare != null) {
                pathAndFlags = new Pair<String, Integer>(docsRootShare.getName(), 15);
            } else {
                pathAndFlags = null;
                Maas360Logger.e(TAG, "No Google Drive Share Found for rootParentID: " + rootParentId);
            }
        } else {
            pathAndFlags = super.getItemNameAndBitMask(itemId, docType, rootParentId);
        }
        return pathAndFlags;
    }

    /**
     * Builds one reporting record for each file row whose _reportingActionTime is later than
     * timeOfLastReport; rows are stamped with that time when a local copy is removed.
     */
    public List<DocReportingInfo> getAllDocumentsToReport(String timeOfLastReport) {
        Maas360Logger.d(TAG, "Collecting Docs to report");

        final List<DocReportingInfo> results = new ArrayList<DocReportingInfo>();
        Cursor cursor = null;

        // timeOfLastReport goes into the selection text as it is, so it must be a numeric
        // millisecond value of the kind System.currentTimeMillis() writes; otherwise the query
        // fails and an empty list comes back.
        final String selection = "_reportingActionTime > " + timeOfLastReport;
        try {
            cursor = mContext.getContentResolver().query(fileTableUri, null, selection, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                DownloadManager downloadManager = DownloadManager.getInstance();
                do {
                    final DocReportingInfo reportingInfo = new DocReportingInfo();
                    // _docId is reported as stored. The downloaded version is always reported as
                    // "1.0".
                    reportingInfo.setFileId(cursor.getString(cursor.getColumnIndex("_docId")));
                    reportingInfo.setMaasSiteId(cursor.getString(cursor.getColumnIndex("_shareId")));
                    reportingInfo.setDocumentName(cursor.getString(cursor.getColumnIndex("_fileName")));
                    final long downloadmgrId = cursor.getLong(cursor.getColumnIndex("_downloadMgrID"));
                    // The download state is worked out from the row's download manager id by the
                    // inherited helper, which also gets the record being filled in.
                    final int downloadState = processDownloadState(downloadManager, reportingInfo, downloadmgrId);
                    reportingInfo.setDocDownloadStatus(downloadState);
                    reportingInfo.setCurrentDownloadedVersion("1.0");
                    // The last-access time from recentlyAccessedAt decides the viewed status
                    // through the inherited helper.
                    final long lastViewedTime = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
                    final int viewedState = processViewedState(lastViewedTime, reportingInfo);
                    reportingInfo.setDocViewedStatus(viewedState);
                    reportingInfo.setDocSource("Google Drive");
                    results.add(reportingInfo);
                }
                while (cursor.moveToNext());
            }
        } catch (final Exception e) {
            Maas360Logger.e(TAG, "Exception while querying Google Drive Documents for Reporting ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Maas360Logger.i(TAG, results.size() + " Docs collected to report");
        return results;
    }

    /**
     * Order matters: the share's rows are deleted first, then its last synced time is reset, and
     * last the stored client for that share id is removed.
     */
    @Override
    public void signOutFromShare(final String shareId) {
        Maas360Logger.w(TAG, "Signing user out of Google Drive account: " + shareId);
        deleteShareContents(shareId);
        // Update lastSyncTime to 0.
        DocsRootShareDaoImpl rootShareDbOpObject = new DocsRootShareDaoImpl(mContext);
        rootShareDbOpObject.updateLastSyncedTime(shareId, 0L, "Google Drive");
        GoogleDriveCredentialsDao.removeClient(shareId);
    }

    /**
     * Decides whether a refreshed server item should replace the stored one and returns the merged
     * item, or null when no update is needed or the type is neither DIR nor FILE.
     */
    @Override
    public IDocsDBItem getItemToUpdate(IDocsDBItem existingItem,
                                       IDocsDBItem refreshedItem,
                                       DOCUMENT_TYPE docsType) {

        if (DOCUMENT_TYPE.DIR == docsType) {
            // A directory is updated when the server copy is newer or it has moved to another
            // parent, and only if no incomplete operation is pending on it; for example, stored
            // time 1000 and refreshed time 2000 qualifies, while equal times with the same parent
            // return null.
            if ((existingItem.getModifiedTime()  < refreshedItem.getModifiedTime() ||
                    !existingItem.getParentId().equals(refreshedItem.getParentId()))
                    && !ifDirHasIncompleteOperations(existingItem, SyncSource.GOOGLE_DRIVE)) {
                return GoogleDriveOperationUtils.getDirToUpdate((GoogleDriveDirDao) refreshedItem,
                        (GoogleDriveDirDao) existingItem);
            }
        } else if (DOCUMENT_TYPE.FILE == docsType) {
            // compareStrings decides equality for the download URL and the web content link, so a
            // change in either one alone is enough to update a file.
            final boolean downloadURLChanged = !DocStoreCommonUtils.compareStrings(
                    existingItem.getUrl(), refreshedItem.getUrl());
            final boolean webContentLinkChanged = !DocStoreCommonUtils.compareStrings(
                    ((GoogleDriveFileDao) existingItem).getWebContentLink(),
                    ((GoogleDriveFileDao) refreshedItem).getWebContentLink());

            // Files use the directory rules plus the two link changes, and are likewise held back
            // while an incomplete operation is pending.
            if ((existingItem.getModifiedTime() < refreshedItem.getModifiedTime() ||
                    downloadURLChanged ||
                    webContentLinkChanged ||
                    !existingItem.getParentId().equals(refreshedItem.getParentId())) &&
                    !ifFileHasIncompleteOperations(existingItem, SyncSource.GOOGLE_DRIVE)) {
                // The refreshed item goes first and the stored item second, matching the argument
                // order of the directory merge above.
                return GoogleDriveOperationUtils.getFileToUpdate((GoogleDriveFileDao)
                                refreshedItem,
                        (GoogleDriveFileDao) existingItem);
            }
        }
        return null;
    }
}
