/*
 * Keeps a local copy of Box folders and files in two content-provider tables, one for directories
 * and one for files, with every row tagged by a share id. Listing, lookup and name-check methods
 * run selection queries and turn each cursor row into a BoxFolderRecord or BoxFileRecord; insert
 * and update methods go the other way through toContentValues. Before any insert, the root share
 * is fetched by its root parent id and type "Box", and its access level is folded into each
 * record's restrictions mask. ChangeNotifier is told after successful inserts. Every query relies
 * on the context, fileUri and dirUri values that the constructor sets, and most overrides near the
 * end simply forward to a named method.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Inherits the context, fileUri and dirUri fields and helpers such as deleteDirectory,
 * clearCacheDoc, isFileAvailable, updateItemValues and the status resolvers from BaseDocItemStore;
 * this class only points them at the two Box tables.
 */
public class BoxDocsProvider extends BaseDocItemStore {

    public static final String TAG = "e9";

    /**
     * Maps each sort field to a ready-made ORDER BY fragment that is passed straight to the
     * content resolver. The map is static, so all instances share it. TAG_NAME reuses the
     * localUpdatedAt ordering, and a sort field with no entry yields null, which leaves the order
     * to the provider.
     */
    public static final Map<DocSortField, String> sortColumns = new HashMap<DocSortField, String>();

    static {
        sortColumns.put(DocSortField.NAME, "_displayName ASC ");
        sortColumns.put(DocSortField.MODIFIED_DATE, "localUpdatedAt DESC ");
        sortColumns.put(DocSortField.LAST_VIEWED, "recentlyAccessedAt DESC ");
        sortColumns.put(DocSortField.TAG_NAME, "localUpdatedAt DESC ");
        sortColumns.put(DocSortField.SIZE, "size DESC ");
    }

    /**
     * Must run before any other method, because every query reads the inherited context and the
     * two URIs set here. The URIs share one authority and differ only in the last path segment,
     * which is what routes a call to the directory table or the file table.
     */
    public BoxDocsProvider(Context context) {
        super();
        this.context = context;
        fileUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.boxnet.provider/BoxNetFiles");
        dirUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.boxnet.provider/BoxNetDirectories");
    }

    /**
     * Returns a read-only view of the shared static map, so callers can read the fragments but
     * cannot change them.
     */
    public final Map<DocSortField, String> getSortColumns() {
        return Collections.unmodifiableMap(sortColumns);
    }

    /**
     * The arguments are passed by position, so rootParentId becomes listItems' parentFolderId and
     * folderId becomes its shareName. Both flags are true, so the result holds the directories
     * first and then the files.
     */
    public List<? extends DocsDBItem> listAllItems(String rootParentId, ItemType typeHint,
            String folderId, int docTypeHint, DocSortField sortKey, String shareId) {
        return listItems(rootParentId, typeHint, folderId, docTypeHint, sortKey, shareId, true, true);
    }

    /**
     * List items using the specified parameters. Set the includeDir flag to TRUE to get a list of
     * all DIRECTORIES within the given source folder Set the includeFile flag to TRUE to get a list
     * of all FILES within the given source folder
     */
    public List<? extends DocsDBItem> listItems(String parentFolderId, ItemType itemTypeHint, String shareName,
            int docTypeHint, DocSortField sortKey, String shareId, boolean includeFile, boolean includeDir) {

        // Directories are appended before files, and each group keeps the provider's order for
        // sortOrder. The method returns this list even when a query fails, so callers get an empty
        // or partial list and never null.
        List<DocsDBItem> docItems = new ArrayList<DocsDBItem>();
        Cursor fileOrDirsCursor = null;
        // Starts as the caller's id. It is replaced with "0" below when the listing is at the top
        // of a share.
        String boxParentId = parentFolderId;

        // Get the Box Directories
        if (includeDir) {
            try {
                // Items at the root of a share are stored with parent id 0
                if (shareName != null) {
                    if (parentFolderId.equals(shareId)) {
                        boxParentId = "0";
                    }
                } else {
                    boxParentId = "0";
                }

                String queryClause = "parentFolderId = ? AND _shareId = ? ";

                String[] values = new String[] {
                        boxParentId, shareId
                };
                // This local variable shadows the static field but refers to the same map, through
                // the unmodifiable view.
                Map<DocSortField, String> sortColumns = getSortColumns();
                String sortOrder = "";
                if (sortColumns != null) {
                    // A sortKey missing from the map, or a null sortKey, gives a null sortOrder
                    // and so the provider's default order.
                    sortOrder = sortColumns.get(sortKey);
                }
                fileOrDirsCursor = context.getContentResolver().query(dirUri,
                        null /* all columns */, queryClause, values, sortOrder);

                // Each row is read into its own record in the same order as the cursor, stopping
                // when moveToNext returns false.
                if (fileOrDirsCursor != null) {
                    if (fileOrDirsCursor.moveToFirst()) {
                        do {
                            final BoxFolderRecord boxNetDirectoryRecord = BoxFolderRecord
                                    .fromCursor(fileOrDirsCursor);

                            docItems.add(boxNetDirectoryRecord);
                        } while (fileOrDirsCursor.moveToNext());
                    }
                }

            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while querying BoxNetDirectories ");
            } finally {
                // Closing in finally releases the cursor even when fromCursor throws partway. The
                // same variable is then reused for the file query.
                if (fileOrDirsCursor != null) {
                    fileOrDirsCursor.close();
                }
            }
        }

        // Now get the Box Files
        if (includeFile) {
            try {

                String queryClause = "parentFolderId = ? AND _shareId = ? ";
                // Repeats the parent mapping from the directory step, so it still applies when
                // includeDir is false and boxParentId was never rewritten. It also checks
                // parentFolderId for null before comparing it.
                String[] values = new String[] {
                        shareName != null ? (parentFolderId != null && parentFolderId.equals(shareId) ? "0" : boxParentId) : "0", shareId
                };
                // Reads the static map directly. HashMap returns null for a missing or null key,
                // which again means the provider's default order.
                String orderBy = sortColumns.get(sortKey);

                // Both branches query the same file table. A positive docTypeHint only adds a
                // doc-type filter from DocsUtils.appendDocTypeFilter to the selection, and zero or
                // a negative value lists all files under the parent.
                if (docTypeHint > 0) {
                    queryClause = DocsUtils.appendDocTypeFilter(queryClause, docTypeHint);
                    fileOrDirsCursor = context.getContentResolver().query(fileUri,
                            null /* all columns */, queryClause, values, orderBy);
                } else {
                    fileOrDirsCursor = context.getContentResolver().query(fileUri,
                            null /* all columns */, queryClause, values, orderBy);
                }

                if (fileOrDirsCursor != null) {
                    if (fileOrDirsCursor.moveToFirst()) {
                        do {
                            final BoxFileRecord boxNetFileRecord = BoxFileRecord
                                    .fromCursor(fileOrDirsCursor);
                            docItems.add(boxNetFileRecord);

                        } while (fileOrDirsCursor.moveToNext());
                    }
                }

            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while querying BoxNetFiles ");
            } finally {
                if (fileOrDirsCursor != null) {
                    fileOrDirsCursor.close();
                }
            }
        }

        // Any exception in either step is logged and swallowed, so the list holds whatever was
        // read before the failure.
        return docItems;
    }

