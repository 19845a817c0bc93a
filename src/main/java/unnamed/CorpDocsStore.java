/*
 * Keeps the corporate-documents catalogue in two content-provider tables, one of folders and one
 * of files, and maps their rows to folder and file objects for the shared document-store base
 * class. Each read opens a cursor, turns every row into an object through that type's fromCursor,
 * and closes the cursor in a finally block. Failures are logged and come back as an empty list,
 * null, -1 or false. Writes go through ContentValues built by the item objects, and most file-side
 * changes are announced through the shared change notifier. Folders and files point to their
 * folder through the parentFolderId column, which the listing, recursive-delete and child-query
 * methods all use.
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
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpFileDao;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CorpDocsStore extends BaseDocItemStore {
    public static final String TAG = "Uh";
    /**
     * Public, mutable sort clauses keyed by sort field, each appended to provider queries as a SQL
     * ORDER BY fragment. TAG_NAME reuses the modified-date ordering, so both sort newest local
     * update first.
     */
    public static final Map<DocSortField, String> sortOrders = new HashMap<>();

    static {
        sortOrders.put(DocSortField.NAME, "_displayName ASC ");
        sortOrders.put(DocSortField.MODIFIED_DATE, "localUpdatedAt DESC ");
        sortOrders.put(DocSortField.LAST_VIEWED, "recentlyAccessedAt DESC ");
        sortOrders.put(DocSortField.TAG_NAME, "localUpdatedAt DESC ");
        sortOrders.put(DocSortField.SIZE, "size DESC ");
    }

    /**
     * Sets the context and the two table URIs, which are fields of the base class; every query,
     * insert, update and delete below depends on them being set here.
     */
    public CorpDocsStore(Context context) {
        this.context = context;
        this.fileUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.corporatedocs.provider/corpDocsFiles");
        this.dirUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.corporatedocs.provider/corpDocsDirectories");
    }

    /**
     * Gives an unmodifiable view of the shared static map, so lookups see later changes to
     * sortOrders but callers cannot change it through this view. A sort field with no entry yields
     * null, and the provider then uses its default order.
     */
    private Map<DocSortField, String> getSortOrderMap() {
        return Collections.unmodifiableMap(sortOrders);
    }

    /**
     * Returns true when either table has at least one row. Both tables are always queried, and a
     * failed query is logged and counts as empty, so the result is false only when neither query
     * returned a row.
     */
    public boolean isCorpDocsAvailable() {
        Cursor c = null;
        boolean isAvailable = false;
        try {
            c = context.getContentResolver().query(this.dirUri, null, null, null, null);

            if (c != null && c.moveToFirst()) {
                isAvailable = true;
            }

        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while querying CorpDirectories ");
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        try {
            c = context.getContentResolver().query(this.fileUri, null, null, null, null);

            if (c != null && c.moveToFirst()) {
                isAvailable = true;
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while querying CorpFiles ");
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        Logger3.info(TAG, "Corp Docs Available returned as " + isAvailable);

        return isAvailable;
    }

    /**
     * Deletes the folder's files first, then recurses into each subfolder, and only then removes
     * the folder's own row. With this order, no child row is left pointing at a deleted parent. An
     * exception at any step is logged and stops the rest of the work, which can leave the folder
     * row and some children in place.
     */
    public void deleteFolderRecursively(String folder_id) {
        try {
            List<CorpFileDao> files = getChildFiles(folder_id);
            if (files != null && files.size() > 0) {
                for (CorpFileDao d : files) {
                    deleteFileByDocId(d.getItemId());
                }
                Logger3.info(TAG, "Deleted " + files.size() + " files from folderId : " + folder_id);
            } else {
                Logger3.info(TAG, "No files to delete from folderId : " + folder_id);
            }

            List<CorpDocsFolder> subDirs = getSubDirectories(folder_id);
            if (subDirs != null && subDirs.size() > 0) {
                for (CorpDocsFolder s : subDirs) {
                    deleteFolderRecursively(s.getItemId());
                }

                Logger3.debug(TAG, "Deleted " + subDirs.size() + " folders from folderId : " + folder_id);
            } else {
                Logger3.debug(TAG, "No folders to delete from folderId : " + folder_id);
            }

            // Removes every directory row whose _folderId equals the argument. The children were
            // found by matching their parentFolderId against the same value.
            String[] selectArgs = {folder_id};
            String whereClause = "_folderId = ? ";
            context.getContentResolver().delete(this.dirUri, whereClause, selectArgs);
        } catch (Exception e) {
            Logger3.exception(TAG, e);
        }

    }

    /**
     * Deletes the local copies of files whose _downloadMgrID is not -1. When respectRestrictions
     * is true, files whose restriction mask counts as restricted are skipped and stay on the
     * device.
     */
    public void deleteAllCorpFilesFromDevice(boolean respectRestrictions) {
        Cursor cursor = null;
        int filesCount = 0;
        try {
            Logger3.notice(TAG, "Deleting All Corp Docs Files from the device");
            String selectClause = "_downloadMgrID != -1";

            cursor = context.getContentResolver().query(this.fileUri, null, selectClause, null,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CorpFileDao corpFile = CorpFileDao.fromCursor(cursor);
                    // When restrictions apply, restricted files stay on the device
                    if (respectRestrictions) {
                        if (PermissionBits.isRestricted(corpFile.getRestrictionsMask())) {
                            // Inside a do-while, continue jumps to the moveToNext condition, so
                            // the skipped file does not end the loop.
                            continue;
                        }
                    }
                    // The physical file is removed before the cache entry is cleared. The counter
                    // and the change notification only follow a clearCacheDoc that returned true,
                    // so each cleared file sends one notification.
                    deleteFileFromDevice(corpFile.getFilePath());
                    if (clearCacheDoc(corpFile, DocsConstants.DocsSource.CORP_DOCS)) {
                        ChangeNotifier.getInstance().notifyChanged(DocsConstants.DocsSource.CORP_DOCS);
                        filesCount++;
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception Deleting CorpDocs Files from device ");
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            // Logged in finally, so after an exception the count still shows how many files were
            // cleared before the failure.
            Logger3.info(TAG, filesCount + " Corp Docs files removed from the device");
        }
    }

    /**
     * Deletes the file at the path, drops its cache entry, then tries to delete the parent
     * directory. File.delete only removes an empty directory, so the parent survives while it
     * still holds other files. Errors are logged rather than thrown.
     */
    public final void deleteFileFromDevice(String path) {
        try {
            File fileToBeDeleted = new File(path);
            fileToBeDeleted.delete();
            File pdir = new File(path).getParentFile();
            removeCachedEntry(path, DocsConstants.DocsSource.CORP_DOCS);

            if (pdir != null && pdir.isDirectory()) {
                pdir.delete();
            }
        } catch (Exception e) {
            Logger3.exception(TAG, e);
        }

    }

    /**
     * Reads every directory row in provider order. The result is empty, not null, when the table
     * is empty or the query fails.
     */
    public List<DocsDBItem> getAllDirectories() {
        List<DocsDBItem> dirs = new ArrayList<DocsDBItem>();
        Cursor c = null;

        try {
            c = context.getContentResolver().query(this.dirUri, null,
                    null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    dirs.add(CorpDocsFolder.fromCursor(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while querying CorpDirectories ");
        }finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        return dirs;
    }

    /**
     * Builds report entries for folders and files whose _reportingActionTime is greater than the
     * given timestamp, which is bound as a string argument. All entries share one reporting time
     * taken at the start. Folders come first in the list, then files, and a failure in one query
     * still lets the other add its entries.
     */
    public List<DocReportEntry> collectDocsToReport(String timeStamp) {
        Logger3.debug(TAG, "Collecting Docs to report");
        List<DocReportEntry> reportEntries = new ArrayList<DocReportEntry>();
        Cursor c = null;
        long currentReportingTime = System.currentTimeMillis();

        String selection = "_reportingActionTime > ?";
        String[] dirSelectArgs = {timeStamp};

        try {
            c = context.getContentResolver().query(this.dirUri, null,
                    selection, dirSelectArgs, null);
            if (c != null && c.moveToFirst()) {
                do {
                    DocReportEntry entry = new DocReportEntry();
                    entry.setReportingTime(currentReportingTime);
                    entry.setItemId(c.getString(c
                            .getColumnIndex("_folderId")));
                    entry.setItemName(c
                            .getString(c.getColumnIndex("_displayName")));
                    // Every entry carries the same fixed source string, "Maas".
                    entry.setSource("Maas");
                    entry.setCreatedTime(c
                            .getLong(c.getColumnIndex("_localCreatedAt")));
                    // Folders always get download status 23. Their access status is 1 when
                    // _updateRequired equals 1 and 3 otherwise.
                    entry.setDownloadStatus(23);
                    entry.setVersion(c.getString(c.getColumnIndex("version")));
                    if (c.getInt(c
                            .getColumnIndex("_updateRequired")) == 1) {
                        entry.setAccessStatus(1);
                    } else {
                        entry.setAccessStatus(3);
                    }
                    reportEntries.add(entry);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while querying CorpDirectories ");
        }finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        // Rows whose _locallyCreated is "1" are left out of the file query, so only files that
        // were not created locally are reported.
        String[] selectArgs = {timeStamp, "1"};
        selection = "_reportingActionTime > ? AND _locallyCreated != ?";

        try {
            c = context.getContentResolver().query(this.fileUri, null,
                    selection, selectArgs, null);
            if (c != null && c.moveToFirst()) {
                // One download-manager instance is fetched per run, and only when at least one
                // file row matched.
                DownloadManager downloadMgr = DownloadManager.getInstance();
                do {
                    DocReportEntry entry = new DocReportEntry();
                    entry.setReportingTime(currentReportingTime);
                    entry.setItemId(c.getString(c
                            .getColumnIndex("_docId")));
                    entry.setItemName(c.getString(c
                            .getColumnIndex("_displayName")));
                    entry.setSource("Maas");
                    // The status is worked out from the row's download-manager id through the
                    // base-class helper, which also receives the entry being built.
                    int downloadStatus = resolveDownloadStatus(downloadMgr, entry, c.getLong(c
                            .getColumnIndex("_downloadMgrID")));

                    // The downloaded version is recorded only for statuses 23 and 24. Any other
                    // status leaves the entry's version unset.
                    if (downloadStatus == 23 || downloadStatus == 24) {
                        entry.setVersion(c.getString(c
                                .getColumnIndex("_downloadedVersion")));
                    }
                    entry.setDownloadStatus(downloadStatus);

                    // The access status comes from the last-access time, and the viewed version is
                    // copied only when that status is 3.
                    int docsAccessStatus = resolveSyncStatus(c.getLong(c
                            .getColumnIndex("recentlyAccessedAt")), entry);

                    if (docsAccessStatus == 3) {
                        entry.setViewedVersion(c.getString(c
                                .getColumnIndex("_viewedVersion")));
                    }
                    entry.setAccessStatus(docsAccessStatus);
                    reportEntries.add(entry);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while querying CorpFiles ");
        }finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }


        Logger3.info(TAG, reportEntries.size() + " Docs collected to report");

        return reportEntries;
    }

    /**
     * Passes a null selection, so every file row is returned.
     */
    public List<DocsDBItem> getAllFiles() {
        return queryCorpFiles(null);
    }

    /**
     * The selection is given as raw SQL with no bound arguments, so any values must already be in
     * the clause. A null clause returns all rows, and a failed query returns the empty list.
     */
    public List<DocsDBItem> queryCorpFiles(String selectClause) {
        List<DocsDBItem> files = new ArrayList<DocsDBItem>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(this.fileUri, null,
                    selectClause, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    files.add(CorpFileDao.fromCursor(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while querying CorpFiles ");
        }finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        return files;
    }

    /**
     * Looks up one folder by its _folderId column, not by the row _id; getDirectoryById does the
     * row _id lookup. Only the first matching row is mapped. No match or an error returns null,
     * and the cursor is still closed because the finally block also runs on return.
     */
    public DocsDBItem getDirectoryByFolderId(String folder_id, String folder_serverId) {
        Cursor c = null;

        try {
            String whereClause = "_folderId = ? ";
            String[] selectArgs = {folder_id};
            String[] projection = null;

            c = context.getContentResolver().query(this.dirUri, projection,
                    whereClause, selectArgs, null);

            if (c != null && c.moveToFirst()) {
                CorpDocsFolder folders = CorpDocsFolder.fromCursor(c);
                return folders;
            }
        } catch (CursorIndexOutOfBoundsException e) {
            Logger3.error(TAG, e, "Error retrieving cursor, Index OOB Exception : ");
        } catch (Exception e) {
            Logger3.error(TAG, e, "Error retrieving cursor : ");
        }finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        return null;
    }

    /**
     * Lists folders whose parentFolderId equals the given id. deleteFolderRecursively uses it to
     * walk down the tree.
     */
    public List<CorpDocsFolder> getSubDirectories(String parent_folder_id) {
        String whereClause = "parentFolderId = ? ";
        List<CorpDocsFolder> dirs = new ArrayList<CorpDocsFolder>();
        Cursor c = null;
        try {
            String[] selectArgs = {parent_folder_id};
            String[] projection = null;

            c = context.getContentResolver().query(this.dirUri, projection,
                    whereClause, selectArgs, null);
            if (c != null && c.moveToFirst()) {
                do {
                    CorpDocsFolder folder = CorpDocsFolder.fromCursor(c);
                    dirs.add(folder);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while querying CorpDirectories ");
        }finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        return dirs;
    }

    /**
     * Matches the _docId column, not the row _id. Returns the first matching file, or null when
     * there is none or the query fails. existsByDocId and findItem build on this.
     */
    public DocsDBItem getCorpFileByDocId(String doc_id, String doc_serverId) {
        String whereClause = "_docId = ? ";
        Cursor c = null;
        try {
            String[] selectArgs = {doc_id};
            String[] projection = null;

            c = context.getContentResolver().query(this.fileUri, projection,
                    whereClause, selectArgs, null);

            if (c != null && c.moveToFirst()) {
                CorpFileDao file = CorpFileDao.fromCursor(c);
                return file;
            }

        } catch (CursorIndexOutOfBoundsException e) {
            Logger3.error(TAG, e, "Error retrieving cursor, Index OOB Exception : ");
        } catch (Exception e) {
            Logger3.error(TAG, e, "Error retrieving cursor : ");
        }finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        return null;
    }

    /**
     * Lists file rows whose parentFolderId equals the given folder id; an empty list means no
     * files or a failed query.
     */
    public List<CorpFileDao> getChildFiles(String parent_folder_id) {
        String whereClause = "parentFolderId = ? ";
        List<CorpFileDao> files = new ArrayList<CorpFileDao>();
        Cursor c = null;
        try {
            String[] selectArgs = {parent_folder_id};
            String[] projection = null;

            c = context.getContentResolver().query(this.fileUri, projection,
                    whereClause, selectArgs, null);
            if (c != null && c.moveToFirst()) {
                do {
                    files.add(CorpFileDao.fromCursor(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while querying CorpFiles ");
        }finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        return files;
    }

    /**
     * Looks an item up by provider row _id for FILE and DIR. Any other type returns null, which
     * getServerId turns into "0".
     */
    public DocsDBItem getItemByType(long id, ItemType itemtype) {
        if (ItemType.FILE == itemtype) {
            return getFileById(id);
        }
        if (ItemType.DIR == itemtype) {
            return getDirectoryById(id);
        }
        return null;
    }

    /**
     * Collects folders and then files whose _showNotification column is "1". The same clause and
     * argument array are reused for both tables.
     */
    public List<DocsDBItem> getItemsWithNotification() {
        List<DocsDBItem> itemsToNotify = new ArrayList<DocsDBItem>();
        Cursor c = null;

        String[] selectArgs = new String[1];
        selectArgs[0] = "1";
        String whereClause = "_showNotification = ? ";
        try {
            c = context.getContentResolver().query(this.dirUri, null,
                    whereClause, selectArgs, null);

            if (c != null && c.moveToFirst()) {
                do {
                    CorpDocsFolder folders = CorpDocsFolder.fromCursor(c);
                    itemsToNotify.add(folders);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while querying CorpDirectories ");
        }finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        try {
            c = context.getContentResolver().query(this.fileUri, null,
                    whereClause, selectArgs, null);

            if (c != null && c.moveToFirst()) {
                do {
                    CorpFileDao files = CorpFileDao.fromCursor(c);
                    itemsToNotify.add(files);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while querying CorpFiles ");
        }finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        return itemsToNotify;

    }

    @Override
    public List<? extends DocsDBItem> getFilteredChildItems(String parent_serverId, ItemType itemtype, String seachText, int fileType, DocSortField sortKey, String sortOrder, boolean getFiles, boolean getDirs) {
        List<DocsDBItem> items = new ArrayList<DocsDBItem>();
        Cursor c = null;
        if (getDirs) {
            try {
                String whereClause = "parentFolderId = ? ";
                String[] selectArgs = {parent_serverId};
                String[] projection = null;

                String sortClause = getSortOrderMap().get(sortKey);
                c = context.getContentResolver().query(this.dirUri,
                        projection, whereClause, selectArgs, sortClause);
                if (c != null && c.moveToFirst()) {
                    do {
                        CorpDocsFolder folder = CorpDocsFolder.fromCursor(c);
                        items.add(folder);
                    } while (c.moveToNext());
                }

            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while querying CorpDirectories ");
            }finally {
                if (c != null) {
                    c.close();
                    c = null;
                }
            }
        }

        if (getFiles) {

            try {
                String sortClause = getSortOrderMap().get(sortKey);
                String[] selectArgs;
                // A positive fileType narrows the parent clause through
                // DocsUtils.addFileTypeFilter. Zero or negative lists every file under the parent.
                if (fileType > 0) {
                    String whereClause = DocsUtils.addFileTypeFilter("parentFolderId = ? ", fileType);
                    selectArgs = new String[1];
                    selectArgs[0] = parent_serverId;
                    c = context.getContentResolver().query(this.fileUri, null,
                            whereClause, selectArgs, sortClause);

                } else {
                    String whereClause = "parentFolderId = ? ";
                    selectArgs = new String[1];
                    selectArgs[0] = parent_serverId;
                    c = context.getContentResolver().query(this.fileUri, null,
                            whereClause, selectArgs, sortClause);
                }

                if (c != null && c.moveToFirst()) {
                    do {
                        CorpFileDao file = CorpFileDao.fromCursor(c);
                        items.add(file);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while querying CorpFiles ");
            }finally {
                if (c != null) {
                    c.close();
                    c = null;
                }
            }
        }
        return items;
    }

    /**
     * Inserts one row into the table chosen by itemType and returns the new row id parsed from the
     * returned URI. It returns -1 when the type matches neither table, the insert fails or returns
     * no URI, or the id segment is not numeric.
     */
    public long insertItem(DocsDBItem item, ItemType itemType) {
        Uri uri = null;
        if (itemType == ItemType.FILE) {
            try {
                ContentValues cv = ((CorpFileDao) item).toContentValues();
                uri = context.getContentResolver().insert(this.fileUri, cv);
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while inserting CorpDocs Files");
            }
        }
        if (itemType == ItemType.DIR) {
            try {
                ContentValues cv = ((CorpDocsFolder) item).toContentValues();
                uri = context.getContentResolver().insert(this.dirUri, cv);
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while inserting CorpDocs Directories");
            }
        }

        if (uri == null) {
            return -1;
        } else {
            try {
                // The inserted-row URI has the table path followed by the id. For example, a path
                // of corpDocsFiles/42 splits into ["corpDocsFiles","42"], and index 1 gives 42.
                long newId = Long.valueOf(uri.getPathSegments().get(1)).longValue();

                // A parsed id of zero or below is only logged as a failure and is still returned
                // to the caller.
                if (newId <= 0) {
                    Logger3.warn(TAG, "New doc insert failed");
                } else {
                    Logger3.info(TAG, "New doc insert successful ");
                }
                return newId;

            } catch (NumberFormatException e) {
                Logger3.warn(TAG, "Inserting request failed");
            }
        }
        return -1;
    }

    @Override
    public List<? extends DocsDBItem> getChildItems(String parent_serverId, ItemType itemtype, String seachText, int fileType, DocSortField sortKey, String sortOrder) {
        // Asks for both folders and files, so the folders always come first in the result.
        return getFilteredChildItems(parent_serverId, itemtype, seachText, fileType, sortKey, sortOrder, true, true);
    }

    /**
     * Existence is checked against the _docId column through getCorpFileByDocId, so a failed query
     * also reads as "does not exist".
     */
    public boolean existsByDocId(String doc_id, String doc_serverId) {
        DocsDBItem file = getCorpFileByDocId(doc_id, doc_serverId);
        return file != null;
    }

    @Override
    public void markAccessed(String id, ItemType itemType) {
        ContentValues cv = new ContentValues();
        long currentTime = System.currentTimeMillis();
        cv.put("recentlyAccessedAt", Long.valueOf(currentTime));
        if (itemType == ItemType.FILE) {
            cv.put("_reportingActionTime", Long.valueOf(currentTime));
            CorpDocsItemBase item = (CorpFileDao) findItem(Long.parseLong(id), itemType, "0");
            if (item != null) {
                cv.put("_viewedVersion", item.getItemVersion());
            }
        } else {
            cv.put("_reportingActionTime", Long.valueOf(currentTime));
        }
        // Matching is on _docId or _folderId, so the id here is the document or folder id, not the
        // row _id.
        updateItemValues(id, itemType, cv);
    }

    /**
     * Updates a single row by appending its id to the table URI. Folders use the itemId field,
     * while files use getRowId(). Item types other than DIR and FILE are ignored, and failures,
     * including a wrong cast, are only logged.
     */
    public void updateItem(ItemType itemtype, DocsDBItem item) {
        try {
            if (ItemType.DIR.equals(itemtype)) {
                CorpDocsFolder folder = (CorpDocsFolder) item;
                ContentValues values = folder.toContentValues();
                Uri uri = ContentUris.withAppendedId(this.dirUri, folder.itemId);
                context.getContentResolver().update(uri, values, null, null);
            } else {
                if (ItemType.FILE.equals(itemtype)) {
                    CorpFileDao file = (CorpFileDao) item;
                    ContentValues values = file.toContentValues();
                    Uri uri = ContentUris.withAppendedId(this.fileUri, file.getRowId());
                    context.getContentResolver().update(uri, values, null, null);
                }

            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while updating DB item " + item);
        }
    }

    @Override
    public void clearDownloadedFile(long docId, String serverDocId, String filePath, String downloadV, Boolean evictFromCache) {
        deleteFileFromDevice(filePath);
        super.clearDownloadedFile(docId, serverDocId, filePath, downloadV, evictFromCache);
        ChangeNotifier.getInstance().notifyChanged(DocsConstants.DocsSource.CORP_DOCS);
    }

    @Override
    public void updateItems(String dirServerId, String fileType, Map<ItemType, List<? extends DocsDBItem>> items) {
        if (items != null && items.size() > 0) {
            try {

                List<? extends DocsDBItem> files = items.get(ItemType.FILE);
                if (files != null && files.size() > 0) {
                    // The list is cast unchecked, so a non-CorpFileDao element throws
                    // ClassCastException inside the loop, and the catch below logs it.
                    for (CorpFileDao file : (List<CorpFileDao>) files) {
                        ContentValues values = file.toContentValues();
                        String f_ServerId = file.getItemId();
                        Uri uri = ContentUris.withAppendedId(this.fileUri, file.getRowId());
                        context.getContentResolver().update(uri, values, null, null);
                    }
                }
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while updating Corp Files ");
            }

            try {
                List<? extends DocsDBItem> dirs = items.get(ItemType.DIR);
                if (dirs != null && dirs.size() > 0) {
                    for (DocsDBItem dir : dirs) {
                        CorpDocsFolder folder = (CorpDocsFolder) dir;
                        ContentValues values = folder.toContentValues();
                        String f_ServerId = folder.getItemId();
                        Uri uri = ContentUris.withAppendedId(this.dirUri, folder.itemId);
                        context.getContentResolver().update(uri, values, null, null);
                    }
                }
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while updating Corp Directories ");
            }
        }
    }

    @Override
    public String getServerId(Long id, ItemType itemtype) {
        DocsDBItem item = getItemByType(id.longValue(), itemtype);
        return item != null ? item.getServerId() : "0";
    }

    /**
     * Looks a folder up by its provider row _id, unlike getDirectoryByFolderId, which matches
     * _folderId.
     */
    @Override
    public DocsDBItem getDirectoryById(long id) {
        Cursor c = null;
        try {
            String whereClause = "_id = ? ";
            String[] selectArgs = {Long.toString(id)};
            String[] projection = null;
            c = context.getContentResolver().query(this.dirUri, projection,
                    whereClause, selectArgs, null);

            if (c != null && c.moveToFirst()) {
                CorpDocsFolder folders = CorpDocsFolder.fromCursor(c);
                return folders;
            }
        } catch (CursorIndexOutOfBoundsException e) {
            Logger3.error(TAG, e, "Error retrieving cursor, Index OOB Exception : ");
        } catch (Exception e) {
            Logger3.error(TAG, e, "Error retrieving cursor : ");
        }finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        return null;
    }

    @Override
    public DocsDBItem findItem(long id, ItemType itemType, String serverId) {
        if (ItemType.FILE == itemType) {
            return getCorpFileByDocId(String.valueOf(id), serverId);
        }
        if (ItemType.DIR == itemType) {
            return getDirectoryByFolderId(String.valueOf(id), serverId);
        }
        return null;
    }

    @Override
    public DocsDBItem getFileById(long next) {
        Cursor c = null;

        try {
            String whereClause = "_id = ? ";
            String[] selectArgs = {Long.toString(next)};
            String[] projection = null;
            c = context.getContentResolver().query(this.fileUri, projection,
                    whereClause, selectArgs, null);

            if (c != null && c.moveToFirst()) {
                CorpFileDao file = CorpFileDao.fromCursor(c);
                return file;
            }

        } catch (CursorIndexOutOfBoundsException e) {
            Logger3.error(TAG, e, "Error retrieving cursor, Index OOB Exception : ");
        } catch (Exception e) {
            Logger3.error(TAG, e, "Error retrieving cursor : ");
        }finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        return null;
    }

    @Override
    public Pair<String, Integer> getShareInfo(String itemId, String shareId, String refId, ItemType itemType) {
        if ("0".equals(itemId)) {
            return new Pair<String, Integer>(this.context.getString(StringResourceIds.corporate), Integer.valueOf(0));
        }
        return super.getNameAndBitmask(itemId, itemType, refId);
    }

    @Override
    public void updateFileSize(String itemId, long fileSize, String sha1, String encSha1, String fileVersion) {
        ContentValues cv = new ContentValues();
        cv.put("size", Long.valueOf(fileSize));
        long current = System.currentTimeMillis();
        cv.put("_modifiedTime", Long.valueOf(current));
        cv.put("recentlyAccessedAt", Long.valueOf(current));
        cv.put("_sha1", sha1);
        cv.put("_encSha1", encSha1);
        updateItemValues(itemId, ItemType.FILE, cv);
    }

    @Override
    public void updateShareAccess(DocsRootShare share, DocsRootShare existingShare) {
        Logger3.warn(TAG, "Update item restriction details not supported for Corp Docs");
    }

    @Override
    public void insertItems(String dirServerId, String fileType, Map<ItemType, List<? extends DocsDBItem>> items) {
        if (items != null && items.size() > 0) {
            try {

                List<? extends DocsDBItem> files = items.get(ItemType.FILE);
                if (files != null && files.size() > 0) {
                    for (DocsDBItem fileDao : files) {
                        CorpFileDao file = (CorpFileDao) fileDao;
                        ContentValues values = file.toContentValues();
                        Uri uri = context.getContentResolver().insert(this.fileUri, values);

                    }

                }
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while inserting Corp Files");
            }

            try {
                List<? extends DocsDBItem> dirs = items.get(ItemType.DIR);
                if (dirs != null && dirs.size() > 0) {
                    for (DocsDBItem dir : dirs) {
                        ContentValues values = ((CorpDocsFolder) dir).toContentValues();
                        Uri uri = context.getContentResolver().insert(this.dirUri, values);

                    }
                }
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while inserting Corp Directories");
            }
        }
    }

    @Override
    public boolean isNameAvailable(String id, String refId, ItemType itemType, String insertParentRefId, ItemType parentType) {
        return isNameAvailable(id, refId, itemType, DocsConstants.DocsSource.CORP_DOCS);
    }

    @Override
    public boolean checkItemExists(String parentFolderId, String displayName, ItemType itemType, String shareId,
            ItemType type) {
        // Existence is the inverse of name availability, so any rule in the base name check
        // applies here in reverse.
        return !isNameAvailable(parentFolderId, displayName, itemType, shareId, type);
    }

    @Override
    public String getShareName(String itemId, String rootFolderId, String refId, ItemType itemType) {
        if ("0".equals(itemId)) {
            return this.context.getString(StringResourceIds.corporate);
        }
        return super.getDisplayName(itemId, itemType, refId);
    }

    @Override
    public boolean updateItemValues(String id, ItemType itemType, ContentValues values) {
        int rowCount = 0;

        try {
            if (ItemType.FILE == itemType) {
                String whereClause = "_docId = ?";
                String[] selectArgs = {id};
                rowCount = this.context.getContentResolver().update(this.fileUri, values, whereClause, selectArgs);
            } else if (itemType == ItemType.DIR) {
                String whereClause = "_folderId = ?";
                String[] selectArgs = {id};
                rowCount = this.context.getContentResolver().update(this.dirUri, values, whereClause, selectArgs);
            }
        } catch (Exception ex) {
            Logger3.warn(TAG, "Update Item failed for Id " + id + " itemType " + itemType);
            return false;
        }

        return rowCount > 0;
    }

    @Override
    public DocsDBItem getItem(String itemId, ItemType itemType, String refId) {
        return findItem(Long.parseLong(itemId), itemType, refId);
    }
}
