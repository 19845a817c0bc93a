/*
 * Content-provider-backed store for files and folders of one document source, whose share root is
 * looked up under the type "WFS_MEG". Files and directories live in two tables of the same
 * provider, and every query, insert, update and delete goes through the context's ContentResolver
 * against fileUri or dirUri. Inserts stamp restriction flags derived from the owning root share's
 * access level, and updateShareAccess later rewrites those flags in bulk. Most methods catch and
 * log exceptions instead of throwing, so callers see null, -1, partial lists or silent no-ops on
 * failure.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MegWfsStore extends BaseDocItemStore {

    public static final String TAG = "DG";
    
    /**
     * Maps each sort field to an ORDER BY clause for the provider query; a field absent from the
     * map yields a null sort order, which leaves ordering to the provider. The map itself is
     * public and mutable, but reads here go through an unmodifiable view.
     */
    public static final Map<DocSortField, String> SORT_ORDERS = new HashMap<DocSortField, String>();
    static {
        SORT_ORDERS.put(DocSortField.NAME, "_displayName ASC ");
        SORT_ORDERS.put(DocSortField.MODIFIED_DATE, "localUpdatedAt DESC ");
        SORT_ORDERS.put(DocSortField.LAST_VIEWED, "recentlyAccessedAt DESC ");
        SORT_ORDERS.put(DocSortField.SIZE, "size DESC ");
    }

    /**
     * fileUri and dirUri are inherited fields; both URIs share one provider authority and differ
     * only in the table path, so all file and directory operations must pick the matching one.
     */
    public MegWfsStore(Context context) {
        this.context = context;
        fileUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.megwfs.provider/MegWFSFiles");
        dirUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.megwfs.provider/MegWFSDirectories");
    }
  
    /**
     * Only rows whose _downloadMgrID is not -1 are visited, and each is handed to clearCacheDoc;
     * deleteCount counts only the rows for which that call returned true.
     */
    public void deleteDownloadedFiles(boolean deleteLockedDocs) {
        Logger.Q(TAG, "Deleting all downloaded meg wfs files from the device");
        int deleteCount = 0;
        String selection = "_downloadMgrID != -1";
        Cursor cursor = context.getContentResolver().query(fileUri, null, selection, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FileItem fileItem = FileItem.fromCursor(cursor);
                    if (clearCacheDoc(fileItem, DocsConstants.DocsSource.MEG_WFS)) {
                        deleteCount++;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.i(TAG, e, "Exception Deleting meg wfs files from device");
        } finally {
            if (cursor != null)
                cursor.close();
            Logger.p(TAG, deleteCount + " meg wfs files with un sync files removed from the device");
        }
    }

    /**
     * Builds one report entry per matching file row, with a fixed version "1.0" and source
     * "WFS_MEG"; download and sync status come from the inherited resolve helpers using the row's
     * download id and last-accessed time.
     */
    public List<DocReportEntry> getDocsToReport(String shareId) {
        Logger.f(TAG, "Collecting Docs to report");
        List<DocReportEntry> docReportEntries = new ArrayList<DocReportEntry>();
        Cursor cursor = null;
        // The two placeholders bind, in order, to shareId and "1", so rows whose _locallyCreated
        // equals 1 are excluded.
        String selection = "_reportingActionTime > ? AND _locallyCreated != ?";
        String[] selectionArg = new String[] { shareId, "1" };

        try {
            cursor = context.getContentResolver().query(fileUri, null, selection, selectionArg, null);
            if (cursor != null && cursor.moveToFirst()) {
                DownloadManager downloadManager = DownloadManager.getInstance();
                do {
                    DocReportEntry docReportEntry = new DocReportEntry();
                    docReportEntry.setDocId(cursor.getString(cursor.getColumnIndex("_docId")));
                    docReportEntry.setShareId(cursor.getString(cursor.getColumnIndex("_shareId")));
                    docReportEntry.setFileName(cursor.getString(cursor.getColumnIndex("_fileName")));
                    long downloadMgrID = cursor.getLong(cursor.getColumnIndex("_downloadMgrID"));
                    docReportEntry.setDownloadStatus(resolveDownloadStatus(downloadManager, docReportEntry, downloadMgrID));
                    docReportEntry.setVersion("1.0");
                    long accessedTime = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
                    docReportEntry.setSyncStatus(resolveSyncStatus(accessedTime, docReportEntry));
                    docReportEntry.setSource("WFS_MEG");
                    docReportEntries.add(docReportEntry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.i(TAG, e, "Exception while querying meg wfs Documents for Reporting ");
        } finally {
            if (cursor != null)
                cursor.close();
        }

        Logger.p(TAG, docReportEntries.size() + " Docs collected to report");
        return docReportEntries;
    }

    /**
     * Delegates to the inherited deleteDirectory; any exception is logged and swallowed, so
     * callers cannot tell whether the purge happened.
     */
    public void purgeShare(String parentId, String shareId) {
        try {
            deleteDirectory(parentId, shareId);
        } catch (Exception ex) {
            Logger.h(TAG, ex);
        }
    }

    /**
     * Returns the new row id, or -1 when the root share cannot be found, the type is neither FILE
     * nor DIR, the insert throws or returns no URI, or the id segment is not numeric.
     */
    public long insertItem(DocsDBItem docItem, ItemType itemType) {
        Uri insertedUri = null;
        long id = -1;
        ShareRootSyncer shareRootSyncer = new ShareRootSyncer(context);
        // The root share is looked up by the item's root parent id; without it no access level is
        // known and nothing is inserted.
        DocsRootShare docsRootShare = shareRootSyncer.getShareByNameAndType(docItem.getRootParentId(), "WFS_MEG");
        if (docsRootShare == null) {
            Logger.info(TAG, "Root Share not found while inserting item. RootParentId: ", docItem.getRootParentId());
            return id;
        }
        String shareAccessLevel = docsRootShare.getShareAccessLevel();

        // The restriction mask is adjusted on the caller's item itself before conversion:
        // VIEW_ONLY adds the export restriction, WORK_PLACE_SETTINGS adds the workplace-setting
        // flag, and any other level leaves the mask as it was.
        if (itemType == ItemType.FILE) {
            try {
                long restrictionsMask = ((FileItem) docItem).getRestrictionsMask();
                if ("VIEW_ONLY".equals(shareAccessLevel)) {
                    restrictionsMask = BitFlags.addFlagsLong(restrictionsMask, Share.FLAG_RESTRICT_EXPORT);
                } else if ("WORK_PLACE_SETTINGS".equals(shareAccessLevel)) {
                    restrictionsMask = BitFlags.addFlagsLong(restrictionsMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                }
                ((FileItem) docItem).setRestrictionsMask(restrictionsMask);
                ContentValues file = ((FileItem) docItem).toContentValues();
                insertedUri = context.getContentResolver().insert(fileUri, file);
            } catch (Exception ex) {
                Logger.i(TAG, ex, "Exception while inserting MEG WFS File");
            }
        }
        if (itemType == ItemType.DIR) {
            try {
                long restrictionsMask = ((FolderItem) docItem).getRestrictionsMask();
                if ("VIEW_ONLY".equals(shareAccessLevel)) {
                    restrictionsMask = BitFlags.addFlagsLong(restrictionsMask, Share.FLAG_RESTRICT_EXPORT);
                } else if ("WORK_PLACE_SETTINGS".equals(shareAccessLevel)) {
                    restrictionsMask = BitFlags.addFlagsLong(restrictionsMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                }
                ((FolderItem) docItem).setRestrictionsMask(restrictionsMask);
                ContentValues directory = ((FolderItem) docItem).toContentValues();
                insertedUri = context.getContentResolver().insert(dirUri, directory);
            } catch (Exception e) {
                Logger.i(TAG, e, "Exception while inserting MEG WFS Directory");
            }
        }

        if (insertedUri == null) {
            return -1;
        }
        try {
            // The provider's returned URI carries the new row id as its second path segment, e.g.
            // ".../MegWFSFiles/42" gives segments ["MegWFSFiles", "42"] and id 42.
            id = Long.valueOf(insertedUri.getPathSegments().get(1));
            if (id <= 0) {
                Logger.j(TAG, "New doc insert failed");
            } else {
                Logger.p(TAG, "New doc insert successful ");
            }
        } catch (NumberFormatException e) {
            Logger.j(TAG, "Inserting request failed");
        }
        Logger.p(TAG, "Inserted item with id: " + id);
        return id;
    }

    /**
     * Removes all stored files and directories of the share first, then resets its last-synced
     * time to 0 and finally deletes the stored credentials for this source and share.
     */
    @Override
    public void onSignOut(String shareId) {
        Logger.Q(TAG, "Signing user out of meg wfs account: ", shareId);
        deleteShareData(shareId);
        new RootShareStore(context).updateLastSyncedTime(shareId, 0L, "WFS_MEG");
        CredentialsDao.getInstance().deleteEntry(DocsConstants.DocsSource.MEG_WFS, shareId);
    }

    @Override
    public String getServerId(Long localId, ItemType type) {
        // Returns null when no row with that local id exists in the table chosen by type.
        DocsDBItem item = getItemByLocalId(localId, type);
        return item != null ? item.getServerId() : null;
    }

    /**
     * The shareId is ignored; local ids are looked up directly in the file or directory table.
     */
    @Override
    public DocsDBItem findItem(long localId, ItemType type, String shareId) {
        return getItemByLocalId(localId, type);
    }

    /**
     * purge the data for a share from meg wfs store
     * @param shareId id of the share for which data has to be deleted.
     */
    public void deleteShareData(String shareId) {
        // Directories are deleted before files, both matched by _shareId; if either delete throws,
        // the exception is logged and the deleted counts are not reported.
        try {
            int filesDeleted = 0, dirsDeleted = 0;
            String selection = "_shareId = ? ";
            String selectionArgs[] = new String[] { shareId };
            dirsDeleted = context.getContentResolver().delete(dirUri, selection, selectionArgs);
            filesDeleted = context.getContentResolver().delete(fileUri, selection, selectionArgs);
            Logger.p(TAG, "Data Deleted for meg wfs Share with Id: " + shareId);
            Logger.p(TAG, "No. of Files deleted: " + filesDeleted + " No. of Dirs deleted: " + dirsDeleted);
        } catch (Exception ex) {
            Logger.i(TAG, ex, "Exception deleting share data for id " + shareId);
        }
    }

    @Override
    public void insertItems(String uniqueId, String shareId, Map<ItemType, List<? extends DocsDBItem>> items) {
        if (items != null && items.size() > 0) {
            RootShareStore rootShareStore = new RootShareStore(context);
            DocsRootShare docsRootShare = rootShareStore.getRootShareByIdAndType(shareId, "WFS_MEG");
            // The access level is read once and reused for every item in both lists.
            String shareAccessLevel = docsRootShare.getShareAccessLevel();
            try {
                List<? extends DocsDBItem> fileItems;
                fileItems = items.get(ItemType.FILE);
                if (fileItems != null && fileItems.size() > 0) {
                    for (DocsDBItem item : fileItems) {
                        long restrictionsMask = ((FileItem) item).getRestrictionsMask();
                        if ("VIEW_ONLY".equals(shareAccessLevel)) {
                            restrictionsMask = BitFlags.addFlagsLong(restrictionsMask, Share.FLAG_RESTRICT_EXPORT);
                        } else if ("WORK_PLACE_SETTINGS".equals(shareAccessLevel)) {
                            restrictionsMask = BitFlags.addFlagsLong(restrictionsMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                        }
                        ((FileItem) item).setRestrictionsMask(restrictionsMask);
                        ContentValues file = ((FileItem) item).toContentValues();
                        context.getContentResolver().insert(fileUri, file);
                    }
                    Logger.p(TAG, "Put data successful for item id: " + uniqueId + ", no. of items: " + fileItems.size());
                }
            } catch (Exception ex) {
                Logger.i(TAG, ex, "Exception while inserting Meg WFS Files");
            }

            try {
                List<? extends DocsDBItem> dirItems;
                dirItems = items.get(ItemType.DIR);
                if (dirItems != null && dirItems.size() > 0) {
                    for (DocsDBItem item : dirItems) {
                        long restrictionsMask = ((FolderItem) item).getRestrictionsMask();
                        if ("VIEW_ONLY".equals(shareAccessLevel)) {
                            restrictionsMask = BitFlags.addFlagsLong(restrictionsMask, Share.FLAG_RESTRICT_EXPORT);
                        } else if ("WORK_PLACE_SETTINGS".equals(shareAccessLevel)) {
                            restrictionsMask = BitFlags.addFlagsLong(restrictionsMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                        }
                        ((FolderItem) item).setRestrictionsMask(restrictionsMask);
                        ContentValues directory = ((FolderItem) item).toContentValues();
                        context.getContentResolver().insert(dirUri, directory);
                    }
                    Logger.p(TAG, "Put data successful for item id: ", uniqueId, ", no. of items: " + dirItems.size());
                }
            } catch (Exception ex) {
                Logger.i(TAG, ex, "Exception while inserting Meg WFS Directories");
            }
        }
    }

    @Override
    public void updateItems(String uniqueId, String shareId, Map<ItemType, List<? extends DocsDBItem>> items) {
        if (items != null && items.size() > 0) {
            try {
                List<? extends DocsDBItem> fileItems;
                fileItems = items.get(ItemType.FILE);
                if (fileItems != null && fileItems.size() > 0) {
                    for (DocsDBItem item : fileItems) {
                        FileItem fileItem = (FileItem) item;
                        ContentValues file = fileItem.toContentValues();
                        Uri uri = ContentUris.withAppendedId(fileUri, fileItem.getLocalId());
                        context.getContentResolver().update(uri, file, null, null);
                    }
                    Logger.p(TAG, "Update data successful for item id: ", uniqueId, ", no. of items: " + fileItems.size());
                }
            } catch (Exception ex) {
                Logger.i(TAG, ex, "Exception while updating Meg WFS Files ");
            }

            try {
                List<? extends DocsDBItem> dirItems;
                dirItems = items.get(ItemType.DIR);
                if (dirItems != null && dirItems.size() > 0) {
                    for (DocsDBItem item : dirItems) {
                        FolderItem folderItem = (FolderItem) item;
                        ContentValues directory = folderItem.toContentValues();
                        Uri uri = ContentUris.withAppendedId(dirUri, folderItem.getLocalId());
                        context.getContentResolver().update(uri, directory, null, null);
                    }
                    Logger.p(TAG, "Update data successful for item id: ", uniqueId, ", no. of items: " + dirItems.size());
                }
            } catch (Exception ex) {
                Logger.i(TAG, ex, "Exception while updating Meg WFS Directories ");
            }
        }
    }

    @Override
    public List<? extends DocsDBItem> getChildItems(String rootPath, ItemType srvrItemType, String shareId, int docTypeMask, DocSortField sortField, String id) {
        return getFilteredChildItems(rootPath, srvrItemType, shareId, docTypeMask, sortField, id, true, true);
    }

    /** The item with that server id in the share; searchTerm names the share. */
    @Override
    public DocsDBItem getItem(String serverId, ItemType type, String searchTerm) {
        return getItemByServerId(serverId, type, searchTerm);
    }

    @Override
    public DocsDBItem getItemByServerId(String serverId, ItemType type, String shareId) {
        // Any type other than FILE is looked up in the directory table.
        if (ItemType.FILE == type) {
            return getFileByServerId(serverId, shareId);
        } else {
            return getDirByServerId(serverId, shareId);
        }
    }

    @Override
    public DocsDBItem getFileById(long localId) {
        Cursor cursor = null;
        try {
            // The return inside try still runs the finally block, so the cursor is closed before
            // the item is handed back.
            cursor = context.getContentResolver().query(fileUri, null, "_id = ? ", new String[] { Long.toString(localId) }, null);
            return (cursor != null && cursor.moveToFirst()) ? FileItem.fromCursor(cursor) : null;
        } catch (Exception ex) {
            Logger.i(TAG, ex, "Error retrieving meg wfs file by local id : ");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    @Override
    public DocsDBItem getDirectoryById(long localId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(dirUri, null, "_id = ? ", new String[] { Long.toString(localId) }, null);
            return (cursor != null && cursor.moveToFirst()) ? FolderItem.fromCursor(cursor) : null;
        } catch (Exception ex) {
            Logger.i(TAG, ex, "Error retrieving meg wfs directory by local id : ");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    @Override
    public String getShareName(String parentServerUniqueId, String name, String rootServerUniqueId, ItemType type) {
        String retStr = "";
        if (name == null || parentServerUniqueId.equals(rootServerUniqueId)) {
            RootShareStore rootShareStore = new RootShareStore(context);
            DocsRootShare docsRootShare = rootShareStore.getRootShareByIdAndType(rootServerUniqueId, "WFS_MEG");
            if (docsRootShare != null) {
                retStr = docsRootShare.getName();
            } else {
                Logger.j(TAG, "No Meg wfs Share Found for rootParentID: ", rootServerUniqueId);
            }
        } else {
            retStr = super.getDisplayName(parentServerUniqueId, type, rootServerUniqueId);
        }
        return retStr;
    }

    @Override
    public void updateShareAccess(DocsRootShare existingShare, DocsRootShare latestShare) {
        // Rows are matched on _shareId using the existing share's record id.
        String selectionArgs[] = new String[] { existingShare.getRecId() };
        long flags = 0;
        String shareAccessLevel = latestShare.getShareAccessLevel();
        if ("VIEW_ONLY".equals(shareAccessLevel)) {
            flags = BitFlags.addFlagsLong(flags, Share.FLAG_RESTRICT_EXPORT);
        } else if ("WORK_PLACE_SETTINGS".equals(shareAccessLevel)) {
            flags = BitFlags.addFlagsLong(flags, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
        }
        ContentValues values = new ContentValues();
        values.put("_settingsBitMask", flags);
        int count = context.getContentResolver().update(fileUri, values, "_shareId = ? ", selectionArgs);
        int dircount = context.getContentResolver().update(dirUri, values, "_shareId = ? ", selectionArgs);
        Logger.p(TAG, "No of files updated for access level : " + count, " No of directories updated for access level : " + dircount);
    }

    @Override
    public boolean checkItemExists(String serverUniqueId, String fileName, ItemType type, String rootServerUniqueId, ItemType itemType) {
        // A null parent or the root id itself is mapped to "0" before the name check, and the item
        // exists exactly when the name is not available in that parent for this source.
        return !super.isNameAvailable(serverUniqueId == null || serverUniqueId.equals(rootServerUniqueId) ? "0" : serverUniqueId, fileName, type, DocsConstants.DocsSource.MEG_WFS);
    }

    @Override
    public DocsDBItem updateItem(DocsDBItem itemInDb, DocsDBItem itemFromServer, ItemType type) {
        DocsDBItem itemForRestore = null;
        if (ItemType.DIR == type) {
            // A directory is merged when the server copy is newer, e.g. stored modified time 100
            // and server 200, or when its secondary bitmask or hidden state differs.
            if (itemInDb.getModifiedTime() < itemFromServer.getModifiedTime() || itemInDb.getSecondaryBitmask() != itemFromServer.getSecondaryBitmask() || itemInDb.isHidden() != itemFromServer.isHidden()) {
                itemForRestore = ShareResources.mergeDirectory((FolderItem) itemFromServer, (FolderItem) itemInDb);
            }
        } else if (ItemType.FILE == type) {
            // Files use the same checks plus a mime type comparison; TextUtils.equals treats two
            // nulls as equal.
            if (itemInDb.getModifiedTime() < itemFromServer.getModifiedTime() || itemInDb.getSecondaryBitmask() != itemFromServer.getSecondaryBitmask()
                    || !TextUtils.equals(itemInDb.getMimeType(), itemFromServer.getMimeType()) || itemInDb.isHidden() != itemFromServer.isHidden()) {
                itemForRestore = ShareResources.mergeFile((FileItem) itemFromServer, (FileItem) itemInDb);
            }
        }
        return itemForRestore;
    }

    @Override
    public Pair<String, Integer> getShareInfo(String parentServerUniqueId, String name, String rootServerUniqueId, ItemType type) {
        Pair<String, Integer> retNameMaskPair;
        // Unlike getShareName, a parent id of "0" also counts as the root, matching how
        // checkItemExists and getFilteredChildItems map the root to "0".
        if (name == null || "0".equals(parentServerUniqueId) || parentServerUniqueId.equals(rootServerUniqueId)) {
            RootShareStore rootShareStore = new RootShareStore(context);
            DocsRootShare docsRootShare = rootShareStore.getRootShareByIdAndType(rootServerUniqueId, "WFS_MEG");
            if (docsRootShare != null) {
                retNameMaskPair = new Pair<String, Integer>(docsRootShare.getName(), docsRootShare.getSecondaryBitMask());
            } else {
                // A missing root share yields null rather than an empty pair, so callers must
                // null-check.
                retNameMaskPair = null;
                Logger.j(TAG, "No Meg WFS Root Share Found for rootParentID: ", rootServerUniqueId);
            }
        } else {
            retNameMaskPair = super.getNameAndBitmask(parentServerUniqueId, type, rootServerUniqueId);
        }
        return retNameMaskPair;
    }

    private DocsDBItem getFileByServerId(String id, String shareId) {
        Cursor cursor = null;
        DocsDBItem fileItem = null;
        try {
            // Files are matched on _docId within the share; when several rows match, only the
            // first one from the cursor is returned.
            cursor = context.getContentResolver().query(fileUri, null, "_docId = ? AND _shareId = ?", new String[] { id, shareId }, null);
            if (cursor != null && cursor.moveToFirst()) {
                fileItem = FileItem.fromCursor(cursor);
            }
        } catch (Exception ex) {
            Logger.i(TAG, ex, "Error retrieving Meg wfs file by server id : ");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return fileItem;
    }

    private DocsDBItem getDirByServerId(String id, String shareId) {
        Cursor cursor = null;
        DocsDBItem dirItem = null;
        try {
            // Directories use _folderId as their server id column, unlike files which use _docId.
            cursor = context.getContentResolver().query(dirUri, null, "_folderId = ? AND _shareId = ?", new String[] { id, shareId }, null);
            if (cursor != null && cursor.moveToFirst()) {
                dirItem = FolderItem.fromCursor(cursor);
            }
        } catch (Exception ex) {
            Logger.i(TAG, ex, "Error retrieving Meg WFS dir by server id : ");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return dirItem;
    }

    private DocsDBItem getItemByLocalId(long localId, ItemType type) {
        DocsDBItem item = null;
        if (ItemType.FILE == type) {
            item = getFileById(localId);
        } else {
            item = getDirectoryById(localId);
        }
        return item;
    }

    @Override
    public List<? extends DocsDBItem> getFilteredChildItems(String localPath, ItemType tObject, String uniqueId, int bitMask, DocSortField sortField, String shareId,
            boolean queryFiles, boolean queryFolders) {
        List<DocsDBItem> result = new ArrayList<DocsDBItem>();
        RootShareStore rootShareStore = new RootShareStore(MaaS360DocsApplication.getInstance());
        String selection = "parentFolderId = ? AND _shareId = ?";
        // hidden items are only listed for user defined shares
        if (!rootShareStore.hasUserDefinedShare(shareId))
            selection += " AND isHidden = 0";

        // A path equal to the share id means the share root, whose children are stored with parent
        // folder id "0".
        if (localPath.equals(shareId)) {
            localPath = "0";
        }
        if (queryFolders) {
            Cursor dirCursor = null;
            try {
                String[] args = new String[] { localPath, shareId };
                String sortOrder = getSortOrders().get(sortField);
                dirCursor = context.getContentResolver().query(dirUri, null, selection, args, sortOrder);
                if (dirCursor != null && dirCursor.moveToFirst()) {
                    do {
                        result.add(FolderItem.fromCursor(dirCursor));
                    } while (dirCursor.moveToNext());
                }
            } catch (Exception e) {
                Logger.i(TAG, e, "Exception while querying Meg WFS Directories ");
            } finally {
                if (dirCursor != null)
                    dirCursor.close();
            }
        }
        if (queryFiles) {
            Cursor cursor = null;
            try {
                String[] args = new String[] { localPath, shareId };
                String sortOrder = getSortOrders().get(sortField);
                // The document-type filter applies only to files; a mask of 0 or less lists every
                // file, and folders are never filtered by type.
                if (bitMask > 0) {
                    String newselection = DocsUtils.buildDocTypeFilter(selection, bitMask);
                    cursor = context.getContentResolver().query(fileUri, null, newselection, args, sortOrder);
                } else {
                    cursor = context.getContentResolver().query(fileUri, null, selection, args, sortOrder);
                }
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        result.add(FileItem.fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger.i(TAG, e, "Exception while querying Meg WFS files ");
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        // Folder and file queries fail independently, so a logged exception in one still returns
        // the items gathered by the other.
        Logger.p(TAG, "Get data for item id: ", localPath, ", no. of items: " + result.size());
        return result;
    }

    /**
     * Returns a read-only view over the shared static map, so lookups made here cannot alter it.
     */
    private Map<DocSortField, String> getSortOrders() {
        return Collections.unmodifiableMap(SORT_ORDERS);
    }
}