    /**
     * Needs a numeric row id. The directory row is fetched first because deleteDirectory also
     * needs its root parent id. A non-numeric id, or a missing row (which gives null and then a
     * failing call on it), lands in the catch and nothing is deleted.
     */
    public void deleteFolder(String idString) {
        try {
            BoxFolderRecord dir = (BoxFolderRecord) getDirectoryById(Long.parseLong(idString));
            deleteDirectory(idString, dir.getRootParentId());
        } catch (Exception ex) {
            Logger3.error(TAG, ex, "Error deleting folder " + idString);
        }
    }

    /**
     * Returns the new row id taken from the URI the provider gives back. It returns -1 when the
     * root share is missing, the type is neither FILE nor DIR, the insert or cast fails, or the id
     * segment is not a number.
     */
    public long insertItem(DocsDBItem docsItem, ItemType itemType) {
        long newRowId = -1;
        Uri uri = null;

        // Nothing is inserted unless a "Box" root share exists for the item's root parent id,
        // because that share's access level decides the restriction flags.
        ShareRootSyncer rootSync = new ShareRootSyncer(context);
        DocsRootShare rootShare = rootSync.getShareByNameAndType(docsItem.getRootParentId(), "Box");
        if (rootShare == null) {
            Logger3.info(TAG, "Root Share not found while inserting data. RootParentId: "
                    + docsItem.getRootParentId());
            return newRowId;
        }
        String shareAccessLevel = rootShare.getShareAccessLevel();
        // VIEW_ONLY adds the export-restriction flag, WORK_PLACE_SETTINGS adds the
        // workplace-setting flag, and any other level keeps the record's own mask. The caller's
        // record object is changed in place before it is converted.
        if (ItemType.FILE == itemType) {
            try {
                // If the item is not really a BoxFileRecord, the cast throws, the catch logs it,
                // uri stays null, and the method returns -1.
                long bitMask = ((BoxFileRecord) docsItem).getRestrictionsMask();
                if ("VIEW_ONLY".equals(shareAccessLevel)) {
                    bitMask = BitFlags.addFlagsLong(bitMask,
                            Share.FLAG_RESTRICT_EXPORT);
                } else if ("WORK_PLACE_SETTINGS".equals(shareAccessLevel)) {
                    bitMask = BitFlags.addFlagsLong(bitMask,
                            Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                }
                ((BoxFileRecord) docsItem).setRestrictionsMask(bitMask);
                ContentValues values = ((BoxFileRecord) docsItem).toContentValues();
                uri = context.getContentResolver().insert(fileUri, values);

            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while inserting Box File");
            }
        }
        // This block mirrors the file branch but applies to folder records and the directory
        // table.
        if (ItemType.DIR == itemType) {
            try {
                long bitMask = ((BoxFolderRecord) docsItem).getRestrictionsMask();
                if ("VIEW_ONLY".equals(shareAccessLevel)) {
                    bitMask = BitFlags.addFlagsLong(bitMask,
                            Share.FLAG_RESTRICT_EXPORT);
                } else if ("WORK_PLACE_SETTINGS".equals(shareAccessLevel)) {
                    bitMask = BitFlags.addFlagsLong(bitMask,
                            Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                }
                ((BoxFolderRecord) docsItem).setRestrictionsMask(bitMask);
                ContentValues values = ((BoxFolderRecord) docsItem).toContentValues();
                uri = context.getContentResolver().insert(dirUri, values);

            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while inserting Boc Directory");
            }
        }
        if (uri == null) {
            return newRowId;
        }
        try {
            // Takes the second path segment as the id. For example, a returned URI ending in
            // /BoxNetFiles/42 has the segments "BoxNetFiles" and "42", which gives 42.
            newRowId = Long.valueOf(uri.getPathSegments().get(1));
            // Only a positive id counts as success and triggers a BOX change notification. Zero or
            // a negative id is logged, and that value is returned unchanged.
            if (newRowId <= 0) {
                Logger3.warn(TAG, "New doc insert failed");
            } else {
                Logger3.debug(TAG, "New doc insert successful ");
                ChangeNotifier.getInstance().notifySourceChanged(DocsConstants.DocsSource.BOX);
            }
        } catch (NumberFormatException nfe) {
            Logger3.warn(TAG, "Inserting request failed");
        }

        return newRowId;
    }

    /**
     * Each update targets one row by appending the record's id to the table URI, with no extra
     * selection. Item types other than DIR and FILE are ignored, and a wrong record class is
     * caught by the cast and logged.
     */
    public void updateDbItem(ItemType itemType, DocsDBItem docsItem) {
        try {
            if (ItemType.DIR.equals(itemType)) {
                BoxFolderRecord dirRecord = (BoxFolderRecord) docsItem;
                ContentValues values = dirRecord.toContentValues();
                Uri uri = ContentUris.withAppendedId(dirUri, dirRecord.getId());
                context.getContentResolver().update(uri, values, null, null);
            } else if (ItemType.FILE.equals(itemType)) {
                BoxFileRecord fileRecord = (BoxFileRecord) docsItem;
                ContentValues values = fileRecord.toContentValues();
                Uri uri = ContentUris.withAppendedId(fileUri, fileRecord.getId());
                context.getContentResolver().update(uri, values, null, null);
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while updating DB item " + docsItem);
        }
    }

    /**
     * Inserts all files and then all directories. Each phase has its own try, so a failure among
     * the files still lets the directories run. An exception stops the rest of that phase's list
     * and skips its trailing notification.
     */
    @Override
    public void insertItems(String shareId, String rootParentId,
            Map<ItemType, List<? extends DocsDBItem>> docItemsMap) {
        // A null or empty map does nothing, not even the root share lookup.
        if (docItemsMap != null && docItemsMap.size() > 0) {
            ShareRootSyncer rootSync = new ShareRootSyncer(context);
            // The root share is found by rootParentId. If it is missing, neither files nor
            // directories are inserted.
            DocsRootShare rootShare = rootSync.getShareByNameAndType(rootParentId, "Box");
            if (rootShare == null) {
                Logger3.info(TAG, "Root Share not found while inserting data. RootParentId: "
                        + rootParentId);
                return;
            }
            String shareAccessLevel = rootShare.getShareAccessLevel();
            try {
                List<? extends DocsDBItem> docItemsList = docItemsMap.get(ItemType.FILE);
                if (docItemsList != null && docItemsList.size() > 0) {
                    Iterator<? extends DocsDBItem> listIterator = docItemsList.iterator();
                    // Counts inserts since the last notification, so listeners are not told once
                    // per row.
                    int countOfCurrentBatch = 0;
                    while (listIterator.hasNext()) {
                        DocsDBItem bfileRecord = listIterator.next();
                        long bitMask = ((BoxFileRecord) bfileRecord).getRestrictionsMask();
                        if ("VIEW_ONLY".equals(shareAccessLevel))
                            bitMask = BitFlags.addFlagsLong(bitMask,
                                    Share.FLAG_RESTRICT_EXPORT);
                        else if ("WORK_PLACE_SETTINGS".equals(shareAccessLevel)) {
                            bitMask = BitFlags.addFlagsLong(bitMask,
                                    Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                        }
                        ((BoxFileRecord) bfileRecord).setRestrictionsMask(bitMask);
                        ContentValues values = ((BoxFileRecord) bfileRecord).toContentValues();
                        context.getContentResolver().insert(fileUri, values);
                        /** Notify listeners after every 10 inserts */
                        if (++countOfCurrentBatch >= 10) {
                            countOfCurrentBatch = 0;
                            ChangeNotifier.getInstance().notifySourceChanged(
                                    DocsConstants.DocsSource.BOX);
                        }
                    }
                    /** Notify for the remaining inserts */
                    if (countOfCurrentBatch > 0) {
                        countOfCurrentBatch = 0;
                        ChangeNotifier.getInstance().notifySourceChanged(
                                DocsConstants.DocsSource.BOX);
                    }

                }

            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while inserting BoxNet Files");
            }

            try {
                // Same masking and batched notification as the file phase, applied to folder
                // records and the directory table.
                List<? extends DocsDBItem> docItemsList = docItemsMap.get(ItemType.DIR);
                if (docItemsList != null && docItemsList.size() > 0) {
                    Iterator<? extends DocsDBItem> listIterator = docItemsList.iterator();
                    int countOfCurrentBatch = 0;
                    while (listIterator.hasNext()) {
                        DocsDBItem bDirRecord = listIterator.next();
                        long bitMask = ((BoxFolderRecord) bDirRecord).getRestrictionsMask();
                        if ("VIEW_ONLY".equals(shareAccessLevel))
                            bitMask = BitFlags.addFlagsLong(bitMask,
                                    Share.FLAG_RESTRICT_EXPORT);
                        else if ("WORK_PLACE_SETTINGS".equals(shareAccessLevel)) {
                            bitMask = BitFlags.addFlagsLong(bitMask,
                                    Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                        }
                        ((BoxFolderRecord) bDirRecord).setRestrictionsMask(bitMask);
                        ContentValues values = ((BoxFolderRecord) bDirRecord).toContentValues();
                        context.getContentResolver().insert(dirUri, values);
                        /** Notify listeners after every 10 inserts */
                        if (++countOfCurrentBatch >= 10) {
                            countOfCurrentBatch = 0;
                            ChangeNotifier.getInstance().notifySourceChanged(
                                    DocsConstants.DocsSource.BOX);
                        }
                    }
                    /** Notify for the remaining inserts */
                    if (countOfCurrentBatch > 0) {
                        countOfCurrentBatch = 0;
                        ChangeNotifier.getInstance().notifySourceChanged(
                                DocsConstants.DocsSource.BOX);
                    }
                }

            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while inserting BoxNet Directories");
            }
        }

    }

    /**
     * Returns a merged record when the stored item differs from the incoming one. It returns null
     * when nothing changed, when the availability check reports true, or when itemType is neither
     * DIR nor FILE.
     */
    @Override
    public DocsDBItem updateItem(DocsDBItem existingItem, DocsDBItem newDocsItem, ItemType itemType) {

        if (ItemType.DIR == itemType) {
            boolean isNoChange = true;
            /*
             * Check for update in item properties
             */
            if (existingItem.getModifiedTime() < newDocsItem.getModifiedTime()
                    || !existingItem.getName().equals(newDocsItem.getName())
                    || existingItem.getSecondaryBitmask() != newDocsItem.getSecondaryBitmask()
                    || !existingItem.getParentId().equals(newDocsItem.getParentId())) {
                isNoChange = false;
            }
            /*
             * Check for server id now
             */
            if (isNoChange) {
                BoxFolderRecord existingDirItem = (BoxFolderRecord) existingItem;
                if (existingDirItem.getServerId().equals(newDocsItem.getServerId())) {
                    return null;
                }
            }
            // The merge happens only when isDirectoryAvailable reports false. If it reports true,
            // the method falls through to return null.
            if (!isDirectoryAvailable(existingItem, ProviderType.BOX)) {
                BoxFolderRecord mutableDirItem = FileRecordMerger.mergeFolderRecord(
                        (BoxFolderRecord) newDocsItem, (BoxFolderRecord) existingItem);

                return mutableDirItem;
            }
        } else if (ItemType.FILE == itemType) {
            // For files the change test also compares item versions, so a new version with the
            // same timestamp still counts as changed.
            boolean isNoChange = true;
            boolean cancelDownload = false;
            /*
             * Check for update in item properties
             */
            if (existingItem.getModifiedTime() < newDocsItem.getModifiedTime()
                    || !existingItem.getName().equals(newDocsItem.getName())
                    || !existingItem.getItemVersion().equals(newDocsItem.getItemVersion())
                    || existingItem.getSecondaryBitmask() != newDocsItem.getSecondaryBitmask()
                    || !existingItem.getParentId().equals(newDocsItem.getParentId())) {
                isNoChange = false;
            }
            /*
             * Check for server id now
             */
            if (isNoChange) {
                BoxFileRecord existingFileItem = (BoxFileRecord) existingItem;
                if (existingFileItem.getServerId().equals(newDocsItem.getServerId()))
                    return null;
            }

            if (!isFileAvailable(existingItem, ProviderType.BOX)) {
                // The stored version is captured before merging, so the version comparison below
                // uses the value that was stored, whatever mergeFileItem does to the records.
                String oldVersion = existingItem.getItemVersion();
                BoxFileRecord mutableFileItem = FileRecordMerger.mergeFileItem(
                        (BoxFileRecord) newDocsItem, (BoxFileRecord) existingItem);
                // A download is cancelled only when the merged record has a positive download id
                // and the version changed. For example, a stored version "3", an incoming version
                // "4" and download id 17 cancel download 17, and the record's download id is then
                // set to -2.
                if (mutableFileItem.getDownloadManagerId() > 0 && !oldVersion.equals(newDocsItem.getItemVersion())) {
                    cancelDownload = true;
                }
                if (cancelDownload) {
                    DocsDownloadManager.getInstance()
                            .cancelDownload(existingItem.getDownloadManagerId());
                    mutableFileItem.setDownloadManagerId(-2l);
                }
                return mutableFileItem;
            }

        }
        // Reached for other item types and when the availability check blocks the merge.
        return null;
    }

    /**
     * Writes each record back by its row id, files first and then directories, each in its own
     * try. Unlike insertItems, the masks are written exactly as the records carry them and no
     * change notification is sent.
     */
    @Override
    public void updateItems(String shareId,
            String rootParentId, Map<ItemType, List<? extends DocsDBItem>> docsItemsMap) {
        if (docsItemsMap != null && docsItemsMap.size() > 0) {

            try {
                List<? extends DocsDBItem> docItemsList = docsItemsMap.get(ItemType.FILE);
                if (docItemsList != null && docItemsList.size() > 0) {
                    Iterator<? extends DocsDBItem> listIterator = docItemsList.iterator();
                    while (listIterator.hasNext()) {
                        DocsDBItem bfileRecord = listIterator.next();
                        ContentValues values = ((BoxFileRecord) bfileRecord).toContentValues();
                        Uri uri = ContentUris.withAppendedId(fileUri,
                                ((BoxFileRecord) bfileRecord).getId());
                        context.getContentResolver().update(uri, values, null, null);
                    }

                }

            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while updating BoxNet Files ");
            }
            try {
                List<? extends DocsDBItem> docItemsList = docsItemsMap.get(ItemType.DIR);
                if (docItemsList != null && docItemsList.size() > 0) {
                    Iterator<? extends DocsDBItem> listIterator = docItemsList.iterator();
                    while (listIterator.hasNext()) {
                        DocsDBItem bDirRecord = listIterator.next();
                        ContentValues values = ((BoxFolderRecord) bDirRecord).toContentValues();
                        Uri uri = ContentUris.withAppendedId(dirUri,
                                ((BoxFolderRecord) bDirRecord).getId());
                        context.getContentResolver().update(uri, values, null, null);
                    }

                }

            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while updating BoxNet Directories ");
            }
        }
    }

    /**
     * The empty root parent id is fine because findItem looks items up by row id only. When no row
     * is found, "0" is returned instead of null.
     */
    public String getItemServerId(Long docsItemDbId, ItemType itemType) {
        DocsDBItem docsItem = findItem(docsItemDbId, itemType, "");
        if (docsItem != null) {
            return docsItem.getServerId();
        }
        return "0";
    }

    /**
     * Looks up a directory by its primary key and reads only the first row. Returns null when
     * there is no row or any error occurs.
     */
    @Override
    public DocsDBItem getDirectoryById(long id) {
        DocsDBItem dirItem = null;
        Cursor dirCursor = null;
        try {
            String queryClause = "_id = ? ";
            String[] values = new String[] {
                Long.toString(id)
            };

            dirCursor = context.getContentResolver().query(dirUri, null, queryClause, values,
                    null);

            if (dirCursor != null && dirCursor.moveToFirst()) {
                dirItem = BoxFolderRecord.fromCursor(dirCursor);
            }

        } catch (CursorIndexOutOfBoundsException ioobe) {
            Logger3.error(TAG, ioobe, "Error retrieving cursor, Index OOB Exception : ");
        } catch (Exception e) {
            Logger3.error(TAG, e, "Error retrieving cursor : ");
        } finally {
            if (dirCursor != null) {
                dirCursor.close();
            }
        }

        return dirItem;
    }

    /*
     * Find Root Item details of share
     */
    public String getRootItemName(String shareName, String rootParentId, String parentId, ItemType itemType) {
        // Returns "" when neither path finds a name.
        String primaryName = "";
        // A nested item is named through the base display-name lookup. The share root is named
        // from its root share record instead, which happens when rootParentId is null, when
        // shareName equals parentId, or when shareName is "0". For example, shareName "0" always
        // takes the root share path.
        if(rootParentId != null && !shareName.equals(parentId) && !shareName.equals("0")){
            primaryName = super.getDisplayName(shareName, itemType, parentId);
        } else{
            RootShareStore docRootStore = new RootShareStore(context);
            DocsRootShare rootShare = docRootStore.getRootShareByIdAndType(parentId, "Box");
            if (rootShare != null) {
                primaryName = rootShare.getName();
            } else {
                Logger3.warn(TAG, "No BOX Root Share Found for rootParentID: " + parentId);
            }
        }
        return primaryName;
    }

    public Pair<String, Integer> getShareNameAndMask(String shareName, String rootParentId, String parentId, ItemType itemType) {
        // Uses the same branch rule as getRootItemName, but returns the name with its secondary
        // bitmask. It returns null instead of "" when no "Box" root share matches parentId.
        if(rootParentId != null && !shareName.equals(parentId) && !shareName.equals("0")){
            return super.getNameAndBitmask(shareName, itemType, parentId);
        }
        RootShareStore docRootStore = new RootShareStore(context);
        DocsRootShare rootShare = docRootStore.getRootShareByIdAndType(parentId, "Box");
        if (rootShare != null) {
            return new Pair<>(rootShare.getName(), rootShare.getSecondaryBitMask());
        }
        Logger3.warn(TAG, "No BOX Root Share Found for rootParentID: " + parentId);
        return null;
    }

    /*
     * Remove downloaded Box files from the device
     */
    public void deleteAllDownloadedFiles(boolean isRemoveData) {
        // Selects every file row whose _downloadMgrID is not -1 and passes each one to the
        // inherited clearCacheDoc. Only calls that return true are counted, and the count is used
        // only for logging.
        int deleteCount = 0;
        Logger3.info(TAG, "Deleting All Downloaded BoxFiles from the device");
        Cursor mCursor = context.getContentResolver().query(fileUri, null /* all columns */,
                "_downloadMgrID != -1", null, null);
        try {
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        BoxFileRecord boxNetFileRecord = BoxFileRecord.fromCursor(mCursor);
                        if (clearCacheDoc(boxNetFileRecord,
                                DocsConstants.DocsSource.BOX)) {
                            deleteCount++;
                        }
                    } while (mCursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            Logger3.error(TAG, ex, "Exception Deleting Box Files from device");
        } finally {
            if (mCursor != null)
                mCursor.close();
        }
        String msg = deleteCount + " BOX files with un sync files removed from the device";
        Logger3.debug(TAG, msg);

    }

    /*
     * Update Last sync time
     */
    public void updateLastSyncedTime(String rootShareId, long currentTime, String itemVersion) {

        // Stores only the lastSyncedTime column, using updateItemValues on the DIR side keyed by
        // rootShareId.
        ContentValues cv = new ContentValues();
        cv.put("lastSyncedTime", currentTime);
        updateItemValues(rootShareId, ItemType.DIR, cv);
    }

    @Override
    public void onSignOut(String shareId) {
        Logger3.info(TAG, "Signing user out of box account: " + shareId);
        deleteShareData(shareId);
        new RootShareStore(context).updateLastSyncedTime(shareId, 0L,
                "Box");
        CredentialsDao.getInstance().deleteEntry(DocsConstants.DocsSource.BOX, shareId);
    }

    /*
     * Delete with share id
     */
    public void deleteShareData(String shareId) {
        // Deletes directory rows and then file rows with a matching _shareId. If the file delete
        // throws after the directories are gone, the catch only logs it, so the cleanup can be
        // partial.
        try {
            String msg = "Deleting directories and files corresponding to the root share with id : "
                    + shareId;
            Logger3.debug(TAG, msg);
            String[] args = new String[] {
                shareId
            };
            int dirsDeleted = context.getContentResolver().delete(dirUri,
                    "_shareId = ? ", args);
            int filesDeleted = context.getContentResolver().delete(fileUri,
                    "_shareId = ? ", args);
            msg = "Data Deleted for Box Share with Id: " + shareId;
            Logger3.debug(TAG, msg);
            Logger3.debug(TAG, "Files deleted: " + filesDeleted + " Dirs deleted: " + dirsDeleted);
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception deleting share data for id " + shareId);
        }
    }

    /*
     * Set of Docs to report
     */
    public List<DocReportEntry> collectDocsToReport(String shareId) {
        // Builds one report entry per matching file row and skips rows whose _locallyCreated is
        // "1". A missing column makes getColumnIndex return -1 and the read throw, and the catch
        // then returns the entries built so far.
        Logger3.verbose(TAG, "Collecting Docs to report");
        List<DocReportEntry> docsToReport = new ArrayList<DocReportEntry>();
        Cursor cursor = null;
        try {
            String queryClause = "_reportingActionTime > ? AND _locallyCreated != ?";
            String[] values = new String[] {
                    shareId, "1"
            };

            cursor = context.getContentResolver().query(fileUri,
                    null /* all columns */, queryClause, values, null);

            if (cursor != null && cursor.moveToFirst()) {
                // The download manager singleton is fetched once, before the loop, and passed to
                // resolveDownloadStatus for every row.
                DocsDownloadManager downloadManager = DocsDownloadManager.getInstance();
                do {
                    // The version is always "1.0" and the source always "Box". The _docId column
                    // is sent as stored.
                    DocReportEntry docToReport = new DocReportEntry();
                    docToReport.setDocId(cursor.getString(cursor.getColumnIndex("_docId")));
                    docToReport.setShareId(cursor.getString(cursor
                            .getColumnIndex("_shareId")));
                    docToReport.setFileName(cursor.getString(cursor.getColumnIndex("_fileName")));
                    long downloadMgrID = cursor.getLong(cursor
                            .getColumnIndex("_downloadMgrID"));
                    // The download status is worked out by the inherited resolveDownloadStatus
                    // from the row's download manager id, and the sync status from its
                    // recentlyAccessedAt time.
                    docToReport.setDownloadStatus(resolveDownloadStatus(downloadManager,docToReport, downloadMgrID));
                    docToReport.setVersion("1.0");
                    long recentlyAccessAt = cursor.getLong(cursor
                            .getColumnIndex("recentlyAccessedAt"));
                    final int syncStatus = resolveSyncStatus(recentlyAccessAt,docToReport);
                    docToReport.setSyncStatus(syncStatus);
                    docToReport.setSource("Box");
                    docsToReport.add(docToReport);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Logger3.error(TAG, ex, "Exception while querying Box Documents for Reporting ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger3.debug(TAG,docsToReport.size() + " Docs collected to report");
        return docsToReport;
    }

    @Override
    public boolean isNameAvailable(String parentId, String name, ItemType itemTypeHint,
            String rootParentId, ItemType rootItemTypeHint) {

        // Defaults to available; only a matching row found by a query sets it to false.
        boolean isAvailable = true;
        String newParentId = parentId;
        // Uses the same top-level rule as listItems: a null parent, or a parent equal to the
        // share's root id, is stored as "0".
        if(parentId == null || parentId.equals(rootParentId)){
            newParentId = "0";
        }

        if(TextUtils.isEmpty(name)){
                Logger3.warn(TAG, "Empty/null name not allowed for Item with type" + itemTypeHint +" at FolderId: "
                        + newParentId + " for Source " + DocsConstants.DocsSource.BOX);
                return false;
        }

        // Lowercasing and trimming, together with LOWER() on the stored column, make the check
        // case-insensitive. For example, " Report.PDF " becomes "report.pdf" and matches a stored
        // "report.pdf".
        String fileName = name.toLowerCase().trim();

        fileName = DocsUtils.joinNameAndExtension(fileName);

        // Names that come out empty, or file names with no extension after joining, are refused
        // before any query runs.
        if(TextUtils.isEmpty(fileName)
            || ItemType.FILE == itemTypeHint && TextUtils.isEmpty(DocsUtils.getFileExtension(fileName))){
            Logger3.warn(TAG, "Empty filename not allowed for Item with type" + itemTypeHint +" at FolderId: "
                        + newParentId + " for Source " + DocsConstants.DocsSource.BOX);
            return false;
         }

        Cursor queryCursor = null;
        try {
            // Only FILE and DIR types run a query. Any other type leaves isAvailable true, so the
            // name is reported as available.
            if (ItemType.FILE == itemTypeHint) {

                String queryClause = "parentFolderId = ? AND LOWER(_fileName) = ? AND _shareId = ? ";

                String[] values = new String[] {
                        newParentId, fileName, rootParentId
                };

                queryCursor = context.getContentResolver().query(fileUri,
                        null /* all columns */, queryClause, values, null);

                if (queryCursor != null && queryCursor.moveToFirst()) {
                    isAvailable = false;
                }

            } else if (ItemType.DIR == itemTypeHint) {
                String queryClause = "parentFolderId = ? AND LOWER(_displayName) = ? AND _shareId = ? ";

                String[] values = new String[] {
                        newParentId, fileName, rootParentId
                };

                queryCursor = context.getContentResolver().query(dirUri,
                        null /* all columns */, queryClause, values, null);

                if (queryCursor != null && queryCursor.moveToFirst()) {
                    isAvailable = false;
                }

            }

        } catch (Exception e) {
            Logger3.error(TAG, e, ItemType.FILE == itemTypeHint
                    ? "Exception while querying for file names "
                    : "Exception while querying for directory names ");
        } finally {
            if (queryCursor != null) {
                queryCursor.close();
            }
        }
        if(isAvailable){
            Logger3.debug(TAG, " Name allowed for Item with type" + itemTypeHint +" at FolderId: " +
                    newParentId + " for Source " + DocsConstants.DocsSource.BOX);
        }
        else{
            Logger3.info(TAG, fileName + " Name already exists for Item with type" + itemTypeHint +" at FolderId: " +
                    newParentId + " for Source " + DocsConstants.DocsSource.BOX);
        }
        return isAvailable;
    }

    /*
     * Find file details
     */
    public DocsDBItem queryFile(String fileId, String rootParentId) {
        // Matches the file by _docId within the given share and reads only the first row. Returns
        // null on no match or any error.
        BoxFileRecord bfileRecord = null;
        Cursor fileCursor =null;
        try {
            String queryClause = "_docId = ? AND _shareId = ? ";

            String[] values = new String[] {
                    fileId,rootParentId
            };

            fileCursor = context.getContentResolver().query(fileUri,
                    null /* all columns */, queryClause, values, null);

            if (fileCursor != null && fileCursor.moveToFirst()) {
                bfileRecord = BoxFileRecord.fromCursor(fileCursor);
            }

        } catch (CursorIndexOutOfBoundsException ioobe) {
            Logger3.error(TAG, ioobe, "Error retrieving cursor, Index OOB Exception : ");
        } catch (Exception e) {
            Logger3.error(TAG, e, "Error retrieving cursor : ");
        } finally {
           if (fileCursor != null) {
               fileCursor.close();
           }
        }
        return bfileRecord;
    }

    @Override
    public DocsDBItem getFileById(long id) {
        // Same pattern as getDirectoryById, but against the file table.
        DocsDBItem fetchedItem = null;
        Cursor fileCursor = null;
        try {
            String queryClause = "_id = ? ";
            String[] values = new String[] {
                Long.toString(id)
            };

            fileCursor = context.getContentResolver().query(fileUri, null, queryClause, values,
                    null);

            if (fileCursor != null && fileCursor.moveToFirst()) {
                fetchedItem = BoxFileRecord.fromCursor(fileCursor);
            }

        } catch (CursorIndexOutOfBoundsException ioobe) {
            Logger3.error(TAG, ioobe, "Error retrieving cursor, Index OOB Exception : ");
        } catch (Exception e) {
            Logger3.error(TAG, e, "Error retrieving cursor : ");
        } finally {
            if (fileCursor != null) {
                fileCursor.close();
            }
        }
        return fetchedItem;
    }

    /*
     * Find Folder details
     */
    public DocsDBItem queryDirectory(String dirId, String rootParentId) {
        // Matches on _folderId within the share, not on the row _id that getDirectoryById uses.
        BoxFolderRecord bDirRecord = null;
        Cursor dirCursor = null;
         try {
            final String queryClause = "_folderId = ? AND _shareId = ? ";

            String[] values = new String[] {
                    dirId, rootParentId
            };

            dirCursor = context.getContentResolver().query(dirUri,
                    null /* all columns */, queryClause, values, null);

            if (dirCursor != null && dirCursor.moveToFirst()) {
                bDirRecord = BoxFolderRecord.fromCursor(dirCursor);
            }

        } catch (CursorIndexOutOfBoundsException ioobe) {
            Logger3.error(TAG, ioobe, "Error retrieving cursor, Index OOB Exception : ");
        } catch (Exception e) {
            Logger3.error(TAG, e, "Error retrieving cursor : ");
        } finally {
           if (dirCursor != null) {
               dirCursor.close();
           }
        }
        return bDirRecord;
    }

    /*
     * Find a file or directory by its server id within a share
     */
    public DocsDBItem getItemByName(String itemId, ItemType itemTypeHint, String parentId) {
        // parentId is passed on as the share id for the query. Types other than FILE and DIR
        // return null.
        if (ItemType.FILE == itemTypeHint) {
            return queryFile(itemId, parentId);
        } else if (ItemType.DIR == itemTypeHint) {
            return queryDirectory(itemId, parentId);
        }
        return null;
    }

    /*
     * Find Item details with ItemType and RowId for a source
     */
    @Override
    public DocsDBItem findItem(long id, ItemType itemTypeHint, String rootParentId) {
        // Only the row id and type are used for the lookup; rootParentId does not narrow it.
        if (ItemType.FILE == itemTypeHint) {
            return getFileById(id);
        } else if (ItemType.DIR == itemTypeHint) {
            return getDirectoryById(id);
        }
        return null;
    }

    @Override
    public void updateAccessLevel(DocsRootShare oldItem, DocsRootShare newItem) {
        // Rows are matched by the old share's record id in the _shareId column of both tables.
        String[] args = new String[] { oldItem.getRecId() };
        String accessLevel = newItem.getShareAccessLevel();
        // The mask is built from 0, not merged with existing values, so each update replaces
        // _settingsBitMask completely. An access level other than VIEW_ONLY or WORK_PLACE_SETTINGS
        // writes 0.
        long bitMask = 0;
        if ("VIEW_ONLY".equals(accessLevel))
            bitMask = BitFlags.addFlagsLong(0L,
                    Share.FLAG_RESTRICT_EXPORT);
        else if ("WORK_PLACE_SETTINGS".equals(accessLevel)) {
            bitMask = BitFlags.addFlagsLong(0L,
                    Share.FLAG_ENFORCE_WORKPLACE_SETTING);
        }
        ContentValues values = new ContentValues();
        values.put("_settingsBitMask", bitMask);
        int updateFilesCount = 0;
        int updateDirCount = 0;
        updateFilesCount = context.getContentResolver().update(fileUri, values, "_shareId = ? ", args);
        updateDirCount = context.getContentResolver().update(dirUri, values, "_shareId = ? ", args);
        Logger3.debug(TAG, "No of files updated for access level : " + updateFilesCount + " No of directories updated for access level : " + updateDirCount);

    }

    // The names of DocsStore for the lookups above.

    @Override
    public List<? extends DocsDBItem> getChildItems(String rootParentId, ItemType typeHint, String folderId,
            int docTypeHint, DocSortField sortKey, String shareId) {
        // Forwards to listAllItems, so directories come before files.
        return listAllItems(rootParentId, typeHint, folderId, docTypeHint, sortKey, shareId);
    }

    @Override
    public List<? extends DocsDBItem> getFilteredChildItems(String parentFolderId, ItemType itemTypeHint, String shareName,
            int docTypeHint, DocSortField sortKey, String shareId, boolean includeFile, boolean includeDir) {
        // Forwards unchanged, so the includeFile and includeDir flags pick which of the two
        // queries run.
        return listItems(parentFolderId, itemTypeHint, shareName, docTypeHint, sortKey, shareId, includeFile, includeDir);
    }

    @Override
    public String getServerId(Long docsItemDbId, ItemType itemType) {
        // Returns "0", not null, when no row matches.
        return getItemServerId(docsItemDbId, itemType);
    }

    @Override
    public String getShareName(String shareName, String rootParentId, String parentId, ItemType itemType) {
        return getRootItemName(shareName, rootParentId, parentId, itemType);
    }

    @Override
    public Pair<String, Integer> getShareInfo(String shareName, String rootParentId, String parentId, ItemType itemType) {
        return getShareNameAndMask(shareName, rootParentId, parentId, itemType);
    }

    @Override
    public DocsDBItem getItem(String itemId, ItemType itemTypeHint, String parentId) {
        return getItemByName(itemId, itemTypeHint, parentId);
    }

    @Override
    public void updateShareAccess(DocsRootShare oldItem, DocsRootShare newItem) {
        updateAccessLevel(oldItem, newItem);
    }

    @Override
    public boolean checkItemExists(String parentId, String name, ItemType itemTypeHint, String rootParentId,
            ItemType rootItemTypeHint) {
        // This is the inverse of isNameAvailable. An empty name, a file name without an extension,
        // or a matching row all count as existing. A query error counts as not existing, because
        // isNameAvailable then returns true.
        return !isNameAvailable(parentId, name, itemTypeHint, rootParentId, rootItemTypeHint);
    }
}
