/*
 * Keeps the files and folders of one DocsSource in a content provider, with one URI for file rows
 * and one for directory rows, and reads them back as DocsDBItem objects. Every provider call goes
 * through asContentUri, so each insert, query, update and delete carries the source name of this
 * store. Rows are found by local _id, or by server id within a share: _docId for files and
 * _folderId for directories. Bulk inserts and share-access updates write the share's access level
 * into each row's restriction or settings mask. Sign-out, share deletion, cache clearing and
 * reporting each work on the rows of one share or one download state. Most failures are logged and
 * swallowed, so callers get -1, null or a partial list rather than an exception.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IbmConnDocsStore extends BaseDocItemStore implements DocsStore {
    public static final String TAG = "oy";
    /**
     * Maps each sort field to the ORDER BY text handed to the provider. TAG_NAME sorts by local
     * update time, the same as MODIFIED_DATE. A field with no entry gives a null sort order, which
     * leaves the order to the provider.
     */
    public static final Map<DocSortField, String> SORT_ORDERS = new HashMap<>();

    /**
     * Chooses the SOURCE_KEY tag that asContentUri appends and the share type used for root-share
     * lookups. It is fixed at construction.
     */
    public DocsConstants.DocsSource shareSource;

    static {
        SORT_ORDERS.put(DocSortField.NAME, "_displayName ASC ");
        SORT_ORDERS.put(DocSortField.MODIFIED_DATE,
                "localUpdatedAt DESC ");
        SORT_ORDERS.put(DocSortField.LAST_VIEWED,
                "recentlyAccessedAt DESC ");
        SORT_ORDERS.put(DocSortField.TAG_NAME,
                "localUpdatedAt DESC ");
        SORT_ORDERS.put(DocSortField.SIZE,
                "size DESC ");
    }

    /**
     * The context is kept for every resolver call. The two base URIs set here are the only
     * provider targets in this class, and both are later tagged by asContentUri.
     */
    public IbmConnDocsStore(Context context,final DocsConstants.DocsSource source) {
        this.context = context;
        this.shareSource = source;
        fileUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.ibmconn.provider/IBMConnFiles");
        dirUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.ibmconn.provider/IBMConnDirectories");
    }

    /**
     * Wraps the map in a read-only view on each call. SORT_ORDERS itself stays public and mutable,
     * so any changes made to it show through this view.
     */
    private Map<DocSortField, String> getSortOrders() {
        return Collections.unmodifiableMap(SORT_ORDERS);
    }

    // Tags the provider uri with the source these docs belong to
    @Override
    public Uri asContentUri(Uri uri) {
        // Every resolver call in the class passes through here. The enum name is appended as a
        // query parameter, so the path segments that insertItem parses stay unchanged.
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("SOURCE_KEY", shareSource.name());
        return builder.build();
    }

    /**
     * Any itemType other than FILE, including null, is looked up as a directory.
     */
    public DocsDBItem getItemById(long localId, ItemType itemType) {
        if (ItemType.FILE == itemType) {
            return getFileById(localId);
        } else {
            return getDirectoryById(localId);
        }
    }

    /**
     * Prefers the local id of the stored row. When no row matches, the result is shareId parsed as
     * a long, so that fallback needs a numeric shareId.
     */
    public Long resolveLocalId(String serverId,  ItemType itemType, String shareId) {
        DocsDBItem item = getItemByServerId(serverId, itemType, shareId);
        if (item != null) {
            return item.getLocalId();
        } else {
            // if not found return shareId directly
            return Long.valueOf(shareId);
        }
    }

    /**
     * Returns the new row id parsed from the URI the provider gives back. For example,
     * .../IBMConnFiles/42 has path segments [IBMConnFiles, 42], so the result is 42. The result is
     * -1 when the type is neither FILE nor DIR, when the cast or the insert throws, or when the
     * provider returns null.
     */
    public long insertItem(DocsDBItem entry, ItemType itemType) {
        Uri uri = null;
        if (itemType == ItemType.FILE) {
            try {
                ContentValues values = ((IbmConnectionsFile) entry).toContentValues();
                uri = context.getContentResolver().insert(asContentUri(fileUri), values);
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while inserting IBMConn File");
            }
        }

        if (itemType == ItemType.DIR) {
            try {
                ContentValues values = ((DocFolderItem) entry).toContentValues();
                uri = context.getContentResolver().insert(asContentUri(dirUri), values);
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while inserting IBMConn Directory");
            }
        }

        // A null uri covers every failure above: both try blocks left it unset or logged an
        // exception.
        if (uri == null) {
            return -1;
        }

        Long itemID = -1L;
        try {
            // Segment 0 is the table name and segment 1 is the row id. A non-numeric id leaves
            // itemID at -1. A parsed value of 0 or less is only warned about and is still
            // returned.
            itemID = Long.valueOf(uri.getPathSegments().get(1));
            if (itemID <= 0) {
                Logger3.warn(TAG, "New doc insert failed");
            } else {
                Logger3.info(TAG, "New doc insert successful ");
            }
        } catch (NumberFormatException e) {
            Logger3.warn(TAG, "Inserting request failed");
        }

        return itemID;
    }

    /**
     * Addresses the single row by appending the item's local id to the base URI, so no selection
     * is passed. A wrong cast or a provider error is logged and the call returns normally.
     */
    public void updateItem(ItemType itemType, DocsDBItem entry) {
        try {
            if (ItemType.DIR.equals(itemType)) {
                DocFolderItem folder = (DocFolderItem) entry;
                ContentValues values = folder.toContentValues();

                folder.getItemId();
                Uri uri = ContentUris.withAppendedId(dirUri, folder.getLocalId());
                context.getContentResolver().update(asContentUri(uri), values, null, null);
            } else if (ItemType.FILE.equals(itemType)) {
                IbmConnectionsFile document = (IbmConnectionsFile) entry;
                ContentValues values = document.toContentValues();

                document.getItemId();
                Uri uri = ContentUris.withAppendedId(fileUri,
                        document.getLocalId());
                context.getContentResolver().update(asContentUri(uri), values, null, null);
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while updating DB item " + entry);
        }
    }

    /**
     * Lists the directories first and then the files, each group sorted on its own, so directories
     * always come before files in the result. personalDocsEnabled gates the directory query and
     * orgDocsEnabled gates the file query. A null parentId throws before any query runs.
     */
    @Override
    public List<? extends DocsDBItem> listChildren(String parentId, ItemType itemType,
                                                                     String userName, int rowCount, DocSortField sortField, String shareId, boolean orgDocsEnabled, boolean personalDocsEnabled) {
        List<DocsDBItem> docList = new ArrayList<>();

        // Children of the share root are stored with parentFolderId "0". For example, parentId
        // "17" with shareId "17" is queried as parent "0".
        boolean isRootShare = parentId.equals(shareId);
        if (isRootShare) {
            parentId = "0";
        }

        if ( personalDocsEnabled) {
            Cursor cursor = null;
            try {

                String[] selectionArgs = { parentId, shareId };
                String sortOrder = getSortOrders().get(sortField);

                cursor = context.getContentResolver().query(asContentUri(dirUri), null,
                        "parentFolderId = ? AND _shareId = ?",
                        selectionArgs, sortOrder);

                // moveToFirst is false for an empty cursor, so no rows adds nothing. If a row
                // fails to convert, the items added before it stay in the list.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        docList.add(DocFolderItem.fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while querring IBMConnDirectories ");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if ( orgDocsEnabled == true) {
            Cursor cursor = null;
            try {
                String[] selectionArgs = { parentId, shareId };
                String sortOrder = getSortOrders().get(sortField);

                // The row limit applies only to files, and directories are never capped. For
                // example, rowCount 20 adds a limit of 20 to the selection, while 0 or a negative
                // value lists every file.
                if (rowCount > 0) {
                    String queryString = DocsUtils.appendLimit("parentFolderId = ? AND _shareId = ?", rowCount);
                    cursor = context.getContentResolver().query(asContentUri(fileUri), null,
                            queryString, selectionArgs, sortOrder);
                } else {
                    cursor = context.getContentResolver().query(asContentUri(fileUri), null,
                            "parentFolderId = ? AND _shareId = ?",
                            selectionArgs, sortOrder);
                }

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        docList.add(IbmConnectionsFile.fromCursor2(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while querring IBMConnFiles ");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return docList;
    }

    @Override
    public List<? extends DocsDBItem> listChildrenDefault(String rootParentId, ItemType dir, String shareId, int maxItem, DocSortField sortField, String userId) {
        // Lists both directories and files by passing true for both flags.
        return listChildren(rootParentId, dir, shareId, maxItem, sortField, userId, true, true);
    }

    @Override
    public void updateItems(String ownerId, String rootParentId, Map<ItemType, List<? extends DocsDBItem>> entriesMap) {
        // Files and directories are updated in separate try blocks, so a failure among the files
        // does not stop the directories. Within one list, an exception skips the remaining entries
        // of that list.
        if (entriesMap != null && entriesMap.size() > 0) {
            try {
                List<? extends DocsDBItem> files = entriesMap
                        .get( ItemType.FILE);
                if (files != null && files.size() > 0) {
                    for (DocsDBItem entry : files) {
                        IbmConnectionsFile document = (IbmConnectionsFile) entry;
                        ContentValues values = document.toContentValues();

                        document.getItemId();
                        // Each row is addressed by the entry's local id, as in the single-item
                        // updateItem.
                        Uri uri = ContentUris.withAppendedId(fileUri,
                                document.getLocalId());
                        context.getContentResolver().update(asContentUri(uri), values, null, null);
                    }
                }
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while updating IBMConn Files ");
            }

            try {
                List<? extends DocsDBItem> dirs = entriesMap
                        .get(ItemType.DIR);
                if (dirs != null && dirs.size() > 0) {
                    for (DocsDBItem entry : dirs) {
                        DocFolderItem folder = (DocFolderItem) entry;
                        ContentValues values = folder.toContentValues();

                        folder.getItemId();
                        Uri uri = ContentUris.withAppendedId(dirUri, folder.getLocalId());
                        context.getContentResolver().update(asContentUri(uri), values, null, null);
                    }
                }
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while updating IBMConn Directories ");
            }
        }
    }

    @Override
    public String getServerId(Long localId, ItemType itemType) {
        // Returns null when no row has that local id or when the lookup fails.
        DocsDBItem entry = getItemById(localId, itemType);
        String itemId = null;
        if (entry != null) {
            itemId = entry.getServerId();
        }
        return itemId;
    }

    @Override
    public DocsDBItem getDirectoryById(long localId) {
        Cursor cursor = null;
        try {
            // _id is unique, so only the first row of the cursor is read. The result is null when
            // there is no row or on any exception, and finally closes the cursor in every case.
            cursor = context.getContentResolver().query(asContentUri(dirUri), null, "_id = ? ",
                    new String[] { Long.toString(localId) }, null);

            if (cursor != null && cursor.moveToFirst()) {
                return DocFolderItem.fromCursor(cursor);
            }
        } catch (CursorIndexOutOfBoundsException e) {
            Logger3.error(TAG, e, "Error retrieving cursor, Index OOB Exception : ");
        } catch (Exception e) {
            Logger3.error(TAG, e, "Error retrieving cursor : ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public DocsDBItem getFileById(long localId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(asContentUri(fileUri), null, "_id = ? ",
                    new String[] { Long.toString(localId) }, null);

            // Same as getDirectoryById, but the row is read from the file table with fromCursor2.
            if (cursor != null && cursor.moveToFirst()) {
                return IbmConnectionsFile.fromCursor2(cursor);
            }
        } catch (CursorIndexOutOfBoundsException e) {
            Logger3.error(TAG, e, "Error retrieving cursor, Index OOB Exception : ");
        } catch (Exception e) {
            Logger3.error(TAG, e, "Error retrieving cursor : ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override public void onSignOut(final String userId) {
        // The user id is used as the share id for the row deletion. The stored last-sync time for
        // this source's share type is then set to 0, and the connection is cleared last.
        Logger3.notice(TAG, "Signing user out of IBM Conn account: ", userId);
        deleteShareData(userId);
        RootShareStore rootShareStore = new RootShareStore(context);
        rootShareStore.updateLastSyncedTime(userId,0L, ShareTypeHelper.getShareTypeForSource(shareSource));
        CmisSessionManager.clearConnection(userId, shareSource);
    }

    /**
     * Any exception from deleteDirectory is logged and not passed on to the caller.
     */
    public void handleSafely(String rootParentId, String shareId) {
        try {
            deleteDirectory(rootParentId, shareId);
        } catch (Exception e) {
            Logger3.exception(TAG, e);
        }
    }

    public void deleteAllDownloaded(boolean isMagRun) {
        int totalFilesDeleted = 0;
        Logger3.notice(TAG, "Deleting All Downloaded IBMConn files from the device");
        // A _downloadMgrID of -1 means the row has no download, so only downloaded files are
        // visited. This query runs before the try block, so it is not covered by the catch below.
        Cursor cursor = context.getContentResolver().query(asContentUri(fileUri), null,
                "_downloadMgrID != -1", null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    IbmConnectionsFile localDoc = IbmConnectionsFile.fromCursor2(cursor);
                    // Only files that clearCacheDoc reports as cleared are counted. The rows
                    // themselves stay in the provider.
                    if (clearCacheDoc(localDoc, shareSource)) {
                        totalFilesDeleted++;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception Deleting IBMConn Files from device");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The count is logged in finally, so it is still reported when an exception stops the
            // loop part way.
            Logger3.info(TAG, totalFilesDeleted
                    + " IBMConn files with un sync files removed from the device");
        }
    }

    public void deleteShareData(String shareId) {
        try {
            Logger3.info(TAG,
                    "Deleting directories and files corresponding to the root share with id : "
                    + shareId);
            int noOfDocsDeleted = 0;
            int noOfDirsDeleted = 0;
            // Directories are deleted before files, and each count is the number of rows the
            // provider reports as deleted. Any failure is logged, and the counts are then not
            // logged.
            noOfDirsDeleted = context.getContentResolver().delete(asContentUri(dirUri), "_shareId = ? ", new String[]{shareId});
            noOfDocsDeleted = context.getContentResolver().delete(asContentUri(fileUri), "_shareId = ? ", new String[]{shareId});

            Logger3.info(TAG, "Data Deleted for IBM Conn Share with Id: ", shareId);

            Logger3.info(TAG, "No. of Files deleted: " + noOfDocsDeleted,
                    " No. of Dirs deleted: " + noOfDirsDeleted);
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception deleting share data for id ", shareId);
        }
    }


    /**
     * Collects only rows whose reporting time is later than lastReportedTime and whose
     * _locallyCreated is not "1". Each entry gets a fixed version "1.0". On an exception, the
     * entries built before it are still returned.
     */
    public List<DocReportEntry> collectDocsForReport(String lastReportedTime) {
        Logger3.debug(TAG, "Collecting Docs to report");
        List<DocReportEntry> listOfDocReportEntries = new ArrayList<DocReportEntry>();
        Cursor cursor = null;
        try {
            String[] selectionArgs = { lastReportedTime, "1" };

            cursor = context.getContentResolver().query(asContentUri(fileUri), null,
                    "_reportingActionTime > ? AND _locallyCreated != ?",
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The download manager instance is fetched only when at least one row matches, and
                // it is reused for every row.
                DownloadManager downloadManager = DownloadManager.getInstance();
                do {
                    DocReportEntry docReportEntry = new DocReportEntry();
                    docReportEntry.setDocId(cursor.getString(cursor.getColumnIndex(
                            "_docId")));
                    docReportEntry.setShareId(cursor.getString(cursor.getColumnIndex(
                            "_shareId")));
                    docReportEntry.setFileName(cursor.getString(cursor.getColumnIndex(
                            "_fileName")));
                    // Download status is worked out from the row's download-manager id, and sync
                    // status from its last-access time.
                    docReportEntry.setDownloadStatus(resolveDownloadStatus(downloadManager,
                            docReportEntry, cursor.getLong(cursor.getColumnIndex(
                                    "_downloadMgrID"))));
                    docReportEntry.setVersion("1.0");
                    docReportEntry.setSyncStatus(resolveSyncStatus(cursor.getLong(cursor
                            .getColumnIndex("recentlyAccessedAt")),
                            docReportEntry));
                    int source=cursor.getInt(cursor.getColumnIndex("source"));

                    // The source column holds an enum ordinal. A row whose value equals the
                    // ordinal of that one constant gets the first label, and every other value
                    // gets the second.
                    if(DocsConstants.DocsSource.MEG_IBM_CONNECTIONS.ordinal() == source){
                        docReportEntry.setSource("IBM_MEG");
                    } else{
                        docReportEntry.setSource("IBM Connections");
                    }
                    listOfDocReportEntries.add(docReportEntry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while querying IBM Documents for Reporting ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger3.info(TAG, listOfDocReportEntries.size() + " Docs collected to report");
        return listOfDocReportEntries;
    }

    /**
     * Returns every file row with that doc id in the share. The result is an empty list when none
     * match and null on any exception. finally still closes the cursor after the return inside
     * try.
     */
    public List<DocsDBItem> queryFilesByDocAndShare(String docId, String shareId) {
        Cursor cursor = null;
        List<DocsDBItem> docItems = new ArrayList<DocsDBItem>();
        try {
            cursor = context.getContentResolver().query(asContentUri(fileUri), null, "_docId = ? AND _shareId = ?",
                    new String[] { docId, shareId }, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    docItems.add(IbmConnectionsFile.fromCursor2(cursor));
                } while (cursor.moveToNext());
            }
            return docItems;
        } catch (CursorIndexOutOfBoundsException e) {
            Logger3.error(TAG, e, "Error retrieving cursor, Index OOB Exception : ");
        } catch (Exception e) {
            Logger3.error(TAG, e, "Error retrieving cursor : ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The docId parameter is matched against the directory's _folderId column. Only the first
     * matching row is read, and the result is null when none match or on error.
     */
    public DocsDBItem getDirectoryByFolderAndShare(String docId, String shareId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(asContentUri(dirUri), null,
                    "_folderId = ? AND _shareId = ?",
                    new String[] { docId, shareId }, null);

            if (cursor != null && cursor.moveToFirst()) {
                return DocFolderItem.fromCursor(cursor);
            }
        } catch (CursorIndexOutOfBoundsException e) {
            Logger3.error(TAG, e, "Error retrieving cursor, Index OOB Exception : ");
        } catch (Exception e) {
            Logger3.error(TAG, e, "Error retrieving cursor : ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads the first file row with that _docId in the share. The result is null when none match
     * or on error.
     */
    public DocsDBItem getFileByDocAndShare(String docId, String shareId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(asContentUri(fileUri), null,
                    "_docId = ? AND _shareId = ?",
                    new String[] { docId, shareId }, null);

            if (cursor != null && cursor.moveToFirst()) {
                return IbmConnectionsFile.fromCursor2(cursor);
            }
        } catch (CursorIndexOutOfBoundsException e) {
            Logger3.error(TAG, e, "Error retrieving cursor, Index OOB Exception : ");
        } catch (Exception e) {
            Logger3.error(TAG, e, "Error retrieving cursor : ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public DocsDBItem getItemByServerId(String serverId, ItemType itemType, String shareId) {
        // Any type other than FILE, including null, is searched as a directory by _folderId.
        if (ItemType.FILE == itemType) {
            return getFileByDocAndShare(serverId, shareId);
        }
        return getDirectoryByFolderAndShare(serverId, shareId);
    }

    @Override
    public String getShareName(String localFolderId, String displayName, String primaryRootSribeId, ItemType itemType) {
        String shareName = "";
        // A missing display name, or a folder that is the share root, takes its name from the
        // stored root share of this source's share type. If that share is not found, the result is
        // an empty string.
        if (displayName == null || localFolderId.equals(primaryRootSribeId)) {
            RootShareStore shareStore = new RootShareStore(context);
            DocsRootShare rootShare = shareStore.getRootShareByIdAndType(primaryRootSribeId, ShareTypeHelper.getShareTypeForSource(shareSource));
            if (rootShare != null) {
                shareName = rootShare.getName();
            } else {
                Logger3.warn(TAG, "No IBMConn Share Found for rootParentID: "
                + primaryRootSribeId);
            }
            return shareName;
        } else {
            // Any other folder gets its name from the inherited lookup.
            return super.getDisplayName(localFolderId, itemType, primaryRootSribeId);
        }
    }

    @Override
    public Pair<String, Integer> getShareInfo(String localId, String displayName, String primaryRootSribeId, ItemType itemType) {

        // Same choice as getShareName, but this returns the root share's name together with its
        // secondary bit mask. The result is null when the root share is missing.
        if (displayName == null || localId.equals(primaryRootSribeId)) {
            RootShareStore shareStore = new RootShareStore(context);
            DocsRootShare rootShare = shareStore.getRootShareByIdAndType(primaryRootSribeId, ShareTypeHelper.getShareTypeForSource(shareSource));
            if (rootShare != null) {
                return new Pair<>(rootShare.getName(), rootShare.getSecondaryBitMask());
            } else {
                Logger3.warn(TAG,"No IBMConn Share Found for rootParentID: ", primaryRootSribeId);
            }
            return null;
        } else {
            return super.getNameAndBitmask(localId, itemType, primaryRootSribeId);
        }
    }

    @Override
    public DocsDBItem findItem(long localId, ItemType itemType, String name) {
        // The lookup uses only the local id and the type. name does not affect the result.
        return getItemById(localId, itemType);
    }

    @Override
    public void updateShareAccess(DocsRootShare share, DocsRootShare rootShare) {
        // The rows to change are chosen by share's record id, while the access level comes from
        // rootShare.
        String [] shareIds = { share.getRecId() };
        String shareAccess = rootShare.getShareAccessLevel();
        // The mask is rebuilt from 0, not read from the rows. "VIEW_ONLY" gives 0 plus
        // FLAG_RESTRICT_EXPORT, "WORK_PLACE_SETTINGS" gives 0 plus FLAG_ENFORCE_WORKPLACE_SETTING,
        // and any other level, including null, writes 0. This clears both flags.
        long newSettingsMask =0L;

        if("VIEW_ONLY".equals(shareAccess)){
            newSettingsMask = BitFlags.addFlagsLong(newSettingsMask, Share.FLAG_RESTRICT_EXPORT);
        }else if("WORK_PLACE_SETTINGS".equals(shareAccess)){
            newSettingsMask = BitFlags.addFlagsLong(newSettingsMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
        }


        int fileCount=0;
        int dirCount=0 ;

        ContentValues values = new ContentValues();
        values.put("_settingsBitMask", newSettingsMask);

        // Overwrites _settingsBitMask on every file row and then every directory row of the share.
        // Provider exceptions are not caught here.
        fileCount = context.getContentResolver().update(asContentUri(fileUri), values, "_shareId = ? ", shareIds);

        dirCount = context.getContentResolver().update(asContentUri(dirUri), values, "_shareId = ? ", shareIds);

        Logger3.info(TAG, "No of files updated for access level : "+ Integer.toString(fileCount), " No of directories updated for access level : " + Integer.toString(dirCount));


    }

    @Override
    public void insertItems(String ownerId, String shareId, Map<ItemType, List<? extends DocsDBItem>> entriesMap) {
        if (entriesMap != null && entriesMap.size() > 0) {
            ShareRootSyncer rootShareStore = new ShareRootSyncer(context);
            // The root share is looked up by the shareId value through a name-based lookup. When
            // no share is found, nothing is inserted at all.
            DocsRootShare rootShare =  rootShareStore.getShareByNameAndType(shareId, ShareTypeHelper.getShareTypeForSource(shareSource));
            if (rootShare == null) {
                    Logger3.notice(TAG,
                            "Root Share not found while inserting data. RootParentId: " + shareId);
                return;
            }
            String shareAccess=rootShare.getShareAccessLevel();
            try {
                List<? extends DocsDBItem> files = entriesMap
                        .get(ItemType.FILE);
                if (files != null && files.size() > 0) {
                    for (DocsDBItem entry : files) {
                        // Here the access flag is added on top of the entry's existing
                        // restrictions mask. This differs from updateShareAccess, which replaces
                        // the mask. The entry object passed in is changed before it is converted
                        // to values.
                        long newSettingsMask = ((IbmConnectionsFile) entry).getRestrictionsMask();
                        if("VIEW_ONLY".equals(shareAccess)){
                            newSettingsMask = BitFlags.addFlagsLong(newSettingsMask, Share.FLAG_RESTRICT_EXPORT);
                        }else if("WORK_PLACE_SETTINGS".equals(shareAccess)){
                            newSettingsMask = BitFlags.addFlagsLong(newSettingsMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                        }

                        ((IbmConnectionsFile) entry).setRestrictionsMask(newSettingsMask);
                            ContentValues values = ((IbmConnectionsFile) entry)
                                    .toContentValues();
                        // Each insert has its own new row, and the returned URI is not read. An
                        // exception stops the rest of the files but not the directories, which are
                        // handled in a separate try block.
                        context.getContentResolver().insert(asContentUri(fileUri), values);

                    }
                }
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while inserting IBMConn Files");
            }
            try {
                List<? extends DocsDBItem> dirs = entriesMap
                        .get(ItemType.DIR);
                if (dirs != null && dirs.size() > 0) {
                    for (DocsDBItem entry : dirs) {

                        // Directories get the same flag rule as files, applied on top of each
                        // folder's own restrictions mask.
                        long newSettingsMask = ((DocFolderItem)entry).getRestrictionsMask();
                        if("VIEW_ONLY".equals(shareAccess)){
                            newSettingsMask = BitFlags.addFlagsLong(newSettingsMask, Share.FLAG_RESTRICT_EXPORT);
                        }else if("WORK_PLACE_SETTINGS".equals(shareAccess)){
                            newSettingsMask = BitFlags.addFlagsLong(newSettingsMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                        }
                        ((DocFolderItem)entry).setRestrictionsMask(newSettingsMask);
                            ContentValues values = ((DocFolderItem) entry)
                                    .toContentValues();
                        context.getContentResolver().insert(asContentUri(dirUri), values);
                    }
                }
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while inserting IBMConn Directories");
            }
        }
    }

    @Override
    public DocsDBItem updateItem(DocsDBItem userItem, DocsDBItem entry, ItemType type) {
        // Returns a merged item only when the stored item differs and is not available locally.
        // Otherwise it returns null, which means there is nothing to apply.
        if (ItemType.DIR == type) {
            // A directory counts as changed when the server copy is newer, has moved, or has been
            // renamed. For example, a stored time of 100 against a server time of 200 is enough on
            // its own.
            if ((userItem.getModifiedTime() < entry.getModifiedTime())
                    || !userItem.getParentId().equals(entry.getParentId())
                    || !userItem.getName().equals(entry.getName())) {
                if (!isDirectoryAvailable(userItem, DocsUtils.getSyncSource(shareSource))) {
                    DocFolderItem resolvedEntry = (DocFolderItem) (ShareResources
                            .mergeDirectory((DocFolderItem) entry,
                                    (DocFolderItem) userItem));
                    return resolvedEntry;
                }
            }
        } else if (ItemType.FILE == type) {
            // Files check only a newer modified time or a changed parent. A rename alone does not
            // lead to a merge.
            if ((userItem.getModifiedTime() < entry.getModifiedTime())
                    || !userItem.getParentId().equals(entry.getParentId())) {
                if (!isFileAvailable(userItem, DocsUtils.getSyncSource(shareSource))) {
                    return (ShareResources.mergeFile((IbmConnectionsFile) entry,
                            (IbmConnectionsFile) userItem));
                }
            }
        }
        return null;
    }

    /**
     * A null parent, or the share root itself, is checked as parent "0". For files the result is
     * true as soon as the name is taken under the parent.
     */
    @Override
    public boolean checkItemExists(String parentFolderId, String displayName, ItemType itemType, String shareId, ItemType type) {
        if (parentFolderId == null || parentFolderId.equals(shareId)) {
            parentFolderId = "0";
        }
        if (ItemType.FILE == itemType) {
            if (!super.isNameAvailable(parentFolderId, displayName, itemType, shareSource)) {
                return true;
            }
            // files are checked against the local id of the files directory
            parentFolderId = Long.toString(resolveLocalId("snx:files", ItemType.DIR, shareId).longValue());
        }
        // Directories are checked only once here, under the normalized parent.
        return !super.isNameAvailable(parentFolderId, displayName, itemType, shareSource);
    }

    /** The item with that server id in the share; searchTerm names the share. */
    @Override
    public DocsDBItem getItem(String serverId, ItemType type, String searchTerm) {
        return getItemByServerId(serverId, type, searchTerm);
    }

    @Override
    public List<? extends DocsDBItem> getFilteredChildItems(String serverId, ItemType type, String searchTerm, int docTypeId,
            DocSortField sortField, String rootFolderId, boolean includeFiles, boolean includeDirs) {
        // Arguments are forwarded by position. includeFiles fills orgDocsEnabled and gates the
        // file query, and includeDirs fills personalDocsEnabled and gates the directory query.
        return listChildren(serverId, type, searchTerm, docTypeId, sortField, rootFolderId, includeFiles, includeDirs);
    }

    @Override
    public List<? extends DocsDBItem> getChildItems(String serverId, ItemType type, String searchTerm, int docTypeId,
            DocSortField sortField, String rootFolderId) {
        // Forwards to listChildrenDefault, so both directories and files are listed.
        return listChildrenDefault(serverId, type, searchTerm, docTypeId, sortField, rootFolderId);
    }
}
