/*
 * Stores the files and directories of CMIS shares in two content-provider tables and implements
 * the base document store's lookup, listing, insert, update and delete operations over them. Every
 * URI given to the content resolver first passes through asContentUri, which appends this
 * instance's source name as a SOURCE_KEY query parameter. Rows belong to a share through the
 * _shareId column, and items directly under a share root carry parent id "0". Inserts look up the
 * root share first and fold its access level into each item's restriction mask; updateShareAccess
 * later rewrites the stored mask for a whole share. Most methods close their cursors in finally
 * blocks and log exceptions instead of throwing them, returning null, -1 or the partial results
 * gathered so far.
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

/**
 * Each instance is bound to one DocsSource, which decides both the SOURCE_KEY sent to the provider
 * and the share type used for root-share lookups.
 */
public class CmisDataSource extends BaseDocItemStore {
    public static final String TAG = "ua";
    /**
     * Maps each sort field to an ORDER BY fragment for the provider query. A field with no entry
     * yields a null sort order, which leaves the ordering to the provider's default.
     */
    public static final Map<DocSortField, String> SORT_ORDERS = new HashMap<DocSortField, String>();
    /**
     * Read by asContentUri on every query and by ShareTypeHelper when looking up root shares, so
     * two instances with different sources see different row sets.
     */
    public DocsConstants.DocsSource source;

    static {
        SORT_ORDERS.put(DocSortField.NAME, "_displayName ASC ");
        SORT_ORDERS.put(DocSortField.MODIFIED_DATE, "localUpdatedAt DESC ");
        SORT_ORDERS.put(DocSortField.LAST_VIEWED, "recentlyAccessedAt DESC ");
        SORT_ORDERS.put(DocSortField.SIZE, "size DESC ");
    }

    /**
     * Sets the inherited context, fileUri and dirUri fields. These are the bare table URIs;
     * callers of the resolver must wrap them with asContentUri to add the source key.
     */
    public CmisDataSource(Context context, DocsConstants.DocsSource source) {
        this.context = context;
        this.source = source;
        this.fileUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.cmis.provider/CMISFiles");
        this.dirUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.cmis.provider/CMISDirectories");
    }

    /**
     * Returns a read-only view rather than a copy, so entries later put into the public
     * SORT_ORDERS map still show through it.
     */
    private Map<DocSortField, String> sortOrders() {
        return Collections.unmodifiableMap(SORT_ORDERS);
    }

    /**
     * Existing query parameters are kept and SOURCE_KEY is added after them. For example, with
     * source MEG_CMIS the files URI becomes the CMISFiles URI with ?SOURCE_KEY=MEG_CMIS on the
     * end.
     */
    @Override
    public Uri asContentUri(Uri uri) {
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("SOURCE_KEY", source.name());
        return builder.build();
    }

    /**
     * Any exception thrown by the inherited deleteDirectory is logged here and not passed to the
     * caller.
     */
    public void removeSafely(String rootParentID, String shareId) {
        try {
            deleteDirectory(rootParentID, shareId);
        } catch (Exception e) {
            Logger3.exception(TAG, e);
        }
    }

