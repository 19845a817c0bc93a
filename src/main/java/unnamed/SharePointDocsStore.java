/*
 * Keeps a local database copy of a SharePoint hierarchy in four tables behind one content
 * provider: sub-sites, lists, directories and files. Reads build a URI for the table, tag it with
 * a source, run a query and turn each row into the matching DAO; single-row lookups return null
 * when nothing matches. Bulk inserts and updates are collected as ContentProviderOperations and
 * passed to applyInBatches, which applies them in groups and sends a source-change notification
 * after each group. Deletes cascade downward: a site removes its sub-sites and lists first, and a
 * list removes its files and directories, before the row itself is deleted. The constructor's
 * context and source are shared by almost every method, and each URI is rebuilt per call.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpDirectoryDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpFileDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpListItemDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpNewListDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSiteDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSubSiteDao;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePointDocsStore extends BaseDocItemStore implements DocsStore {

    /**
     * Log tag used by every Logger3 call in this class.
     */
    public static final String TAG = "w30";

    /**
     * Maps a sort field to the SQL ORDER BY text that getFilteredChildItems passes to its queries;
     * a field with no entry gives a null sort order, and the provider then uses its default order.
     */
    public static final Map<DocSortField, String> SORT_ORDERS = new HashMap<DocSortField, String>();

    /**
     * The source tag added to most query and update URIs here; getItemPath also compares it
     * against the Office 365 Azure SharePoint source.
     */
    public DocsConstants.DocsSource source;

    /**
     * Table of sub-sites; sites nested under other sites or under the share root are stored here.
     */
    public Uri subSitesUri;

    /**
     * Table of lists; lists sit under a root site or a sub-site, and directories and files sit
     * under them.
     */
    public Uri listsUri;

    static {
        // Names sort A to Z, while modified time and last viewed both sort newest first;
        // recentlyAccessedAt is the column markAccessed stamps.
        SORT_ORDERS.put(DocSortField.NAME, "_displayName ASC ");
        SORT_ORDERS.put(DocSortField.MODIFIED_DATE, "_modifiedTime DESC ");
        SORT_ORDERS.put(DocSortField.LAST_VIEWED, "recentlyAccessedAt DESC ");
    }

    /**
     * Read-only view of SORT_ORDERS, so callers cannot change the shared static map through it.
     */
    private Map<DocSortField, String> getSortOrders() {
        return Collections.unmodifiableMap(SharePointDocsStore.SORT_ORDERS);
    }

    public SharePointDocsStore(Context context, DocsConstants.DocsSource source) {
        // context and the file and directory URIs are inherited fields that the base class also
        // reads, so they must be set here before any store method runs.
        this.context = context;
        this.source = source;
        // All four URIs share the provider authority that applyInBatches passes to applyBatch.
        this.fileUri = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.sp.provider/SPFiles");
        this.dirUri = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.sp.provider/SPDirectories");
        this.subSitesUri = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.sp.provider/SPSubSites");
        this.listsUri = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.sp.provider/SPListsNew");
    }

    /**
     * Adds this store's source to the URI with the inform-UI flag set; isNameAvailable uses it for
     * its name lookups.
     */
    @Override
    public Uri asContentUri(Uri uri) {
        return DocsProviderContracts.appendSourceAndInformUi(uri, source, true);
    }

    /**
     * Applies the operations in batches of 10; the last batch holds the remainder.
     */
    public final void applyInBatches(List<ContentProviderOperation> operations) {
        // Works out how many groups to apply and how big the last group is. For 23 operations: 23
        // % 10 = 3, so there are 3 rounds and batchSize becomes 3. For 20 operations there are 2
        // rounds and batchSize stays 10. For an empty list there are 0 rounds and nothing is
        // applied.
        int batchSize = 10;
        int roundsToApplyBatch = 0;
        if (operations.size() % batchSize == 0) {
            roundsToApplyBatch = operations.size() / batchSize;
        } else {
            roundsToApplyBatch = (operations.size() / batchSize) + 1;
            batchSize = operations.size() % batchSize;
        }
        // One try covers every group, so a failure stops the later groups while the ones already
        // applied stay in the database.
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (ContentProviderOperation op : operations) {
                ops.add(op);
                // Because && binds tighter than ||, a group is flushed at ten items while more
                // than one round remains, or at batchSize items in the last round. Tracing 23
                // items: flush at 10 (rounds 3 to 2), flush at 20 (2 to 1), then the last 3 match
                // batchSize with rounds at 1.
                if (ops.size() == 10
                        && roundsToApplyBatch > 1
                        || ops.size() == batchSize && roundsToApplyBatch == 1) {
                    // Each group is a separate applyBatch call on the provider authority, so
                    // groups are applied one at a time and not as one unit.
                    context.getContentResolver().applyBatch(
                            "com.zalrenex.maas360.android.control.docstore.sp.provider", ops);
                    Logger3.info(SharePointDocsStore.TAG, "Applied " + ops.size() + " no of content provider ops");
                    // Observers are notified once per group, not once per operation, so a 23-item
                    // call sends three notifications.
                    ChangeNotifier.getInstance().notifySourceChanged(source);
                    // The same list object is reused for the next group; clearing it after
                    // applyBatch resets the size checks above.
                    ops.clear();
                    roundsToApplyBatch--;
                }
            }
        } catch (OperationApplicationException | RemoteException e) {
            // The exception is logged without its message, and the caller does not learn that
            // later groups were skipped.
            Logger3.error(SharePointDocsStore.TAG, "Exception while applying batch db operation");
        }
    }

    /**
     * The parameter named source holds the share id being signed out, while this.source is the
     * store's source; the log line prints both.
     */
    @Override
    public void onSignOut(String source) {
        Logger3.warn(SharePointDocsStore.TAG, "Signing user out of SP account: " + source + " in source "
                + this.source);
        // The share's cached rows are removed first, then its stored credentials, and finally its
        // last-synced time is set to 0 in the root-share store.
        deleteShareData(source);
        CredentialsDao.getInstance().deleteEntry(this.source, source);
        new RootShareStore(context).updateLastSyncedTime(source, 0L,
                ShareTypeHelper.getShareTypeForSource(this.source));
    }

    /**
     * Passes the call to the inherited deleteDirectory; deleteItem, deleteList and deleteItems all
     * delete directories through this method.
     */
    public void deleteDirectory2(String itemId, String shareId) {
        deleteDirectory(itemId, shareId);
    }

    /**
     * Visits every file row whose _downloadMgrID is not -1 and hands it to clearCacheDoc, counting
     * each call that reports a file was deleted.
     */
    public void deleteAllDownloadedFiles(boolean deleteProtected) {
        Logger3.warn(SharePointDocsStore.TAG, "Deleting All Downloaded SharePoint Files from the device");
        int filesRemoved = 0;
        ContentResolver cr = context.getContentResolver();
        String selection = "_downloadMgrID != -1";
        // The query runs before the try block, so an exception from it reaches the caller and the
        // count is not logged.
        Cursor csr = cr.query(DocsProviderContracts.appendSourceAndInformUi(fileUri, source, false), null,
                selection, null, null);
        try {
            if (csr != null) {
                while (csr.moveToNext()) {
                    SpFileDao dao = SpFileDao.loadFromCursor(csr);
                    // The source passed here is always SHARE_POINT, whatever this store's source
                    // is.
                    boolean fileDeleted = clearCacheDoc(dao, DocsConstants.DocsSource.SHARE_POINT);
                    if (fileDeleted) {
                        filesRemoved++;
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the loop early; the finally block still closes the cursor and logs
            // how many files were removed before the failure.
            Logger3.exception(SharePointDocsStore.TAG, e, "Exception Deleting Share Point Files from device");
        } finally {
            if (csr != null) {
                csr.close();
            }
            Logger3.info(SharePointDocsStore.TAG, filesRemoved + " SharePoint files with un sync files removed from the device");
        }
    }

    /**
     * Only SITE, LIST and DIR are handled; any other type, FILE included, does nothing.
     */
    public void deleteItem(ItemType type, String itemId, String shareId) {
        if (ItemType.SITE == type) {
            deleteSite(itemId, shareId);
        } else if (ItemType.LIST == type) {
            deleteList(itemId, shareId);
        } else if (ItemType.DIR == type) {
            deleteDirectory2(itemId, shareId);
        }
    }

    /**
     * Deletes the list's direct children, then the list row. Children are matched by
     * parentFolderId equal to the list id, parentType equal to the LIST ordinal, and the share id.
     */
    public void deleteList(String listId, String shareId) {
        String where = "parentFolderId = ? AND parentType = ? AND shareId = ? ";
        String[] arguments = { listId, String.valueOf(ItemType.LIST.ordinal()), shareId };
        // Both child queries run before anything is deleted, so the loops below work from a
        // snapshot taken at that moment.
        List<SpDirectoryDao> directories = queryDirectories(where, arguments);
        arguments = new String[] { listId, String.valueOf(ItemType.LIST.ordinal()), shareId };
        List<SpFileDao> files = queryFiles(where, arguments);
        // queryFiles and queryDirectories return null rather than an empty list when no rows
        // match, so both checks are needed.
        if (files != null && !files.isEmpty()) {
            for (SpFileDao file : files) {
                deleteFileById(file.getItemId());
            }
        }
        if (directories != null && !directories.isEmpty()) {
            for (SpDirectoryDao spDirectoryDao : directories) {
                // Each directory is deleted under its own root parent id and not under the shareId
                // argument.
                deleteDirectory2(spDirectoryDao.getItemId(), spDirectoryDao.getRootParentId());
            }
        }
        Uri uri = DocsProviderContracts.appendSourceAndInformUi(listsUri, source, true);
        // The list row is deleted by its local id in the URI path; a listId that is not numeric
        // throws NumberFormatException here, after the children are already gone.
        uri = DocsProviderContracts.appendId(uri, Long.valueOf(listId));
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Removes every row carrying this share id from all four tables, one delete per table, without
     * walking the tree.
     */
    public void deleteShareData(String shareId) {
        try {
            int subSitesDeleted = 0;
            int listsDeleted = 0;
            int dirsDeleted = 0;
            int filesDeleted = 0;
            Logger3.info(SharePointDocsStore.TAG, "Deleting all data for share with id : " + shareId);
            String where = "shareId = ? ";
            String[] arguments = { shareId };
            // These URIs are tagged with the source only, unlike the per-item deletes, which use
            // appendSourceAndInformUi with the flag set.
            subSitesDeleted = context.getContentResolver().delete(
                    DocsProviderContracts.appendSource(subSitesUri, source), where, arguments);
            listsDeleted = context.getContentResolver().delete(
                    DocsProviderContracts.appendSource(listsUri, source), where, arguments);
            dirsDeleted = context.getContentResolver().delete(
                    DocsProviderContracts.appendSource(dirUri, source), where, arguments);
            filesDeleted = context.getContentResolver().delete(
                    DocsProviderContracts.appendSource(fileUri, source), where, arguments);
            Logger3.info(SharePointDocsStore.TAG, "No of sub sites deleted :  " + subSitesDeleted + " no of lists deleted : "
                    + listsDeleted + " no of directories deleted : " + dirsDeleted + " no of files deleted : "
                    + filesDeleted);
        } catch (Exception e) {
            // An exception in one delete skips the tables after it; rows already deleted stay
            // deleted.
            Logger3.error(SharePointDocsStore.TAG, "Exception while deleteing share contents for share with id "
                    + shareId);
        }
    }

    /**
     * Deletes a site recursively: each child sub-site is deleted through this same method, then
     * each child list through deleteList, then the site's own row. The recursion goes as deep as
     * the sites are nested.
     */
    public void deleteSite(String siteId, String shareId) {
        String where = "parentFolderId = ? AND parentType = ? AND shareId = ? ";
        String[] arguments = { siteId, String.valueOf(ItemType.SITE.ordinal()), shareId };
        // Children are matched by the SITE ordinal as parentType; sites at the share root use
        // ROOT_SITE, so they are not found as children by this query.
        List<SpSubSiteDao> subSites = querySubSites(where, arguments);
        arguments = new String[] { siteId, String.valueOf(ItemType.SITE.ordinal()), shareId };
        List<SpNewListDao> lists = queryLists(where, arguments);
        if (subSites != null && !subSites.isEmpty()) {
            for (SpSubSiteDao subSite : subSites) {
                // The recursive call uses the child's root parent id as its share id, as
                // deleteList does for directories.
                deleteSite(subSite.getItemId(), subSite.getRootParentId());
            }
        }
        if (lists != null && !lists.isEmpty()) {
            for (SpNewListDao list : lists) {
                deleteList(list.getItemId(), list.getRootParentId());
            }
        }
        Uri uri = DocsProviderContracts.appendSourceAndInformUi(subSitesUri, source, true);
        // The site row is deleted by its local id, so siteId must be numeric.
        uri = DocsProviderContracts.appendId(uri, Long.valueOf(siteId));
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Builds one report entry per matching file row, including the download status taken from the
     * download manager and a sync status based on the last-access time. The result is never null;
     * it is empty when nothing matches or the query fails early.
     */
    public List<DocReportEntry> getDocsToReport(String shareId) {
        Logger3.debug(SharePointDocsStore.TAG, "Collecting Docs to report");
        List<DocReportEntry> dataReport = new ArrayList<DocReportEntry>();
        Cursor csr = null;
        try {
            // Rows flagged as locally created are left out of the report.
            String selection = "_reportingActionTime > ? AND _locallyCreated != ?";
            String[] selectionArgs = { shareId, "1" };
            Uri queryUri = DocsProviderContracts.appendSource(fileUri, this.source);
            csr = context.getContentResolver().query(queryUri, null, selection, selectionArgs, null);
            if (csr != null && csr.moveToFirst()) {
                DownloadManager dm = DownloadManager.getInstance();
                do {
                    DocReportEntry doc = new DocReportEntry();
                    doc.setItemId(csr.getString(csr.getColumnIndex("_id")));
                    doc.setShareId(csr.getString(csr.getColumnIndex("shareId")));
                    doc.setFileName(csr.getString(csr.getColumnIndex("_fileName")));
                    // resolveDownloadStatus receives the entry and the row's download manager id,
                    // and its result is stored on the entry.
                    int downloadStatus = resolveDownloadStatus(dm, doc,
                            csr.getLong(csr.getColumnIndex("_downloadMgrID")));
                    doc.setDownloadStatus(downloadStatus);
                    // Version and source name are fixed values here and are not read from the row.
                    doc.setVersion("1.0");
                    doc.setSyncStatus(resolveSyncStatus(csr.getLong(csr.getColumnIndex("recentlyAccessedAt")), doc));
                    doc.setSourceName("Sharepoint");
                    dataReport.add(doc);
                } while (csr.moveToNext());
            }
        } catch (Exception e) {
            Logger3.exception(SharePointDocsStore.TAG, e, "Exception while querying SharePoint Documents for Reporting ");
        } finally {
            if (csr != null) {
                csr.close();
            }
        }
        Logger3.info(SharePointDocsStore.TAG, dataReport.size() + " Docs collected to report");
        return dataReport;

    }

    /**
     * Returns the downloaded, non-folder list items whose encoded absolute URL starts with the given prefix.
     */
    public List<SpListItemDao> getDownloadedListItems(String urlPrefix, SpSiteDao site) {
        // The prefix gets a trailing % for LIKE, so the prefix "abc" matches "abc", "abcd" and so
        // on. A % or _ inside the prefix itself also acts as a wildcard. The two zeros select rows
        // that are not folders and have a positive download manager id.
        String[] selectionArgs = { urlPrefix + "%", String.valueOf(0), String.valueOf(0) };
        List<SpListItemDao> items = null;
        Cursor cursor = null;
        try {
            // Reads a separate list-items table through its own content URI, with no source tag
            // added.
            cursor = context.getContentResolver().query(DocsProviderContracts.SpListItemsUri.CONTENT_URI, null,
                    "ows_encodedabsurl LIKE ? AND is_folder = ? AND download_mgr_id > ?", selectionArgs, null);
            // The result is null when the cursor is null and an empty list when nothing matches;
            // rows for which loadFromCursor returns null are skipped.
            if (cursor != null) {
                items = new ArrayList<SpListItemDao>();
                while (cursor.moveToNext()) {
                    SpListItemDao item = SpListItemDao.loadFromCursor(cursor, site);
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Looks up a directory by its server folder id within one share. The first matching row is
     * returned, or null when there is no match or the query fails.
     */
    public DocsDBItem getDirectoryByFolderId(String folderId, String shareId) {
        SpDirectoryDao dao = null;
        Cursor cursor = null;
        try {
            String where = "_folderId = ? AND shareId = ?";
            String[] selectionArgs = { folderId, shareId };
            Uri queryUri = DocsProviderContracts.appendSource(dirUri, source);
            cursor = context.getContentResolver().query(queryUri, null, where, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                dao = SpDirectoryDao.loadFromCursor(cursor);
            }
        } catch (Exception ex) {
            Logger3.exception(SharePointDocsStore.TAG, ex, "Error retrieving cursor : ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dao;
    }

    /**
     * Generic directory query used by deleteList. It returns null when no rows match. If loading
     * fails part way, the rows collected so far are returned, because the list exists by then.
     */
    public List<SpDirectoryDao> queryDirectories(String where, String[] arguments) {
        List<SpDirectoryDao> dirs = null;
        Cursor csr = null;
        try {
            Uri queryUri = DocsProviderContracts.appendSource(dirUri, source);
            csr = context.getContentResolver().query(queryUri, null, where, arguments, null);
            if (csr != null && csr.moveToFirst()) {
                dirs = new ArrayList<SpDirectoryDao>();
                do {
                    dirs.add(SpDirectoryDao.loadFromCursor(csr));
                } while (csr.moveToNext());
            }
        } catch (Exception e) {
            Logger3.error(SharePointDocsStore.TAG, "Exception while querying dirs " + e.getMessage());
        } finally {
            if (csr != null) {
                csr.close();
            }
        }
        return dirs;
    }

    /**
     * Looks up a file by its server doc id within one share; only the first match is used, and
     * null is returned when none is found.
     */
    public DocsDBItem getFileByDocId(String docId, String shareId) {
        SpFileDao dao = null;
        Cursor cursor = null;
        try {
            String where = "_docId = ? AND shareId = ?";
            String[] selectionArgs = { docId, shareId };
            Uri queryUri = DocsProviderContracts.appendSource(fileUri, source);
            cursor = context.getContentResolver().query(queryUri, null, where, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                dao = SpFileDao.loadFromCursor(cursor);
            }
        } catch (Exception ex) {
            Logger3.exception(SharePointDocsStore.TAG, ex, "Error retrieving cursor : ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dao;
    }

    /**
     * Same pattern as queryDirectories, for the files table.
     */
    public List<SpFileDao> queryFiles(String where, String[] arguments) {
        List<SpFileDao> files = null;
        Cursor csr = null;
        try {
            Uri queryUri = DocsProviderContracts.appendSource(fileUri, source);
            csr = context.getContentResolver().query(queryUri, null, where, arguments, null);
            if (csr != null && csr.moveToFirst()) {
                files = new ArrayList<SpFileDao>();
                do {
                    files.add(SpFileDao.loadFromCursor(csr));
                } while (csr.moveToNext());
            }
        } catch (Exception e) {
            Logger3.error(SharePointDocsStore.TAG, "Exception while querying files " + e.getMessage());
        } finally {
            if (csr != null) {
                csr.close();
            }
        }
        return files;
    }

    /**
     * Looks up a list by its server id within one share, returning the first match or null.
     */
    public DocsDBItem getListByServerId(String serverListId, String shareId) {
        SpNewListDao dao = null;
        Cursor cursor = null;
        try {
            String where = "serverId = ? AND shareId = ?";
            String[] selectionArgs = { serverListId, shareId };
            Uri queryUri = DocsProviderContracts.appendSource(listsUri, source);
            cursor = context.getContentResolver().query(queryUri, null, where, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                dao = SpNewListDao.loadFromCursor(cursor);
            }
        } catch (Exception ex) {
            Logger3.exception(SharePointDocsStore.TAG, ex, "Error retrieving cursor : ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dao;
    }

    /**
     * Same pattern as queryDirectories, for the lists table; deleteSite reads its child lists
     * through it.
     */
    public List<SpNewListDao> queryLists(String where, String[] arguments) {
        List<SpNewListDao> lists = null;
        Cursor csr = null;
        try {
            Uri queryUri = DocsProviderContracts.appendSource(listsUri, source);
            csr = context.getContentResolver().query(queryUri, null, where, arguments, null);
            if (csr != null && csr.moveToFirst()) {
                lists = new ArrayList<SpNewListDao>();
                do {
                    lists.add(SpNewListDao.loadFromCursor(csr));
                } while (csr.moveToNext());
            }
        } catch (Exception e) {
            Logger3.error(SharePointDocsStore.TAG, "Exception while querying lists " + e.getMessage());
        } finally {
            if (csr != null) {
                csr.close();
            }
        }
        return lists;
    }

    /**
     * Collects the children of one parent in four fixed groups: sub-sites, lists, directories,
     * then files. Each group is sorted by the chosen field. Only ROOT_SITE, SITE, LIST and DIR
     * parents can yield children.
     */
    @Override
    public List<? extends DocsDBItem> getFilteredChildItems(String rootParentId, ItemType rootParentType, String sortBy,
            int docTypeMask, DocSortField sortField, String shareId, boolean getFiles, boolean getFolders) {
        List<DocsDBItem> children = new ArrayList<DocsDBItem>();
        Cursor cursor = null;
        // A parent id equal to the share id means the share root. Its children are stored under
        // parentFolderId "0" with the ROOT_SITE ordinal, so both values are rewritten before any
        // query.
        if (rootParentId.equals(shareId)) {
            rootParentType = ItemType.ROOT_SITE;
            rootParentId = "0";
        }
        String sortOrder = getSortOrders().get(sortField);
        boolean getSubSites = false;
        boolean getLists = false;
        boolean getDirs = false;
        boolean getFilesForHeir = false;
        // With a mask of 0 no doc filter is set. A positive mask sets one unless
        // BitFlags.hasAllFlags(mask, 1) holds.
        boolean docFilterSet = docTypeMask > 0 && !BitFlags.hasAllFlags(docTypeMask, 1);
        // When a doc filter is set or folders are not wanted, sub-sites and lists are left out;
        // directories are still listed whenever getFolders is true.
        boolean isSiteParent = docFilterSet || !getFolders;
        getSubSites = (ItemType.ROOT_SITE == rootParentType || ItemType.SITE == rootParentType)
                && !isSiteParent;
        getLists = (ItemType.ROOT_SITE == rootParentType || ItemType.SITE == rootParentType)
                && !isSiteParent;
        getDirs = getFolders
                && (ItemType.ROOT_SITE == rootParentType || ItemType.SITE == rootParentType
                        || ItemType.LIST == rootParentType || ItemType.DIR == rootParentType);
        getFilesForHeir = getFiles
                && (ItemType.ROOT_SITE == rootParentType || ItemType.SITE == rootParentType
                        || ItemType.LIST == rootParentType || ItemType.DIR == rootParentType);
        // Each group has its own try block, so a failed query logs and skips only that group, and
        // the other groups are still returned.
        try {
            if (getSubSites) {
                String where = "parentFolderId = ? AND parentType = ? AND shareId = ?";
                // All four groups use the same selection, so a row is a child only when its
                // parentFolderId, parentType ordinal and shareId all match.
                String[] arguments = { rootParentId, String.valueOf(rootParentType.ordinal()), shareId };
                Uri uri = DocsProviderContracts.appendSource(subSitesUri, source);
                cursor = context.getContentResolver().query(uri, null, where, arguments, sortOrder);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        SpSubSiteDao dao = SpSubSiteDao.loadFromCursor(cursor);
                        children.add(dao);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Logger3.exception(SharePointDocsStore.TAG, e, "Exception while getting subsites");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            if (getLists) {
                String where = "parentFolderId = ? AND parentType = ? AND shareId = ?";
                String[] arguments = { rootParentId, String.valueOf(rootParentType.ordinal()), shareId };
                Uri uri = DocsProviderContracts.appendSource(listsUri, source);
                cursor = context.getContentResolver().query(uri, null, where, arguments, sortOrder);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        SpNewListDao dao = SpNewListDao.loadFromCursor(cursor);
                        children.add(dao);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Logger3.exception(SharePointDocsStore.TAG, e, "Exception while getting lists");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            if (getDirs) {
                String where = "parentFolderId = ? AND parentType = ? AND shareId = ?";
                String[] arguments = { rootParentId, String.valueOf(rootParentType.ordinal()), shareId };
                Uri uri = DocsProviderContracts.appendSource(dirUri, source);
                cursor = context.getContentResolver().query(uri, null, where, arguments, sortOrder);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        SpDirectoryDao dao = SpDirectoryDao.loadFromCursor(cursor);
                        children.add(dao);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Logger3.exception(SharePointDocsStore.TAG, e, "Exception while getting directories");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            if (getFilesForHeir) {
                String where = "parentFolderId = ? AND parentType = ? AND shareId = ?";
                String[] arguments = { rootParentId, String.valueOf(rootParentType.ordinal()), shareId };
                // The doc-type filter only narrows the file query. The arguments array is not
                // extended, so whatever buildDocTypeFilter adds to the clause must not add
                // placeholders.
                if (docTypeMask > 0) {
                    where = DocsUtils.buildDocTypeFilter(where, docTypeMask);
                }
                Uri uri = DocsProviderContracts.appendSource(fileUri, source);
                cursor = context.getContentResolver().query(uri, null, where, arguments, sortOrder);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        SpFileDao dao = SpFileDao.loadFromCursor(cursor);
                        children.add(dao);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Logger3.exception(SharePointDocsStore.TAG, e, "Exception while getting files");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The list is never null; it is empty when no group was requested or every query failed.
        return children;
    }

    /**
     * Returns the top-level sites, those with no parent site id, in the order the caller's
     * sortOrder gives. This table is read through its own content URI, with no source tag.
     */
    public List<SpSiteDao> getSites(String sortOrder) {
        List<SpSiteDao> sites = new ArrayList<SpSiteDao>();
        String where = "parent_site_id is null";
        Uri sitesUri = DocsProviderContracts.SpSitesUri.CONTENT_URI;
        // The query runs outside the try block, so its exceptions reach the caller; a null cursor
        // gives an empty list.
        Cursor cursor = context.getContentResolver().query(sitesUri, SpSiteDao.PROJECTION, where, null,
                sortOrder);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SpSiteDao site = SpSiteDao.loadFromCursor(cursor);
                    sites.add(site);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sites;
    }

    /**
     * The unfiltered form of getFilteredChildItems, asking for both files and folders.
     */
    @Override
    public List<? extends DocsDBItem> getChildItems(String rootParentId, ItemType rootParentType,
            String sortBy, int docTypeMask, DocSortField sortField, String shareId) {
        return getFilteredChildItems(rootParentId, rootParentType, sortBy, docTypeMask, sortField, shareId, true,
                true);
    }

    /**
     * Stamps the item with the current time in recentlyAccessedAt, the column that the LAST_VIEWED
     * sort and the report's sync status read; itemId must be a numeric local id.
     */
    @Override
    public void markAccessed(String itemId, ItemType itemType) {
        ContentValues cv = new ContentValues();
        cv.put("recentlyAccessedAt", System.currentTimeMillis());
        updateItemValues(itemId, itemType, cv);
    }

    /**
     * Looks up a sub-site by its server id within one share, returning the first match or null.
     */
    public DocsDBItem getSubSiteByServerId(String siteId, String shareId) {
        SpSubSiteDao dao = null;
        Cursor cursor = null;
        try {
            String where = "serverId = ? AND shareId = ?";
            String[] selectionArgs = { siteId, shareId };
            Uri queryUri = DocsProviderContracts.appendSource(subSitesUri, source);
            cursor = context.getContentResolver().query(queryUri, null, where, selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                dao = SpSubSiteDao.loadFromCursor(cursor);
            }
        } catch (Exception ex) {
            Logger3.exception(SharePointDocsStore.TAG, ex, "Error retrieving cursor : ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dao;
    }

    /**
     * Same pattern as queryDirectories, for the sub-sites table; deleteSite uses it to find nested
     * sites.
     */
    public List<SpSubSiteDao> querySubSites(String where, String[] arguments) {
        List<SpSubSiteDao> subSites = null;
        Cursor csr = null;
        try {
            Uri queryUri = DocsProviderContracts.appendSource(subSitesUri, source);
            csr = context.getContentResolver().query(queryUri, null, where, arguments, null);
            if (csr != null && csr.moveToFirst()) {
                subSites = new ArrayList<SpSubSiteDao>();
                do {
                    subSites.add(SpSubSiteDao.loadFromCursor(csr));
                } while (csr.moveToNext());
            }
        } catch (Exception e) {
            Logger3.error(SharePointDocsStore.TAG, "Exception while querying subsites " + e.getMessage());
        } finally {
            if (csr != null) {
                csr.close();
            }
        }
        return subSites;
    }

    /**
     * Only the Office 365 Azure SharePoint source returns a value: the user name parsed from the
     * stored credentials for userId. Every other source gets null.
     */
    @Override
    public String getItemPath(String userId) {
        String path = null;
        if (source == DocsConstants.DocsSource.O365_AZURE_SHARE_POINT) {

            String inputSource = CredentialsDao.getInstance().getCredentials(source, userId);
            SPCredentials spCredentials = new SPCredentials(inputSource);
            path = spCredentials.getUsername();
        }
        return path;
    }

    /**
     * Inserts one file or directory row and returns its new local id. It returns -1 when the type
     * is neither FILE nor DIR, when the insert fails, or when the returned URI has no numeric id.
     */
    public long insertItem(DocsDBItem newItem, ItemType itemType) {
        Uri result = null;
        ShareRootSyncer shareDetailsSyncer = new ShareRootSyncer(context);
        // The share is looked up by the item's root parent id before the type is checked, so this
        // lookup runs for every call.
        String shareAccessLevel = shareDetailsSyncer.getShareById(newItem.getRootParentId()).getShareAccessLevel();
        if (ItemType.FILE == itemType) {
            try {
                SpFileDao fileDao = (SpFileDao) newItem;
                long settingsBitMask = fileDao.getRestrictionsMask();
                // The access level adds a flag on top of the item's own restrictions mask:
                // VIEW_ONLY adds the export restriction, and WORK_PLACE_SETTINGS adds the
                // workplace-setting flag. Any other level leaves the mask unchanged.
                if ("VIEW_ONLY".equals(shareAccessLevel)) {
                    settingsBitMask = BitFlags.addFlagsLong(settingsBitMask, Share.FLAG_RESTRICT_EXPORT);
                } else if ("WORK_PLACE_SETTINGS".equals(shareAccessLevel)) {
                    settingsBitMask = BitFlags.addFlagsLong(settingsBitMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                }
                fileDao.setSettingsBitMask(settingsBitMask);
                ContentValues content = fileDao.toContentValues();
                result = context.getContentResolver().insert(
                        DocsProviderContracts.appendSource(fileUri, source), content);
            } catch (Exception e) {
                Logger3.exception(SharePointDocsStore.TAG, e, "Exception while inserting SP File");
            }
        } else if (ItemType.DIR == itemType) {
            try {
                SpDirectoryDao dirDao = (SpDirectoryDao) newItem;
                long settingsBitMask = dirDao.getRestrictionsMask();
                if ("VIEW_ONLY".equals(shareAccessLevel)) {
                    settingsBitMask = BitFlags.addFlagsLong(settingsBitMask, Share.FLAG_RESTRICT_EXPORT);
                } else if ("WORK_PLACE_SETTINGS".equals(shareAccessLevel)) {
                    settingsBitMask = BitFlags.addFlagsLong(settingsBitMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                }
                dirDao.setSettingsBitMask(settingsBitMask);
                ContentValues content = dirDao.toContentValues();
                result = context.getContentResolver().insert(
                        DocsProviderContracts.appendSource(dirUri, source), content);
            } catch (Exception e) {
                Logger3.exception(SharePointDocsStore.TAG, e, "Exception while inserting SP File");
            }
        }

        // A failed insert or an unhandled type leaves result null.
        if (result == null) {
            return -1;
        }
        try {
            // The new id is read from the second path segment. A returned path of SPFiles/42 gives
            // the segments SPFiles and 42, so the id is 42; a segment that is not numeric falls
            // through to the -1 below.
            long newRowId = Long.valueOf(result.getPathSegments().get(1));
            if (newRowId <= 0) {
                Logger3.error(SharePointDocsStore.TAG, "New doc insert failed");
            } else {
                Logger3.info(SharePointDocsStore.TAG, "New doc insert successful with id :  " + newRowId);
            }
            return newRowId;
        } catch (NumberFormatException nfe) {
            Logger3.error(SharePointDocsStore.TAG, "Inserting request failed");
        }
        return -1;
    }

    /**
     * Builds one update operation per item and applies them all through applyInBatches. Sites go
     * first, then lists, files and directories. Each item must be the DAO class matching its key,
     * or the cast throws.
     */
    @Override
    public void updateItems(String shareId, String path, Map<ItemType, List<? extends DocsDBItem>> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        List<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // For sites and lists only the values from getContentValuesToUpdate are written, while
        // files and directories write their full toContentValues.
        List<? extends DocsDBItem> sites = items.get(ItemType.SITE);
        if (sites != null && !sites.isEmpty()) {
            Logger3.info(SharePointDocsStore.TAG, "Updating " + sites.size() + " sites");
            for (DocsDBItem sp : sites) {
                SpSubSiteDao spSiteDao = (SpSubSiteDao) sp;
                ContentValues values = spSiteDao.getContentValuesToUpdate();
                Uri insertUri = DocsProviderContracts.appendSourceAndInformUi(subSitesUri, source, false);
                // Each update targets one row by appending the item's local id, so getItemId must
                // be numeric.
                insertUri = DocsProviderContracts.appendId(insertUri, Long.valueOf(spSiteDao.getItemId()));
                ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(insertUri);
                builder.withValues(values);
                ops.add(builder.build());
            }
        }

        List<? extends DocsDBItem> lists = items.get(ItemType.LIST);
        if (lists != null && !lists.isEmpty()) {
            Logger3.info(SharePointDocsStore.TAG, "Updating " + lists.size() + " lists");
            for (DocsDBItem sp : lists) {
                SpNewListDao spListDao = (SpNewListDao) sp;
                ContentValues values = spListDao.getContentValuesToUpdate();
                Uri insertUri = DocsProviderContracts.appendSourceAndInformUi(listsUri, source, false);
                insertUri = DocsProviderContracts.appendId(insertUri, Long.valueOf(spListDao.getItemId()));
                ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(insertUri);
                builder.withValues(values);
                ops.add(builder.build());
            }
        }

        List<? extends DocsDBItem> files = items.get(ItemType.FILE);
        if (files != null && !files.isEmpty()) {
            Logger3.info(SharePointDocsStore.TAG, "Updating " + files.size() + " files");
            for (DocsDBItem sp : files) {
                SpFileDao fileDao = (SpFileDao) sp;
                ContentValues values = fileDao.toContentValues();
                Uri insertUri = DocsProviderContracts.appendSourceAndInformUi(fileUri, source, false);
                insertUri = DocsProviderContracts.appendId(insertUri, Long.valueOf(fileDao.getItemId()));
                ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(insertUri);
                builder.withValues(values);
                ops.add(builder.build());
            }
        }

        List<? extends DocsDBItem> dirs = items.get(ItemType.DIR);
        if (dirs != null && !dirs.isEmpty()) {
            Logger3.info(SharePointDocsStore.TAG, "Updating " + dirs.size() + " dirs");
            for (DocsDBItem sp : dirs) {
                SpDirectoryDao dirDao = (SpDirectoryDao) sp;
                ContentValues values = dirDao.toContentValues();
                Uri insertUri = DocsProviderContracts.appendSourceAndInformUi(dirUri, source, false);
                insertUri = DocsProviderContracts.appendId(insertUri, Long.valueOf(dirDao.getItemId()));
                ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(insertUri);
                builder.withValues(values);
                ops.add(builder.build());
            }
        }
        // Every update is handed over at once; an empty ops list, as when all four lists are
        // missing, applies nothing.
        applyInBatches(ops);
    }

    /**
     * Loads one directory by local id. It returns null both when the row is missing and when the
     * query returns more than one row.
     */
    public final DocsDBItem getDirectoryById(long id) {
        Cursor cursor = null;
        SpDirectoryDao dir = null;
        try {
            String selection = "_id = ? ";
            String[] arguments = { String.valueOf(id) };
            Uri queryUri = DocsProviderContracts.appendSource(dirUri, source);
            cursor = context.getContentResolver().query(queryUri, null, selection, arguments, null);
            // getCount must be exactly 1; zero rows and duplicate rows both end in the log line
            // below.
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                dir = SpDirectoryDao.loadFromCursor(cursor);
            } else {
                Logger3.info(SharePointDocsStore.TAG, "Either cursor is empty or found more than one dir for id : "
                        + id);
            }
        } catch (Exception ex) {
            Logger3.exception(SharePointDocsStore.TAG, ex, "Exception while querying sp dir ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dir;
    }

    /**
     * Resolves a local id to its server id through findItem; an unknown id or an unhandled type
     * gives null.
     */
    @Override
    public String getServerId(Long docId, ItemType type) {
        DocsDBItem result = findItem(docId, type, null);
        if (result != null) {
            return result.getServerId();
        }
        return null;
    }

    /**
     * Same exactly-one-row rule as getDirectoryById, for files.
     */
    public final DocsDBItem getFileById(long id) {
        Cursor cursor = null;
        SpFileDao file = null;
        try {
            String selection = "_id = ? ";
            String[] arguments = { String.valueOf(id) };
            Uri queryUri = DocsProviderContracts.appendSource(fileUri, source);
            cursor = context.getContentResolver().query(queryUri, null, selection, arguments, null);
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                file = SpFileDao.loadFromCursor(cursor);
            } else {
                Logger3.info(SharePointDocsStore.TAG, "Either cursor is empty or found more than one file for id : "
                        + id);
            }
        } catch (Exception ex) {
            Logger3.error(SharePointDocsStore.TAG, "Exception while querying sp file " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return file;
    }

    /**
     * Same exactly-one-row rule as getDirectoryById, for lists.
     */
    public final DocsDBItem getListById(long id) {
        Cursor cursor = null;
        SpNewListDao list = null;
        try {
            String selection = "_id = ? ";
            String[] arguments = { String.valueOf(id) };
            Uri queryUri = DocsProviderContracts.appendSource(listsUri, source);
            cursor = context.getContentResolver().query(queryUri, null, selection, arguments, null);
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                list = SpNewListDao.loadFromCursor(cursor);
            } else {
                Logger3.info(SharePointDocsStore.TAG, "Either cursor is empty or found more than one list for id : "
                        + id);
            }
        } catch (Exception ex) {
            Logger3.exception(SharePointDocsStore.TAG, ex, "Exception while querying sp list ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Unlike getDirectoryById, the id goes into the URI path and the first row is taken without
     * checking the row count.
     */
    @Override
    public DocsDBItem getDirectoryDetails(long dirId) {
        Uri queryUri = DocsProviderContracts.appendSource(dirUri, source);
        queryUri = DocsProviderContracts.appendId(queryUri, dirId);
        // The query runs outside the try block, so its exceptions reach the caller.
        Cursor cursor = context.getContentResolver().query(queryUri, null, null, null, null);
        SpDirectoryDao dir = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                dir = SpDirectoryDao.loadFromCursor(cursor);
            }
        } catch (Exception ex) {
            Logger3.exception(SharePointDocsStore.TAG, ex, "Exception while fetching dir details ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dir;
    }

    /**
     * Same exactly-one-row rule as getDirectoryById, for sub-sites.
     */
    public final DocsDBItem getSubSiteById(long id) {
        Cursor cursor = null;
        SpSubSiteDao subSite = null;
        try {
            String selection = "_id = ? ";
            String[] arguments = { String.valueOf(id) };
            Uri queryUri = DocsProviderContracts.appendSource(subSitesUri, source);
            cursor = context.getContentResolver().query(queryUri, null, selection, arguments, null);
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                subSite = SpSubSiteDao.loadFromCursor(cursor);
            } else {
                Logger3.info(SharePointDocsStore.TAG, "Either cursor is empty or found more than one site for id : "
                        + id);
            }
        } catch (Exception ex) {
            Logger3.error(SharePointDocsStore.TAG, "Exception while querying sub site " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return subSite;
    }

    /**
     * Chooses the by-local-id lookup for the four stored types; any other type returns null, and
     * userId is not used.
     */
    @Override
    public DocsDBItem findItem(long docId, ItemType type, String userId) {
        DocsDBItem item = null;
        switch (type) {
        case FILE:
            item = getFileById(docId);
            break;
        case DIR:
            item = getDirectoryById(docId);
            break;
        case LIST:
            item = getListById(docId);
            break;
        case SITE:
            item = getSubSiteById(docId);
            break;
        }
        return item;
    }

    /**
     * Path-id lookup for files, with the same first-row behavior as getDirectoryDetails.
     */
    @Override
    public DocsDBItem getFileDetails(long id) {
        Uri queryUri = DocsProviderContracts.appendSource(fileUri, source);
        queryUri = DocsProviderContracts.appendId(queryUri, id);
        Cursor cursor = context.getContentResolver().query(queryUri, null, null, null, null);
        SpFileDao file = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                file = SpFileDao.loadFromCursor(cursor);
            }
        } catch (Exception ex) {
            Logger3.exception(SharePointDocsStore.TAG, ex, "Exception while fetching file details ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return file;
    }

    /**
     * Returns the display name and secondary bitmask for an item's share context. When there is no
     * root parent, the id equals the parent id, or the id is "0", the item is treated as the share
     * itself and read from the root-share store. Otherwise the base class resolves it.
     */
    @Override
    public Pair<String, Integer> getRootShareInfo(String id, String rootParentId, String parentId, ItemType rootParentType) {
        Pair<String, Integer> name = null;
        if (rootParentId == null || id.equals(parentId) || id.equals("0")) {
            RootShareStore store = new RootShareStore(context);
            DocsRootShare share = store.getRootShareById(parentId);
            if (share != null) {
                name = new Pair<String, Integer>(share.getName(), share.getSecondaryBitMask());
            } else {
                Logger3.error(SharePointDocsStore.TAG, "No SP Root Share Found for rootParentID: " + parentId);
            }
        } else {
            name = super.getNameAndBitmask(id, rootParentType, parentId);
        }
        return name;
    }

    /**
     * Rewrites _settingsBitMask on every row of the existing share in all four tables, using the
     * access level of the latest share.
     */
    @Override
    public void updateAccessLevel(DocsRootShare existingShare, DocsRootShare latestShare) {
        String selection = "shareId = ? ";
        String[] arguments = { existingShare.getRecId() };
        String loggingMsg[] = new String[2];
        String sitesLoggingMsg[] = new String[2];
        int updatedFiles = 0;
        int updatedDirs = 0;
        int updatedSites = 0;
        int updatedLists = 0;
        String latestShareAccessLevel = latestShare.getShareAccessLevel();
        // Both the source and the flags come from latestShare, not from this store's own source.
        DocsConstants.DocsSource sourceForDbOps = DocsUtils.getSourceForShare(latestShare);
        // The mask starts at 0, so the old value of each row is replaced rather than added to. An
        // access level other than the two below writes 0, which clears both flags.
        long newSettingsBitMask = 0L;
        if ("VIEW_ONLY".equals(latestShareAccessLevel)) {
            newSettingsBitMask = BitFlags.addFlagsLong(newSettingsBitMask, Share.FLAG_RESTRICT_EXPORT);
        } else if ("WORK_PLACE_SETTINGS".equals(latestShareAccessLevel)) {
            newSettingsBitMask = BitFlags.addFlagsLong(newSettingsBitMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
        }
        ContentValues cv = new ContentValues();
        cv.put("_settingsBitMask", newSettingsBitMask);
        // The rows are matched by existingShare's record id.
        Uri uri = DocsProviderContracts.appendSourceAndInformUi(fileUri, sourceForDbOps, false);
        updatedFiles = context.getContentResolver().update(uri, cv, selection, arguments);
        uri = DocsProviderContracts.appendSourceAndInformUi(dirUri, sourceForDbOps, false);
        updatedDirs = context.getContentResolver().update(uri, cv, selection, arguments);
        uri = DocsProviderContracts.appendSourceAndInformUi(subSitesUri, sourceForDbOps, false);
        updatedSites = context.getContentResolver().update(uri, cv, selection, arguments);
        uri = DocsProviderContracts.appendSourceAndInformUi(listsUri, sourceForDbOps, false);
        updatedLists = context.getContentResolver().update(uri, cv, selection, arguments);
        loggingMsg[0] = "No of files updated for access level : " + updatedFiles;
        loggingMsg[1] = " No of directories updated for access level : " + updatedDirs;
        Logger3.info(TAG, loggingMsg);
        sitesLoggingMsg[0] = "No of sites updated for access level : " + updatedSites;
        sitesLoggingMsg[1] = " No of lists updated for access level : " + updatedLists;
        Logger3.info(TAG, sitesLoggingMsg);
    }

    /**
     * Builds one insert operation per item, in the order sites, lists, files, directories, and
     * applies them through applyInBatches. The DAOs' values are written as they are, with no
     * access-level flags added as insertItem does.
     */
    @Override
    public void insertItems(String shareId, String path, Map<ItemType, List<? extends DocsDBItem>> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        List<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        List<? extends DocsDBItem> sites = items.get(ItemType.SITE);
        if (sites != null && !sites.isEmpty()) {
            Logger3.info(SharePointDocsStore.TAG, "Inserting " + sites.size() + " sites");
            for (DocsDBItem sp : sites) {
                // The cast requires every item under SITE to be an SpSubSiteDao; the same holds
                // for each key below and its DAO class.
                SpSubSiteDao spSiteDao = (SpSubSiteDao) sp;
                ContentValues values = spSiteDao.toContentValues();
                Uri insertUri = DocsProviderContracts.appendSourceAndInformUi(subSitesUri, source, false);
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(insertUri);
                builder.withValues(values);
                ops.add(builder.build());
            }
        }

        List<? extends DocsDBItem> lists = items.get(ItemType.LIST);
        if (lists != null && !lists.isEmpty()) {
            Logger3.info(SharePointDocsStore.TAG, "Inserting " + lists.size() + " lists");
            for (DocsDBItem sp : lists) {
                SpNewListDao spListDao = (SpNewListDao) sp;
                ContentValues values = spListDao.toContentValues();
                Uri insertUri = DocsProviderContracts.appendSourceAndInformUi(listsUri, source, false);
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(insertUri);
                builder.withValues(values);
                ops.add(builder.build());
            }
        }

        List<? extends DocsDBItem> files = items.get(ItemType.FILE);
        if (files != null && !files.isEmpty()) {
            Logger3.info(SharePointDocsStore.TAG, "Inserting " + files.size() + " files");
            for (DocsDBItem sp : files) {
                SpFileDao fileDao = (SpFileDao) sp;
                ContentValues values = fileDao.toContentValues();
                Uri insertUri = DocsProviderContracts.appendSourceAndInformUi(fileUri, source, false);
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(insertUri);
                builder.withValues(values);
                ops.add(builder.build());
            }
        }

        List<? extends DocsDBItem> dirs = items.get(ItemType.DIR);
        if (dirs != null && !dirs.isEmpty()) {
            Logger3.info(SharePointDocsStore.TAG, "Inserting " + dirs.size() + " dirs");
            for (DocsDBItem sp : dirs) {
                SpDirectoryDao dirDao = (SpDirectoryDao) sp;
                ContentValues values = dirDao.toContentValues();
                Uri insertUri = DocsProviderContracts.appendSourceAndInformUi(dirUri, source, false);
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(insertUri);
                builder.withValues(values);
                ops.add(builder.build());
            }
        }
        // Because groups are applied one after another, a failure in a later group leaves the
        // earlier inserts in place.
        applyInBatches(ops);
    }

    /**
     * Decides whether a synced item needs updating. It returns the merged DAO to write, or null
     * when no update is needed. Only DIR and FILE are compared; other types always give null.
     */
    @Override
    public DocsDBItem updateItem(DocsDBItem existingItem, DocsDBItem serverSideDoc, ItemType docType) {
        boolean needUpdate = false;
        DocsDBItem updateItem = null;
        if (ItemType.DIR == docType) {
            // A directory is a candidate when the server's modified time is newer or the secondary
            // bitmask differs. With a local time of 100 and a server time of 200 it qualifies;
            // with equal times and equal bitmasks it does not.
            if (existingItem.getModifiedTime() < serverSideDoc.getModifiedTime()
                    || (existingItem.getSecondaryBitmask() != serverSideDoc.getSecondaryBitmask())) {
                needUpdate = true;
                // When isDirectoryAvailable returns true for the existing directory and sync
                // source, the candidate is dropped and null is returned.
                if (isDirectoryAvailable(existingItem, DocsUtils.getSyncSource(source))) {
                    needUpdate = false;
                    updateItem = null;
                }
                if (needUpdate) {
                    // The DAO written back is built by getDirToUpdate from the server and existing
                    // directories.
                    SpDirectoryDao spDir = SpDirectoryDao.getDirToUpdate((SpDirectoryDao) serverSideDoc,
                            (SpDirectoryDao) existingItem);
                    updateItem = spDir;
                }
            }
        } else if (ItemType.FILE == docType) {
            // A file is also a candidate when its downloaded version is -2, even if the times and
            // bitmasks match.
            if ((existingItem.getModifiedTime() < serverSideDoc.getModifiedTime())
                    || (existingItem.getSecondaryBitmask() != serverSideDoc.getSecondaryBitmask())
                    || -2 == ((SpFileDao) existingItem).getDownloadedVersion()) {
                needUpdate = true;
                // When isFileAvailable returns true for the existing file, the update is skipped
                // and null is returned.
                if (isFileAvailable(existingItem, DocsUtils.getSyncSource(source))) {
                    needUpdate = false;
                    updateItem = null;
                }
                if (needUpdate) {
                    SpFileDao spFile = SpFileDao.getFileToUpdate((SpFileDao) serverSideDoc,
                            (SpFileDao) existingItem);
                    updateItem = spFile;
                }
            }
        }
        return updateItem;
    }

    /**
     * Reports whether no file or directory with the same canonical name exists under the parent.
     * An empty name returns false. A failed query leaves the result true.
     */
    @Override
    public boolean isNameAvailable(String parentId, String name, ItemType type, String currRootParentId,
            ItemType currParentType) {
        boolean isAvailable = false;
        // A null parent, or one equal to the root parent id, maps to "0", the parentFolderId that
        // root-level rows use in getFilteredChildItems.
        if (parentId == null || parentId.equals(currRootParentId)) {
            parentId = "0";
        }
        if (TextUtils.isEmpty(name)) {
            Logger3.error(SharePointDocsStore.TAG, "Empty/null name not allowed for Item with type" + type,
                    " under parentType: " + currParentType, " for Source " + source,
                    " under parentId : " + parentId);
            return isAvailable;
        }

        // The name is lower-cased and trimmed, so " Report.DOCX " becomes "report.docx", and then
        // passed through joinNameAndExtension. The query compares it with LOWER of the stored
        // column, which makes the check case-insensitive.
        String docNameCanonical = name.toLowerCase().trim();
        docNameCanonical = DocsUtils.joinNameAndExtension(docNameCanonical);
        // A name whose canonical form, or its base name, is empty counts as unavailable and is not
        // queried.
        if (TextUtils.isEmpty(docNameCanonical)
                || TextUtils.isEmpty(FileNameUtils.getBaseName(docNameCanonical))) {
            Logger3.error(SharePointDocsStore.TAG, "Empty filename not allowed for Item with type" + type,
                    " under parentType: " + currParentType, " for Source " + source,
                    " under parentId : " + parentId);
            return isAvailable;
        }
        Cursor csr = null;
        // Set to true before the type checks, so a type other than FILE or DIR counts as available
        // without any query.
        isAvailable = true;
        if (ItemType.FILE == type) {
            try {
                Uri queryUri = asContentUri(fileUri);
                // Files compare _fileName; the directory branch below compares _displayName.
                String whereClause = "parentType = ? AND parentFolderId = ? AND LOWER(_fileName) = ? ";
                String[] filters = { String.valueOf(currParentType.ordinal()), parentId, docNameCanonical };
                csr = context.getContentResolver().query(queryUri, null, whereClause, filters, null);
                // Any matching row makes the name taken.
                if (csr == null || !csr.moveToFirst()) {
                    isAvailable = true;
                } else {
                    isAvailable = false;
                }
            } catch (Exception e) {
                Logger3.exception(SharePointDocsStore.TAG, e, "Exception while querying for file names ");
            } finally {
                if (csr != null) {
                    csr.close();
                }
            }
        } else if (ItemType.DIR == type) {
            try {
                Uri queryUri = asContentUri(dirUri);
                String whereClause = "parentType = ? AND parentFolderId = ? AND LOWER(_displayName) = ? ";
                String[] filters = { String.valueOf(currParentType.ordinal()), parentId, docNameCanonical };
                csr = context.getContentResolver().query(queryUri, null, whereClause, filters, null);
                if (csr == null || !csr.moveToFirst()) {
                    isAvailable = true;
                } else {
                    isAvailable = false;
                }
            } catch (Exception e) {
                Logger3.exception(SharePointDocsStore.TAG, e,
                        "Exception while querying for directory names ");
            } finally {
                if (csr != null) {
                    csr.close();
                }
            }
        }

        if (isAvailable) {
            Logger3.info(SharePointDocsStore.TAG, " Name allowed for Item with type" + type,
                    " at parentId: ", parentId, " for Source " + source,
                    " and parent type : " + currParentType);
        } else {
            Logger3.warn(SharePointDocsStore.TAG, docNameCanonical, " Name already exists for Item with type"
                    + type, " at parentId: ", parentId, " for Source " + source,
                    " and parent type : " + currParentType);
        }
        return isAvailable;
    }

    /**
     * Returns the share or item display name. When there is no root parent or the id equals the
     * parent id, it reads the root share by id and by the share type for this source. Otherwise
     * the base class supplies the name.
     */
    @Override
    public String getRootShareName(String id, String rootParentId, String parentId, ItemType rootParentType) {
        String name = "";
        if (rootParentId == null || id.equals(parentId)) {
            RootShareStore store = new RootShareStore(context);
            DocsRootShare share = store.getRootShareByIdAndType(parentId,
                    ShareTypeHelper.getShareTypeForSource(source));
            if (share != null) {
                name = share.getName();
            } else {
                // A missing share leaves the name as the empty string it started with, not null.
                Logger3.error(SharePointDocsStore.TAG, "No SP Share Found for rootParentID: " + parentId);
            }
        } else {
            name = super.getDisplayName(id, rootParentType, parentId);
        }
        return name;
    }

    /**
     * Updates one row chosen by type and local id, and returns true only when at least one row
     * changed.
     */
    @Override
    public boolean updateItemValues(String itemId, ItemType type, ContentValues values) {
        Logger3.info(SharePointDocsStore.TAG, "updating item of type : " + type, " with id ", itemId);
        boolean updateResult = false;
        try {
            Uri uri = null;
            if (ItemType.SITE == type) {
                uri = DocsProviderContracts.appendSourceAndInformUi(subSitesUri, source, true);
                uri = DocsProviderContracts.appendId(uri, Long.valueOf(itemId));
            } else if (ItemType.LIST == type) {
                uri = DocsProviderContracts.appendSourceAndInformUi(listsUri, source, true);
                uri = DocsProviderContracts.appendId(uri, Long.valueOf(itemId));
            } else if (ItemType.DIR == type) {
                uri = DocsProviderContracts.appendSourceAndInformUi(dirUri, source, true);
                uri = DocsProviderContracts.appendId(uri, Long.valueOf(itemId));
            } else if (ItemType.FILE == type) {
                uri = DocsProviderContracts.appendSourceAndInformUi(fileUri, source, true);
                uri = DocsProviderContracts.appendId(uri, Long.valueOf(itemId));
            }
            // For a type other than the four above, uri is still null when it reaches update.
            int updatedRows = 0;
            updatedRows = context.getContentResolver().update(uri, values, null, null);
            if (updatedRows > 0) {
                updateResult = true;
            }
        } catch (Exception e) {
            // Any exception, including one from an id that is not numeric, is logged and ends in
            // false.
            Logger3.error(SharePointDocsStore.TAG, "Update Item failed for Id ", itemId, " itemType " + type);
        }
        return updateResult;
    }

    /**
     * The parameter named source is the file name to clean.
     */
    @Override
    public String sanitizeFileName(String source) {
        // Each of ~ # & % { } : * | ? < > " \ and / becomes an underscore, so "a:b?c" becomes
        // "a_b_c".
        String invalidCharsRegex = "[~#&%{}:\\*\\|\\?<>\"\\\\/]";
        return source.replaceAll(invalidCharsRegex, "_");
    }

    /**
     * Looks up an item by server id. The third argument, named userId, is passed as the share id
     * to each lookup. An unhandled type logs a warning and returns null.
     */
    @Override
    public DocsDBItem queryItem(String serverId, ItemType type, String userId) {
        DocsDBItem providerDoc = null;
        if (ItemType.FILE == type) {
            providerDoc = getFileByDocId(serverId, userId);
        } else if (ItemType.DIR == type) {
            providerDoc = getDirectoryByFolderId(serverId, userId);
        } else if (ItemType.LIST == type) {
            providerDoc = getListByServerId(serverId, userId);
        } else if (ItemType.SITE == type) {
            providerDoc = getSubSiteByServerId(serverId, userId);
        } else {
            Logger3.warn(SharePointDocsStore.TAG, "Unknown document type to query : " + type);
        }
        return providerDoc;
    }

    /**
     * Deletes items by local id, in the order sites, lists, files, directories. Sites and lists
     * cascade to their children through deleteSite and deleteList.
     */
    @Override
    public void deleteItems(Map<ItemType, List<String>> items, String shareId) {
        if (items == null || items.size() <= 0) {
            return;
        }
        List<String> sites = items.get(ItemType.SITE);
        if (sites != null && !sites.isEmpty()) {
            Logger3.info(SharePointDocsStore.TAG, "Deleting " + sites.size() + " sites");
            for (String docId : sites) {
                deleteSite(docId, shareId);
            }
        }

        List<String> lists = items.get(ItemType.LIST);
        if (lists != null && !lists.isEmpty()) {
            Logger3.info(SharePointDocsStore.TAG, "Deleting " + lists.size() + " lists");
            for (String docId : lists) {
                deleteList(docId, shareId);
            }
        }

        List<String> files = items.get(ItemType.FILE);
        if (files != null && !files.isEmpty()) {
            Logger3.info(SharePointDocsStore.TAG, "Deleting " + files.size() + " files");
            for (String docId : files) {
                // Files are deleted by id alone through the inherited deleteFileById, without the
                // share id.
                deleteFileById(docId);
            }
        }

        List<String> dirs = items.get(ItemType.DIR);
        if (dirs != null && !dirs.isEmpty()) {
            Logger3.info(SharePointDocsStore.TAG, "Deleting " + dirs.size() + " dirs");
            for (String docId : dirs) {
                deleteDirectory2(docId, shareId);
            }
        }
    }

    // The DocsStore names other stores use for the lookups above; each hands on to this store's own.

    public boolean checkItemExists(String parentFolderId, String displayName, ItemType itemType, String shareId,
            ItemType parentType) {
        // The negation of isNameAvailable, with shareId passed as the root parent id. An empty
        // name therefore counts as existing, while a failed query counts as not existing.
        return !isNameAvailable(parentFolderId, displayName, itemType, shareId, parentType);
    }

    public DocsDBItem getFolderById(long id) {
        // Same as getDirectoryById, including the exactly-one-row rule.
        return getDirectoryById(id);
    }

    public DocsDBItem getItemByServerId(String serverId, ItemType itemType, String shareId) {
        // The share id goes into the third argument of queryItem, which those lookups use as the
        // share id.
        return queryItem(serverId, itemType, shareId);
    }

    public String getServerIdByLocalId(Long localId, ItemType type) {
        // Same as getServerId, which returns null for unknown ids or types.
        return getServerId(localId, type);
    }

    public Pair<String, Integer> getShareInfo(String localId, String displayName, String primaryRootSribeId,
            ItemType itemType) {
        // Arguments are passed on by position: displayName fills the rootParentId slot and
        // primaryRootSribeId the parentId slot of getRootShareInfo.
        return getRootShareInfo(localId, displayName, primaryRootSribeId, itemType);
    }

    public String getShareName(String localFolderId, String displayName, String primaryRootSribeId,
            ItemType itemType) {
        // Arguments are passed on by position to getRootShareName, with displayName in the
        // rootParentId slot.
        return getRootShareName(localFolderId, displayName, primaryRootSribeId, itemType);
    }

    public void updateShareAccess(DocsRootShare share, DocsRootShare rootShare) {
        // The first share supplies the record id whose rows are updated; the second supplies the
        // access level and the source.
        updateAccessLevel(share, rootShare);
    }

    public DocsDBItem getItem(String serverId, ItemType type, String searchTerm) {
        // searchTerm is passed on in the slot that queryItem uses as the share id.
        return queryItem(serverId, type, searchTerm);
    }

    /**
     * All children of the folder, without a doc-type filter. This store lists without a limit, so
     * maxItem is not applied.
     */
    public List<? extends DocsDBItem> listChildrenDefault(String rootParentId, ItemType dir, String shareId, int maxItem,
            DocSortField sortField, String userId) {
        // A null sortBy and a mask of 0 ask for every child type, sorted by sortField; userId is
        // not used.
        return getChildItems(rootParentId, dir, null, 0, sortField, shareId);
    }

    /**
     * Records a local edit of the file with the given local id. SharePoint rows keep no checksums,
     * so only the size and the local update and access times change.
     */
    public void updateFileDetails(String serverId, long sizeInBytes, String checksum, String encChecksum,
            String lockingUserDisplayName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("size", sizeInBytes);
        // One timestamp feeds both columns, so the local update time and the last-access time are
        // always equal after this call.
        long now = System.currentTimeMillis();
        contentValues.put("localUpdatedAt", now);
        contentValues.put("recentlyAccessedAt", now);
        // serverId is passed as the local row id, so it must be numeric; the call returns without
        // an error when no row matches.
        updateItemValues(serverId, ItemType.FILE, contentValues);
    }
}