    /**
     * Visits every file row whose _downloadMgrID is not -1 and passes it to clearCacheDoc,
     * counting only the calls that return true. An exception stops the loop early, but the finally
     * block still closes the cursor and logs the count reached so far.
     */
    public void deleteAllDownloadedFiles(boolean includeCmis) {
        Logger3.notice(TAG, "Deleting All Downloaded CMIS files from the device");
        String selection = "_downloadMgrID != -1";
        String[] selectionArgs = null;
        int filesDeleted = 0;
        Cursor cursor = context.getContentResolver().query(asContentUri(fileUri), null,
                selection, selectionArgs, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    DocsFileEntry docsFile = DocsFileEntry.fromCursor(cursor);
                    if (clearCacheDoc(docsFile, source)) {
                        ++filesDeleted;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception Deleting CMIS Files from device");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            Logger3.info(TAG, filesDeleted + " CMIS files with un sync files removed from the device");
        }
    }

    /**
     * Directories are deleted before files, both matched by _shareId. If the directory delete
     * throws, the file delete is skipped and the error is only logged.
     */
    public void deleteShareData(String shareId) {
        // Delete all directories and files with this rootParentId
        try {
            Logger3.info(TAG, "Deleting directories and files corresponding to the root share with id : " + shareId);
            String selection = "_shareId = ? ";
            String[] selectionArgs = {shareId};

            int numDirDeleted = context.getContentResolver().delete(asContentUri(this.dirUri), selection, selectionArgs);
            int numFilesDeleted = context.getContentResolver().delete(asContentUri(this.fileUri), selection, selectionArgs);
            Logger3.info(TAG, "Data Deleted for CMIS Share with Id: " + shareId);
            Logger3.info(TAG, "No. of Files deleted: " + numFilesDeleted + " No. of Dirs deleted: " + numDirDeleted);
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception deleting share data for id " + shareId);
        }
    }

    /**
     * Selects file rows whose _reportingActionTime is greater than lastReportTime and whose
     * _locallyCreated flag is not "1", and builds one report entry per row. If an exception occurs
     * partway through, the entries built before it are still returned.
     */
    public List<DocReportEntry> collectDocsForReport(String lastReportTime) {
        Logger3.debug(TAG, "Collecting Docs to report");
        String selection = "_reportingActionTime > ? AND _locallyCreated != ?";
        String[] selectionArgs = {lastReportTime, "1"};
        Cursor cursor = null;
        List<DocReportEntry> allDocsToReport = new ArrayList<DocReportEntry>();
        try {
            cursor = context.getContentResolver().query(asContentUri(fileUri), null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                DownloadManager downloadManager = DownloadManager.getInstance();
                do {
                    DocReportEntry entry = new DocReportEntry();
                    String fileId = cursor.getString(cursor.getColumnIndex("_docId"));
                    entry.setDocId(fileId);
                    entry.setShareId(cursor.getString(cursor.getColumnIndex("_shareId")));
                    entry.setFileName(cursor.getString(cursor.getColumnIndex("_fileName")));
                    // The download status comes from the download manager together with the row's
                    // _downloadMgrID.
                    int downloadStatus = resolveDownloadStatus(downloadManager, entry, cursor.getLong(cursor.getColumnIndex("_downloadMgrID")));
                    entry.setDownloadStatus(downloadStatus);
                    entry.setVersion("1.0");
                    int syncStatus = resolveSyncStatus(cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt")), entry);
                    entry.setSyncStatus(syncStatus);
                    // The column holds an enum ordinal, so this check depends on the declaration
                    // order of DocsConstants.DocsSource; rows from MEG_CMIS get their own category
                    // and every other source gets "Other Resources".
                    int source = cursor.getInt(cursor.getColumnIndex("source"));
                    if (DocsConstants.DocsSource.MEG_CMIS.ordinal() == source) {
                        entry.setCategory("OTHER_RES_MEG");
                    } else {
                        entry.setCategory("Other Resources");
                    }
                    allDocsToReport.add(entry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Ignore exception here and return what data we have till now.
            Logger3.error(TAG, e, "Exception while querying CMIS Documents for Reporting ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger3.info(TAG, allDocsToReport.size() + " Docs collected to report");
        return allDocsToReport;
    }

    /**
     * Returns only the first directory row that matches both the folder id and the share id, or
     * null when there is no match or an error occurs.
     */
    public DocsDBItem getDirectoryByFolder(String folderId, String rootParentId) {
        String selection = "_folderId = ? AND _shareId = ?";
        String[] args = new String[]{folderId, rootParentId};
        Cursor cursor = null;
        DocsDBItem item = null;
        try {
            cursor = context.getContentResolver().query(asContentUri(this.dirUri), null, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = CmisDirectory.fromCursor(cursor);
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
        return item;
    }

    /**
     * Returns only the first matching file row. Use getFilesByDocId when several rows can share
     * the same doc id within a share.
     */
    public DocsDBItem getFileByDocId(String docId, String shareId) {
        String selection = "_docId = ? AND _shareId = ?";
        String[] args = new String[]{docId, shareId};
        Cursor cursor = null;
        DocsDBItem item = null;
        try {
            cursor = context.getContentResolver().query(asContentUri(this.fileUri), null, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = DocsFileEntry.fromCursor(cursor);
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
        return item;
    }

    /**
     * Returns an empty list when nothing matches, but null when an exception occurs. The return
     * inside the try block still runs the finally block, so the cursor is closed either way.
     */
    public List<DocsDBItem> getFilesByDocId(String docId, String shareId) {
        String selection = "_docId = ? AND _shareId = ?";
        String[] args = new String[]{docId, shareId};
        Cursor cursor = null;
        ArrayList<DocsDBItem> list = new ArrayList<DocsDBItem>();
        try {
            cursor = context.getContentResolver().query(asContentUri(this.fileUri), null, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(DocsFileEntry.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
            return list;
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
     * Any type other than FILE, including null, is looked up in the directory table.
     */
    public DocsDBItem getItem(long localItemId, ItemType type) {
        if (ItemType.FILE == type) {
            return getFileById(localItemId);
        } else {
            return getDirectoryById(localItemId);
        }
    }

    /**
     * Returns the new local row id, or -1 in several cases: the root share is missing, the insert
     * throws or returns no URI, or the type is neither FILE nor DIR. The item's restriction mask
     * is changed in place before its values are built.
     */
    public long insertItem(DocsDBItem item, ItemType type) {
        Uri uri = null;

        ShareRootSyncer rootShareStore = new ShareRootSyncer(context);
        // The root share is found by matching rootParentId together with the share type derived
        // from this source; items are never inserted without it.
        DocsRootShare rootShare = rootShareStore.getShareByNameAndType(item.getRootParentId(),
                ShareTypeHelper.getShareTypeForSource(this.source));
        if (rootShare == null) {
            Logger3.notice(TAG, "Root Share not found while inserting item. RootParentId: ", item.getRootParentId());
            return -1L;
        }

        String accessLevel = rootShare.getShareAccessLevel();
        long secondaryBitmask;

        if (type == ItemType.FILE) {
            try {
                secondaryBitmask = ((DocsFileEntry) item).getRestrictionsMask();
                // VIEW_ONLY adds the restrict-export flag and WORK_PLACE_SETTINGS adds the
                // enforce-workplace flag to the mask the item already carries; any other access
                // level leaves the mask unchanged.
                if ("VIEW_ONLY".equals(accessLevel)) {
                    secondaryBitmask = BitFlags.addFlagsLong(secondaryBitmask, Share.FLAG_RESTRICT_EXPORT);
                } else if ("WORK_PLACE_SETTINGS".equals(accessLevel)) {
                    secondaryBitmask = BitFlags.addFlagsLong(secondaryBitmask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                }
                ((DocsFileEntry) item).setRestrictionsMask(secondaryBitmask);

                ContentValues values = ((DocsFileEntry) item).toContentValues();
                uri = context.getContentResolver().insert(asContentUri(this.fileUri), values);
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while inserting CMIS File");
            }
        }

        if (type == ItemType.DIR) {
            try {
                secondaryBitmask = ((CmisDirectory) item).getRestrictionsMask();
                if ("VIEW_ONLY".equals(accessLevel)) {
                    secondaryBitmask = BitFlags.addFlagsLong(secondaryBitmask, Share.FLAG_RESTRICT_EXPORT);
                } else if ("WORK_PLACE_SETTINGS".equals(accessLevel)) {
                    secondaryBitmask = BitFlags.addFlagsLong(secondaryBitmask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                }
                ((CmisDirectory) item).setRestrictionsMask(secondaryBitmask);

                ContentValues values = ((CmisDirectory) item).toContentValues();
                uri = context.getContentResolver().insert(asContentUri(this.dirUri), values);

            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while inserting CMIS Directory");
            }
        }

        if (uri == null) {
            return -1L;
        } else {
            long newId = -1L;
            try {
                // The id is taken from the second path segment of the returned URI. For example, a
                // URI ending in CMISFiles/42 has the segments [CMISFiles, 42], giving 42. A
                // segment that is not numeric is logged, and the method returns -1.
                newId = Long.valueOf(uri.getPathSegments().get(1));
                if (newId <= 0) {
                    Logger3.warn(TAG, "New doc insert failed");
                } else {
                    Logger3.info(TAG, "New doc insert successful ");
                }
            } catch (NumberFormatException e) {
                Logger3.warn(TAG, "Inserting request failed");
            }
            return newId;
        }
    }

    /**
     * The row is addressed by appending the item's local id to the table URI, so no selection is
     * needed. For example, local id 7 targets CMISDirectories/7, and the SOURCE_KEY is then
     * appended. A cast failure or resolver error is logged and swallowed.
     */
    public void updateItem(ItemType type, DocsDBItem item) {
        try {
            if (ItemType.DIR.equals(type)) {
                CmisDirectory dirEntry = (CmisDirectory) item;
                ContentValues values = dirEntry.toContentValues();
                dirEntry.getItemId();
                long localId = dirEntry.getLocalId();
                final Uri tempDirUri = ContentUris.withAppendedId(this.dirUri, localId);

                context.getContentResolver().update(asContentUri(tempDirUri), values, null, null);
                Logger3.info(TAG, "Update item with id: " + item.getItemId());
            } else if (ItemType.FILE.equals(type)) {
                DocsFileEntry fileEntry = (DocsFileEntry) item;
                ContentValues values = fileEntry.toContentValues();
                fileEntry.getItemId();
                long localId = fileEntry.getLocalId();
                final Uri tempFileUri = ContentUris.withAppendedId(this.fileUri, localId);

                context.getContentResolver().update(asContentUri(tempFileUri), values, null, null);
                Logger3.info(TAG, "Update item with id: " + item.getItemId());
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while updating DB item " + item);
        }
    }

    /**
     * Directories are gathered before files and each group uses the same sort order, so the
     * returned list is never interleaved across the two types. Either query may fail on its own
     * and simply add nothing to the list.
     */
    @Override
    public List<? extends DocsDBItem> getFilteredChildItems(String parentId, ItemType itemType, String accountName, int filter, DocSortField sortField, String rootParentId, boolean includeFile, boolean includeDirectories) {
        List<DocsDBItem> items = new ArrayList<DocsDBItem>();
        if (parentId.equals(rootParentId)) {
            // Items directly under the share root are stored with parent id "0"
            parentId = "0";
        }
        if (includeDirectories) {
            Cursor cursor = null;
            try {
                String[] args = {parentId, rootParentId};

                // HashMap.get returns null for a field with no entry, so the directory query then
                // falls back to the provider's ordering.
                String sortOrder = sortOrders().get(sortField);
                cursor = context.getContentResolver().query(asContentUri(this.dirUri), null, "parentFolderId = ? AND _shareId = ?", args, sortOrder);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        items.add(CmisDirectory.fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while querying CMISDirectories for item id: ", parentId);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (includeFile) {
            Cursor cursor = null;
            try {
                String[] args = {parentId, rootParentId};

                String sortOrder = sortOrders().get(sortField);

                // The document-type filter is applied only to files; directory listings above are
                // never filtered. DocsUtils.buildDocTypeFilter extends the same two-argument
                // selection, so args still lines up with it.
                if (filter > 0) {
                    String cmisSelection = "parentFolderId = ? AND _shareId = ?";
                    String selection = DocsUtils.buildDocTypeFilter(cmisSelection, filter);

                    cursor = context.getContentResolver().query(asContentUri(this.fileUri), null, selection, args, sortOrder);

                } else {
                    String selection = "parentFolderId = ? AND _shareId = ?";
                    cursor = context.getContentResolver().query(asContentUri(this.fileUri), null, selection, args, sortOrder);

                }

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        items.add(DocsFileEntry.fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while querring CMISFiles for item id: ", parentId);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        Logger3.info(TAG, "Get data for item id: " + parentId + ", no. of items: " + items.size());
        return items;
    }

    @Override
    public List<? extends DocsDBItem> getChildItems(String parentId, ItemType itemType, String accountName, int filter, DocSortField sortField, String rootParentId) {
        // Includes both directories and files.
        return getFilteredChildItems(parentId, itemType, accountName, filter, sortField, rootParentId, true, true);
    }

    @Override
    public void updateItems(String parentId, String rootParentId, Map<ItemType, List<? extends DocsDBItem>> data) {
        if (data != null && data.size() > 0) {
            try {
                List<? extends DocsDBItem> files = data.get(ItemType.FILE);
                if (files != null && files.size() > 0) {
                    for (DocsDBItem file : files) {
                        DocsFileEntry fileEntry = (DocsFileEntry) file;
                        ContentValues values = fileEntry.toContentValues();
                        fileEntry.getItemId();
                        long localId = fileEntry.getLocalId();
                        final Uri tempFileUri = ContentUris.withAppendedId(this.fileUri, localId);

                        // Each file row is addressed by its local id, just as in the single-item
                        // update.
                        context.getContentResolver().update(asContentUri(tempFileUri), values, null, null);
                    }
                    Logger3.info(TAG, "Update data successful for item id: " + parentId + ", no. of items: " + files.size());
                }
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while updating CMIS Files for item id: ", parentId);
            }

            try {
                List<? extends DocsDBItem> dirs = data.get(ItemType.DIR);
                if (dirs != null && dirs.size() > 0) {
                    for (DocsDBItem dir : dirs) {
                        CmisDirectory dirEntry = (CmisDirectory) dir;
                        ContentValues values = dirEntry.toContentValues();
                        dirEntry.getItemId();
                        long localId = dirEntry.getLocalId();
                        final Uri tempDirUri = ContentUris.withAppendedId(this.dirUri, localId);
                        // Each directory row is likewise addressed by its local id.
                        context.getContentResolver().update(asContentUri(tempDirUri), values, null, null);
                    }
                    Logger3.info(TAG, "Update data successful for item id: " + parentId + ", no. of items: " + dirs.size());
                }
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while updating CMIS Directories for item id: ", parentId);
            }
        }
    }

    @Override
    public String getServerId(Long itemId, ItemType itemType) {
        DocsDBItem item = getItem(itemId, itemType);
        if (item != null) {
            return item.getServerId();
        }
        return null;
    }

    @Override
    public DocsDBItem getDirectoryById(long localId) {
        DocsDBItem item = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(asContentUri(this.dirUri), null, "_id = ? ", new String[]{Long.toString(localId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = CmisDirectory.fromCursor(cursor);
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
        return item;
    }

    @Override
    public void onSignOut(String accountName) {
        Logger3.notice(TAG, "Signing user out of CMIS account: " + accountName);
        deleteShareData(accountName);
        RootShareStore store = new RootShareStore(context);
        store.updateLastSyncedTime(accountName, 0L, ShareTypeHelper.getShareTypeForSource(source));
        CmisSessionManager.clearConnection(accountName, source);
    }

    @Override
    public DocsDBItem findItem(long itemId, ItemType type, String accountName) {
        return getItem(itemId, type);
    }

    @Override
    public DocsDBItem getFileById(long localId) {
        DocsDBItem item = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(asContentUri(this.fileUri), null, "_id = ? ", new String[]{Long.toString(localId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = DocsFileEntry.fromCursor(cursor);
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
        return item;
    }

    @Override
    public Pair<String, Integer> getShareInfo(String parentId, String folderId, String rootFolderId, ItemType type) {
        // A parent that is the root or "0" takes the root-share branch; for example, parentId "0"
        // with any folderId reads the name and mask from the root share store. Otherwise the base
        // class resolves them from the parent row. Returns null when no root share is found.
        if (folderId != null && !parentId.equals(rootFolderId) &&
                !parentId.equals("0")) {
            return super.getNameAndBitmask(parentId, type, rootFolderId);
        } else {
            RootShareStore store = new RootShareStore(context);
            DocsRootShare rootShare = store.getRootShareByIdAndType(rootFolderId, ShareTypeHelper.getShareTypeForSource(source));
            if (rootShare != null) {
                return new android.util.Pair<String, Integer>(rootShare.getName(), rootShare.getSecondaryBitMask());
            } else {
                Logger3.warn(TAG, "No CMIS Root Share Found for rootParentID: " + rootFolderId);
            }
        }
        return null;
    }

    @Override
    public void updateShareAccess(DocsRootShare existingShare, DocsRootShare incomingShare) {
        String selection = "_shareId = ? ";
        // Rows are matched by the existing share's record id, not by the incoming share.
        String[] selectionArgs = {existingShare.getRecId()};

        String accessLevel = incomingShare.getShareAccessLevel();
        long secondaryBitmask = 0L;

        if ("VIEW_ONLY".equals(accessLevel)) {
            secondaryBitmask = BitFlags.addFlagsLong(secondaryBitmask, Share.FLAG_RESTRICT_EXPORT);
        } else if ("WORK_PLACE_SETTINGS".equals(accessLevel)) {
            secondaryBitmask = BitFlags.addFlagsLong(secondaryBitmask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
        }

        ContentValues values = new ContentValues();
        values.put("_settingsBitMask", secondaryBitmask);
        int fileCount = context.getContentResolver().update(asContentUri(this.fileUri), values, selection, selectionArgs);
        int dirCount = context.getContentResolver().update(asContentUri(this.dirUri), values, selection, selectionArgs);
        Logger3.info(TAG, "No of files updated for access level : " + fileCount + " No of directories updated for access level : " + dirCount);
    }

    @Override
    public void insertItems(String parentId, String rootParentId, Map<ItemType, List<? extends DocsDBItem>> data) {
        if (data != null && data.size() > 0) {
            ShareRootSyncer rootShareStore = new ShareRootSyncer(context);

            DocsRootShare rootShare = rootShareStore.getShareByNameAndType(rootParentId, ShareTypeHelper.getShareTypeForSource(this.source));
            if (rootShare == null) {
                Logger3.notice(TAG, "Root Share not found while inserting data. RootParentId: ", rootParentId);
                return;
            }

            String accessLevel = rootShare.getShareAccessLevel();
            long secondaryBitmask;

            try {
                List<? extends DocsDBItem> files = data.get(ItemType.FILE);
                if (files != null && files.size() > 0) {
                    for (DocsDBItem file : files) {
                        secondaryBitmask = ((DocsFileEntry) file).getRestrictionsMask();
                        if ("VIEW_ONLY".equals(accessLevel)) {
                            secondaryBitmask = BitFlags.addFlagsLong(secondaryBitmask, Share.FLAG_RESTRICT_EXPORT);
                        } else if ("WORK_PLACE_SETTINGS".equals(accessLevel)) {
                            secondaryBitmask = BitFlags.addFlagsLong(secondaryBitmask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                        }

                        ((DocsFileEntry) file).setRestrictionsMask(secondaryBitmask);

                        ContentValues values = ((DocsFileEntry) file).toContentValues();
                        context.getContentResolver().insert(asContentUri(this.fileUri), values);
                    }
                    Logger3.info(TAG, "Put data successful for item id: " + parentId + ", no. of items: " + files.size());
                }
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while inserting CMIS Files for item id: ", parentId);
            }

            try {
                List<? extends DocsDBItem> dirs = data.get(ItemType.DIR);
                if (dirs != null && dirs.size() > 0) {
                    for (DocsDBItem dir : dirs) {
                        secondaryBitmask = ((CmisDirectory) dir).getRestrictionsMask();
                        if ("VIEW_ONLY".equals(accessLevel)) {
                            secondaryBitmask = BitFlags.addFlagsLong(secondaryBitmask, Share.FLAG_RESTRICT_EXPORT);
                        } else if ("WORK_PLACE_SETTINGS".equals(accessLevel)) {
                            secondaryBitmask = BitFlags.addFlagsLong(secondaryBitmask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                        }

                        ((CmisDirectory) dir).setRestrictionsMask(secondaryBitmask);

                        ContentValues values = ((CmisDirectory) dir).toContentValues();
                        context.getContentResolver().insert(asContentUri(this.dirUri), values);
                    }
                    Logger3.info(TAG, "Put data successful for item id: " + parentId + ", no. of items: " + dirs.size());
                }
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while inserting CMIS Directories for item id: ", parentId);
            }
        }
    }

    @Override
    public DocsDBItem updateItem(DocsDBItem dbFile, DocsDBItem incomingFile, ItemType itemType) {
        DocsDBItem item = null;
        if (ItemType.DIR == itemType) {
            if ((dbFile.getModifiedTime() < incomingFile.getModifiedTime() ||
                    !dbFile.getParentId().equals(incomingFile.getParentId())) &&
                    !isDirectoryAvailable(dbFile, DocsUtils.getSyncSource(source))) {
                item = ShareResources.mergeDirectory((CmisDirectory) incomingFile, (CmisDirectory) dbFile);
            }

        } else if (ItemType.FILE == itemType) {
            if ((dbFile.getModifiedTime() < incomingFile.getModifiedTime() ||
                    !dbFile.getParentId().equals(incomingFile.getParentId())) &&
                    !isFileAvailable(dbFile, DocsUtils.getSyncSource(source))) {
                item = ShareResources.mergeFile((DocsFileEntry) incomingFile, (DocsFileEntry) dbFile);
            }
        }
        return item;
    }

    @Override
    public boolean checkItemExists(String parentId, String itemName, ItemType itemType, String rootParentId, ItemType rootItemType) {
        if (parentId == null || parentId.equals(rootParentId)) {
            parentId = "0";
        }

        // isNameAvailable returns true when the name is free, so the result is inverted to mean
        // the item exists.
        return !super.isNameAvailable(parentId, itemName, itemType, source);
    }

    @Override
    public String getShareName(String parentId, String folderId, String rootFolderId, ItemType type) {
        if (folderId != null && !parentId.equals(rootFolderId)) {
            return super.getDisplayName(parentId, type, rootFolderId);
        } else {
            RootShareStore rootShareStore = new RootShareStore(context);
            DocsRootShare rootShare = rootShareStore.getRootShareByIdAndType(rootFolderId, ShareTypeHelper.getShareTypeForSource(source));
            if (rootShare != null) {
                return rootShare.getName();
            } else {
                Logger3.warn(TAG, "No CMIS Share Found for rootParentID: " + rootFolderId);
                return "";
            }
        }
    }

    @Override
    public DocsDBItem getItem(String parentDocId, ItemType parentItemType, String rootParentId) {
        if (ItemType.FILE == parentItemType) {
            return getFileByDocId(parentDocId, rootParentId);
        } else {
            return getDirectoryByFolder(parentDocId, rootParentId);
        }
    }
}
