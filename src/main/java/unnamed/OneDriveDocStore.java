/*
 * Keeps a local copy of cloud-drive files and directories in two content-provider tables, one for
 * files and one for directories, with each row tagged by a _shareId. Sync code hands server items
 * to insertItems, insertItem or updateItems, which write them through the ContentResolver. Before
 * inserting, the insert paths look up the root share and OR its access-level flags into each
 * item's restrictions mask. Reads go through lookups by local row id, lookups by server id, and
 * listChildren, which maps top-level requests to parent id "0". Sign-out, share deletion and
 * updateShareAccess act on every row of a share at once in both tables.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * context, fileUri and dirUri are inherited from BaseDocItemStore and set in the constructor;
 * every method here depends on them being set, so an instance is usable only through the Context
 * constructor.
 */
public class OneDriveDocStore extends BaseDocItemStore {

    public static final String LOG_TAG = "CP";

    /**
     * Maps each sort field to an SQL ORDER BY fragment that goes straight to
     * ContentResolver.query. TAG_NAME sorts by localUpdatedAt, the same as MODIFIED_DATE. A sort
     * field with no entry yields null, and a null sort order lets the provider use its default
     * order.
     */
    public static final Map<DocSortField, String> SORT_ORDERS = new HashMap<DocSortField, String>();

    static {
        SORT_ORDERS.put(DocSortField.NAME, "_displayName ASC ");
        SORT_ORDERS.put(DocSortField.MODIFIED_DATE, "localUpdatedAt DESC ");
        SORT_ORDERS.put(DocSortField.LAST_VIEWED, "recentlyAccessedAt DESC ");
        SORT_ORDERS.put(DocSortField.TAG_NAME, "localUpdatedAt DESC ");
        SORT_ORDERS.put(DocSortField.SIZE, "size DESC ");
    }

    /**
     * Looks up a directory by its server folder id within one share, matching _folderId rather
     * than the row _id. It returns the first matching row. It returns null when no row matches,
     * and also when the query throws, because errors are only logged.
     */
    private DocsDBItem findDirectory(String docId, String shareId) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(
                    dirUri,
                    null,
                    "_folderId = ? AND _shareId = ?", new String[] {
                            docId, shareId
                    }, null);

            // moveToFirst is false on an empty cursor, so an unknown folder id falls through to
            // the null return instead of reading a missing row.
            if (c != null && c.moveToFirst()) {
                return DirectoryItem.fromCursor(c);
            }
        } catch (CursorIndexOutOfBoundsException iOOBex) {
            Logger3.error(LOG_TAG, iOOBex, "Error retrieving cursor, Index OOB Exception : ");
        } catch (Exception ex) {
            Logger3.error(LOG_TAG, ex, "Error retrieving cursor : ");
        } finally {
            // The finally block runs after the return value has been built from the cursor, so the
            // cursor is closed on the found, not-found and exception paths alike.
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Same lookup as findDirectory but against the file table, matching _docId. A null result
     * means either no match or a logged query failure; callers cannot tell these apart.
     */
    private DocsDBItem findFile(String docId, String shareId) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(
                    fileUri,
                    null,
                    "_docId = ? AND _shareId = ?",
                    new String[] {
                            docId, shareId
                    }, null);

            if (c != null && c.moveToFirst()) {
                return LocalDocItem.fromCursor(c);
            }
        } catch (CursorIndexOutOfBoundsException iOOBex) {
            Logger3.error(LOG_TAG, iOOBex, "Error retrieving cursor, Index OOB Exception : ");
        } catch (Exception ex) {
            Logger3.error(LOG_TAG, ex, "Error retrieving cursor : ");
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return null;
    }

    /**
     * Any type other than FILE, including null, is treated as a directory. findItem, by contrast,
     * returns null for such types.
     */
    private DocsDBItem getItemById(long itemId, ItemType itemType) {
        if (ItemType.FILE == itemType) {
            return getFileById(itemId);
        }
        return getDirectoryById(itemId);
    }

    /**
     * Wraps the shared static map read-only so callers of this method can't alter the sort order.
     * The wrapper is a view, so later changes made directly to SORT_ORDERS still show through.
     */
    private Map<DocSortField, String> getSortOrders() {
        return Collections.unmodifiableMap(SORT_ORDERS);
    }

    /**
     * Both URIs use the same provider authority and differ only in the table path, OneDriveFiles
     * or OneDriveDirectories. Every query, insert, update and delete in this class goes to one of
     * these two.
     */
    public OneDriveDocStore(Context context) {
        this.context = context;

        fileUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.onedrive.provider/OneDriveFiles");

        dirUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.onedrive.provider/OneDriveDirectories");
    }

    @Override
    public String getItemPath(String oneDrivePath) {
        return OneDriveAuth.resolvePath(oneDrivePath);
    }

    /**
     * Runs three steps, all keyed by value as the share id: it deletes the share's local rows,
     * resets the root share's last-synced time to 0, and then clears the stored auth.
     * deleteShareData swallows its own errors, so the later two steps run even if deletion fails.
     */
    @Override
    public void onSignOut(String value) {
        Logger3.debug(LOG_TAG, "Signing user out of One Drive account: ", value);
        deleteShareData(value);

        RootShareStore rootStore = new RootShareStore(context);
        rootStore.updateLastSyncedTime(value, 0L, "One Drive");

        OneDriveAuth.clearAuth(value);
    }

    @Override
    public void updateItems(String rootParentId, String shareId,
            Map<ItemType, List<? extends DocsDBItem>> items) {
        // A null or empty map is a no-op. A map holding only FILE or only DIR entries updates just
        // that table.
        if (items == null || items.size() <= 0) {
            return;
        }

        // update all files
        try {
            // Files and directories sit in separate try blocks, so an exception among the files
            // still lets the directories update. Within one list, however, an exception skips the
            // remaining items of that list, for example a ClassCastException when an entry is not
            // a LocalDocItem.
            List<? extends DocsDBItem> files = items.get(ItemType.FILE);
            if (files != null && files.size() > 0) {
                for (DocsDBItem oneDriveItem : files)
                {
                    LocalDocItem oneDriveFile = (LocalDocItem) oneDriveItem;
                    ContentValues values = oneDriveFile.toContentValues();
                    oneDriveFile.getItemId();
                    // withAppendedId turns local id 42 into .../OneDriveFiles/42. The update
                    // therefore targets exactly that row and needs no where clause. If the local
                    // id matches no row, nothing changes and no error is raised.
                    Uri rowUri = ContentUris.withAppendedId(fileUri, oneDriveFile.getLocalId());
                    context.getContentResolver().update(rowUri,
                            values, null, null);
                }
                Logger3.info(LOG_TAG, "Update data successful for item id: ", rootParentId,
                        ", no. of items: " + files.size());
            }

        } catch (Exception e) {
            Logger3.error(LOG_TAG, e, "Exception while updating OneDrive Files ");
        }

        // update all directories
        try {
            List<? extends DocsDBItem> dirs = items.get(ItemType.DIR);
            if (dirs != null && dirs.size() > 0) {
                for (DocsDBItem oneDriveItem : dirs) {
                    DirectoryItem oneDriveDir = (DirectoryItem) oneDriveItem;
                    ContentValues values = oneDriveDir.toContentValues();
                    oneDriveDir.getItemId();
                    // Directories are updated by local id in the same way, into the directory
                    // table. Here, too, a local id with no row changes nothing.
                    Uri rowUri = ContentUris.withAppendedId(dirUri, oneDriveDir.getLocalId());

                    context.getContentResolver().update(rowUri,
                            values, null, null);
                }
                Logger3.info(LOG_TAG, "Update data successful for item id: ", rootParentId,
                        ", no. of items: " + dirs.size());
            }
        } catch (Exception e) {
            Logger3.error(LOG_TAG, e, "Exception while updating OneDrive Directories ");
        }
    }

    /**
     * Resolves the local row through getItemById and returns its server id. It returns null when
     * the row is missing or the lookup failed.
     */
    @Override
    public String getServerId(Long itemId, ItemType itemType) {
        DocsDBItem docItem = getItemById(itemId, itemType);

        if (docItem != null)
        {
            return docItem.getServerId();
        }

        return null;
    }

    /**
     * Matches the row's own _id, not the server folder id. This is the counterpart of
     * findDirectory, which searches by _folderId within a share.
     */
    @Override
    public DocsDBItem getDirectoryById(long itemId) {
        Cursor c = null;
        try {
            String[] selectionArgs = {
                Long.toString(itemId)
            };
            c = context.getContentResolver()
                    .query(dirUri, null, "_id = ? ",
                            selectionArgs, null);
            if (c != null && c.moveToFirst()) {
                DocsDBItem item = DirectoryItem.fromCursor(c);
                return item;
            }

        } catch (CursorIndexOutOfBoundsException iOOBex) {
            Logger3.error(LOG_TAG, iOOBex, "Error retrieving cursor, Index OOB Exception : ");
        } catch (Exception ex) {
            Logger3.error(LOG_TAG, ex, "Error retrieving cursor : ");
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return null;
    }

    /**
     * shareId plays no part here; rows are found by local _id alone. Types other than FILE and DIR
     * return null rather than falling back to the directory table.
     */
    @Override
    public DocsDBItem findItem(long localId, ItemType itemType, String shareId) {
        if (ItemType.FILE == itemType)
        {
            return getFileById(localId);
        }
        else if (ItemType.DIR == itemType)
        {
            return getDirectoryById(localId);
        }

        return null;
    }

    /**
     * Looks up by server id within a share. Any non-FILE type, including null, goes to the
     * directory table.
     */
    @Override
    public DocsDBItem getItem(String docId, ItemType itemType, String shareId) {

        if (ItemType.FILE == itemType)
        {
            return findFile(docId, shareId);
        }
        return findDirectory(docId, shareId);
    }

    /**
     * File-table twin of getDirectoryById. It returns the first row whose _id equals localId, or
     * null when there is no such row or the query throws.
     */
    @Override
    public DocsDBItem getFileById(long localId) {
        Cursor c = null;
        try {
            String[] selectionArgs = {
                Long.toString(localId)
            };
            c = context.getContentResolver()
                    .query(fileUri, null, "_id = ? ",
                            selectionArgs, null);
            if (c != null && c.moveToFirst()) {
                DocsDBItem item = LocalDocItem.fromCursor(c);
                return item;
            }

        } catch (CursorIndexOutOfBoundsException iOOBex) {
            Logger3.error(LOG_TAG, iOOBex, "Error retrieving cursor, Index OOB Exception : ");
        } catch (Exception ex) {
            Logger3.error(LOG_TAG, ex, "Error retrieving cursor : ");
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return null;
    }

    /**
     * When a bitmask is given and rootName differs from rootParentId, the base class resolves the
     * name and bitmask. For example, rootName "A" with parent "B" goes that way. Otherwise the
     * root share record is read and returned with the fixed mask value 79. The method returns null
     * when no such share exists. rootName must be non-null whenever rootBitMask is non-null.
     */
    @Override
    public Pair<String, Integer> getShareInfo(String rootName, String rootBitMask,
            String rootParentId, ItemType itemType) {
        if (rootBitMask != null && !rootName.equals(rootParentId)) {
            return super.getNameAndBitmask(rootName, itemType, rootParentId);
        } else {
            RootShareStore store = new RootShareStore(context);

            DocsRootShare rootShare = store.getRootShareByIdAndType(rootParentId,
                    "One Drive");
            if (rootShare != null) {
                return new Pair<String, Integer>(rootShare.getName(), 79);
            } else {
                Logger3.warning(LOG_TAG, "No One Drive Share Found for rootParentID: ",
                        rootParentId);
            }
        }

        return null;
    }

    /**
     * Overwrites, rather than ORs, _settingsBitMask on every file and directory row of the old
     * share. VIEW_ONLY stores only the restrict-export flag, WORK_PLACE_SETTINGS stores only the
     * workplace flag, and any other level stores 0, clearing both. Rows are matched by the old
     * share's record id. There is no try block, so provider errors reach the caller.
     */
    @Override
    public void updateShareAccess(DocsRootShare oldShare, DocsRootShare newShare) {

        String shareId = oldShare.getRecId();
        String newAccessLevel = newShare.getShareAccessLevel();
        // Starting from 0 means a change from VIEW_ONLY to WORK_PLACE_SETTINGS drops the export
        // flag instead of keeping both.
        long newAccessVal = 0;
        if ("VIEW_ONLY".equals(newAccessLevel)) {
            newAccessVal = BitFlags.addFlagsLong(newAccessVal, Share.FLAG_RESTRICT_EXPORT);
        } else if ("WORK_PLACE_SETTINGS".equals(newAccessLevel)) {
            newAccessVal = BitFlags.addFlagsLong(newAccessVal,
                    Share.FLAG_ENFORCE_WORKPLACE_SETTING);
        }
        String whereClause = "_shareId = ? ";
        String[] selectionArgs = {
                shareId
        };

        ContentValues contentVals = new ContentValues();
        contentVals.put("_settingsBitMask", newAccessVal);

        int filesRowsUpdated = context.getContentResolver().update(
                fileUri,
                contentVals, whereClause,
                selectionArgs);

        int dirRowsUpdated = context.getContentResolver().update(
                dirUri,
                contentVals, whereClause,
                selectionArgs);

        Logger3.info(LOG_TAG,
                "No of files updated for access level : " + filesRowsUpdated,
                " No of directories updated for access level : " + dirRowsUpdated);

    }

    /**
     * Writes nothing when the root share for rootParentId is missing, because each item's mask is
     * adjusted from that share's access level. Each item is inserted as a new row; no existing row
     * is looked up or replaced.
     */
    @Override
    public void insertItems(String itemId, String rootParentId,
            Map<ItemType, List<? extends DocsDBItem>> items) {
        if ((items == null || items.size() <= 0)) {
            return;
        }

        RootShareStore store = new RootShareStore(context);
        DocsRootShare rootShare = store.getRootShareByIdAndType(rootParentId, "One Drive");

        if (rootShare == null) {
            Logger3.debug(LOG_TAG, "Root Share not found while inserting data. RootParentId: ",
                    rootParentId);
            return;
        }

        String newAccessLevel = rootShare.getShareAccessLevel();

        // insert all files
        try {
            List<? extends DocsDBItem> files = items.get(ItemType.FILE);
            if (files != null && files.size() > 0) {
                for (DocsDBItem oneDriveItem : files) // iterate through files and add them to cp
                {
                    LocalDocItem oneDriveFile = (LocalDocItem) oneDriveItem;

                    // Flags are ORed into the item's existing mask, so restrictions the item
                    // already carries are kept. For example, an item mask with some bit set plus
                    // VIEW_ONLY keeps that bit and gains FLAG_RESTRICT_EXPORT. setRestrictionsMask
                    // changes the caller's item object itself, not a copy, before it is written.
                    long currSetting = oneDriveFile.getRestrictionsMask();
                    if ("VIEW_ONLY".equals(newAccessLevel)) {
                        currSetting = BitFlags.addFlagsLong(currSetting, Share.FLAG_RESTRICT_EXPORT);
                    } else if ("WORK_PLACE_SETTINGS"
                            .equals(
                                    newAccessLevel)) {
                        currSetting = BitFlags.addFlagsLong(currSetting,
                                Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                    }
                    oneDriveFile.setRestrictionsMask(currSetting);

                    ContentValues values = oneDriveFile.toContentValues();
                    context.getContentResolver().insert(fileUri, values);
                }
                Logger3.info(LOG_TAG, "Put data successful for item id: ", itemId,
                        ", no. of items: " + files.size());
            }

        } catch (Exception e) {
            Logger3.error(LOG_TAG, e, "Exception while inserting OneDrive Files");
        }

        // insert all directories
        try {
            // Directories get the same access-level flagging in their own try block. A failure
            // among the files therefore does not stop directory inserts.
            List<? extends DocsDBItem> dirs = items.get(ItemType.DIR);
            if (dirs != null && dirs.size() > 0) {
                for (DocsDBItem oneDriveItem : dirs) {
                    DirectoryItem oneDriveDir = (DirectoryItem) oneDriveItem;

                    long currSetting = oneDriveDir.getRestrictionsMask();
                    if ("VIEW_ONLY".equals(newAccessLevel)) {
                        currSetting = BitFlags.addFlagsLong(currSetting, Share.FLAG_RESTRICT_EXPORT);
                    } else if ("WORK_PLACE_SETTINGS".equals(
                            newAccessLevel)) {
                        currSetting = BitFlags.addFlagsLong(currSetting,
                                Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                    }
                    oneDriveDir.setRestrictionsMask(currSetting);

                    ContentValues values = oneDriveDir.toContentValues();
                    context.getContentResolver().insert(dirUri, values);
                }
                Logger3.info(LOG_TAG, "Put data successful for item id: " + itemId
                        + ", no. of items: "
                        + dirs.size());
            }
        } catch (Exception e) {
            Logger3.error(LOG_TAG, e, "Exception while inserting OneDrive Directories");
        }

    }

    /**
     * Returns a merged item only when the local copy looks stale and the availability check for it
     * returns false; otherwise it returns null. A directory is stale when the remote modified time
     * is later (local 100, remote 200 qualifies) or when the parent or name differ. The local
     * parent id and name must be non-null, since equals is called on them.
     */
    @Override
    public DocsDBItem updateItem(DocsDBItem localFile, DocsDBItem remoteFile, ItemType itemType) {
        if (ItemType.DIR == itemType)
        {
            if (localFile.getModifiedTime() < remoteFile.getModifiedTime()
                    || !localFile.getParentId().equals(remoteFile.getParentId())
                    || !localFile.getName().equals(remoteFile.getName())) {

                if (!isDirectoryAvailable(localFile, ProviderType.ONE_DRIVE))
                {
                    return ItemMerger.mergeDirectories((DirectoryItem) remoteFile,
                            (DirectoryItem) localFile);
                }

            }
        }
        else if (ItemType.FILE == itemType)
        {
            // For files, a changed URL counts as a change, while a changed name is not checked.
            // The other triggers are a later remote time and a different parent.
            boolean isSameUrl = DocsUtils
                    .equalsNullAsEmpty(localFile.getUrl(), remoteFile.getUrl());

            if (localFile.getModifiedTime() < remoteFile.getModifiedTime()
                    || !isSameUrl
                    || !localFile.getParentId().equals(remoteFile.getParentId())) {
                if (!isFileAvailable(localFile, ProviderType.ONE_DRIVE))
                {
                    return ItemMerger.mergeFiles((LocalDocItem) remoteFile, (LocalDocItem) localFile);
                }
            }
        }
        return null;
    }

    /**
     * A null parent, or a parent equal to rootName, means the top level. That level is stored as
     * parent id "0", the same sentinel listChildren uses, before the base-class check runs.
     * rootType is not consulted.
     */
    @Override
    public boolean isNameAvailable(String parentId, String name, ItemType itemType, String rootName,
            ItemType rootType) {
        boolean isRoot = (parentId == null || parentId.equals(rootName));
        String adjParentId = isRoot ? "0" : parentId;
        return super.isNameAvailable(adjParentId, name, itemType, DocsConstants.DocsSource.ONE_DRIVE);
    }

    /**
     * Uses the same branching as getShareInfo, but returns "" rather than null when no share
     * is found.
     */
    @Override
    public String getShareName(String rootName, String rootBitMask, String rootParentId,
            ItemType itemType) {
        if (rootBitMask != null && !rootName.equals(rootParentId)) {
            return super.getDisplayName(rootName, itemType, rootParentId);
        } else {
            RootShareStore store = new RootShareStore(context);

            DocsRootShare rootShare = store.getRootShareByIdAndType(rootParentId,
                    "One Drive");
            if (rootShare != null)
            {
                return rootShare.getName();
            }
            else
            {
                Logger3.warning(LOG_TAG, "No One Drive Share Found for rootParentID: ",
                        rootParentId);
            }
        }

        return "";
    }

    /**
     * Removes every directory row and then every file row with the given _shareId. Any exception
     * is logged and swallowed, so onSignOut carries on with its remaining steps either way.
     */
    public void deleteShareData(String shareId) {
        try {
            String whereClause = "_shareId = ? ";
            String[] selectionArgs = {
                    shareId
            };
            int dirDeleted = context.getContentResolver().delete(dirUri,
                    whereClause,
                    selectionArgs);

            int fileDeleted = context.getContentResolver().delete(fileUri,
                    whereClause,
                    selectionArgs);

            Logger3.info(LOG_TAG, "Data Deleted for One drive Share with Id: ", shareId);

            Logger3.info(LOG_TAG, "No. of Files deleted: " + fileDeleted,
                    " No. of Dirs deleted: "
                            + dirDeleted);
        } catch (Exception ex) {
            Logger3.error(LOG_TAG, ex, "Exception deleting share data for id ", shareId);
        }
    }

    /**
     * Directories are queried and added first, then files, so the result holds all directories
     * before all files. Each part follows the SORT_ORDERS fragment for sortField. itemType and
     * rootName play no part, and rootParentId must be non-null.
     */
    @Override
    public List<? extends DocsDBItem> listChildren(String rootParentId, ItemType itemType,
            String rootName, int docsType, DocSortField sortField, String currentShareId,
            boolean showFiles, boolean showDirs) {

        List<DocsDBItem> result = new ArrayList<DocsDBItem>();

        Cursor c = null;

        // Top-level children are stored with parent id "0". So when rootParentId and
        // currentShareId are both "S1", the query becomes parentFolderId = "0" and _shareId =
        // "S1".
        String rootParent = rootParentId.equals(currentShareId) ? "0"
                : rootParentId;

        // Check if directory contents need to be fetched
        if (showDirs) {
            try {
                String selection = "parentFolderId = ? AND _shareId = ?";
                String[] selectionArgs = {
                        rootParent, currentShareId
                };

                // A failed directory query is logged, and the method still goes on to query files.
                // The result then holds whatever directories were read before the failure.
                c = context.getContentResolver()
                        .query(dirUri,
                                null,
                                selection, selectionArgs,
                                getSortOrders().get(sortField));
                if (c != null && c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        DirectoryItem dir = DirectoryItem.fromCursor(c);
                        result.add(dir);

                        c.moveToNext();
                    }
                }
            } catch (Exception ex) {
                Logger3.error(LOG_TAG, ex, "Exception while querying OneDriveDirectories ");
            } finally {
                if (c != null) {
                    c.close();
                    c = null;
                }
            }
        }

        // Check if file contents need to be fetched
        if (showFiles) {
            try {
                String whereClause = "parentFolderId = ? AND _shareId = ?";
                String[] selectionArgs = {
                        rootParent, currentShareId
                };

                // A docsType above 0 narrows the where clause through
                // DocsUtils.buildDocTypeFilter; 0 or a negative value returns all files. The same
                // two selection args are passed either way, so the built selection must keep
                // exactly two placeholders.
                if (docsType > 0) {

                    String selection = DocsUtils.buildDocTypeFilter(
                            whereClause,
                            docsType);

                    c = context.getContentResolver()
                            .query(fileUri, null,
                                    selection, selectionArgs,
                                    getSortOrders().get(sortField));
                } else {
                    c = context.getContentResolver()
                            .query(fileUri, null,
                                    whereClause,
                                    selectionArgs,
                                    getSortOrders().get(sortField));
                }
                if (c != null && c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        LocalDocItem file = LocalDocItem.fromCursor(c);
                        result.add(file);

                        c.moveToNext();
                    }
                }
            } catch (Exception ex) {
                Logger3.error(LOG_TAG, ex, "Exception while querying OneDriveFiles ");
            } finally {
                if (c != null) {
                    c.close();
                    c = null;
                }
            }
        }

        return result;
    }

    /**
     * Same as getFilteredChildItems with both directories and files shown.
     */
    @Override
    public List<? extends DocsDBItem> getChildItems(String rootParentId, ItemType itemType,
            String rootName, int docsType, DocSortField sortField, String currentShareId) {

        return listChildren(rootParentId, itemType, rootName, docsType, sortField, currentShareId,
                true,
                true);
    }

    /**
     * Inserts one item and returns its new local row id. It returns -1 when the share lookup
     * fails, when the insert throws or returns null, or when the type is neither FILE nor DIR. The
     * share is found through DocsShareStore by name, using the item's root parent id.
     */
    public long insertItem(DocsDBItem item, ItemType itemType) {
        Uri result = null;

        DocsShareStore store = new DocsShareStore(context);

        DocsRootShare rootShare = store.getShareByNameAndType(item.getRootParentId(), "One Drive");
        if (rootShare == null) {
            Logger3.info(LOG_TAG, "Root Share not found while inserting item. RootParentId: ", item.getRootParentId());
            return -1l;
        }
        String newAccessLevel = rootShare.getShareAccessLevel();

        // inserting file
        if (itemType == ItemType.FILE) {
            // Same OR-into-existing-mask rule as insertItems, so flags already on the item
            // survive. The caller's item is changed in place before being written.
            try {
                long self = ((LocalDocItem) item).getRestrictionsMask();
                if ("VIEW_ONLY".equals(newAccessLevel)) {
                    self = BitFlags.addFlagsLong(self, Share.FLAG_RESTRICT_EXPORT);
                } else if ("WORK_PLACE_SETTINGS".equals(
                        newAccessLevel)) {
                    self = BitFlags.addFlagsLong(self, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                }
                ((LocalDocItem) item).setRestrictionsMask(self);

                ContentValues contentValues = (((LocalDocItem) item).toContentValues());
                result = context.getContentResolver()
                        .insert(fileUri, contentValues);
            } catch (Exception ex) {
                Logger3.error(LOG_TAG, ex, "Exception while inserting One drive File");
            }
        }

        // inserting directory
        if (itemType == ItemType.DIR) {
            try {
                long self = ((DirectoryItem) item).getRestrictionsMask();
                if ("VIEW_ONLY".equals(newAccessLevel)) {
                    self = BitFlags.addFlagsLong(self, Share.FLAG_RESTRICT_EXPORT);
                } else if ("WORK_PLACE_SETTINGS".equals(
                        newAccessLevel)) {
                    self = BitFlags.addFlagsLong(self, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
                }
                ((DirectoryItem) item).setRestrictionsMask(self);

                ContentValues contentValues = ((DirectoryItem) item).toContentValues();
                result = context.getContentResolver()
                        .insert(dirUri, contentValues);
            } catch (Exception ex) {
                Logger3.error(LOG_TAG, ex,
                        "Exception while inserting One drive Directory");
            }
        }

        // result stays null if the insert threw, returned null, or the type matched neither
        // branch.
        if (result == null) {
            return -1l;
        }

        long itemId = -1;

        try {
            itemId = Long.valueOf(result.getPathSegments().get(1));

            if (itemId <= 0) {
                Logger3.warning(LOG_TAG, "New doc insert failed");
            } else {
                Logger3.info(LOG_TAG, "New doc insert successful ");
            }
        } catch (NumberFormatException nfe) {
            Logger3.warning(LOG_TAG, "Inserting request failed");
        }

        Logger3.info(LOG_TAG, "Inserted item with id: " + itemId);

        return itemId;
    }

    @Override
    public String sanitizeFileName(String fileName) {
        // Each character among : * | ? < > " \ / # % ~ becomes one underscore, so "a/b#c.txt"
        // turns into "a_b_c.txt" and the length stays the same. A null fileName makes matcher
        // throw.
        Pattern extPattern = Pattern.compile("[:\\*\\|\\?<>\"\\\\/#%~]");
        Matcher m = extPattern.matcher(fileName);
        return m.replaceAll("_");
    }

    /**
     * Delegates to the inherited deleteDirectory with the root name and parent id. Any exception
     * is logged and not rethrown.
     */
    public void clearShare(String rootName, String rootParentId) {
        try {
            deleteDirectory(rootName, rootParentId);
        } catch (Exception ex) {
            Logger3.error(LOG_TAG, ex);
        }

    }

    /**
     * Builds one report entry per file row whose _reportingActionTime exceeds the value bound from
     * rootParentId and whose _locallyCreated is not "1". Locally created files are therefore left
     * out. Status fields come from the row's download id and recentlyAccessedAt.
     */
    public List<DocReportEntry> collectDocsToReport(String rootParentId) {
        Logger3.verbose(LOG_TAG, "Collecting Docs to report");

        List<DocReportEntry> docs = new ArrayList<DocReportEntry>();

        String[] selectionArgs = {
                rootParentId, "1"
        };
        Cursor c = null;

        try {
            c = context.getContentResolver().query(
                    fileUri,
                    null,
                    "_reportingActionTime > ? AND _locallyCreated != ?",
                    selectionArgs, null);
            if (c != null && c.moveToFirst()) {
                // The download manager singleton is fetched once per call, only when there are
                // rows, and shared by every entry's status lookup.
                DownloadManager downloadManager = DownloadManager.getInstance();
                do {
                    DocReportEntry entry = new DocReportEntry();

                    String docId = c.getString(c.getColumnIndex("_docId"));

                    entry.setDocId(docId);
                    entry.setShareId(c.getString(c.getColumnIndex("_shareId")));
                    entry.setFileName(c.getString(c.getColumnIndex("_fileName")));
                    // A missing column makes getColumnIndex return -1, so reading it throws. The
                    // catch below then stops collecting, keeping the entries gathered so far.
                    entry.setDownloadStatus(resolveDownloadStatus(downloadManager, entry, c
                            .getLong(c.getColumnIndex("_downloadMgrID"))));
                    entry.setAppVersion("1.0");
                    entry.setSyncStatus(resolveSyncStatus(
                            c.getLong(c.getColumnIndex("recentlyAccessedAt")),
                            entry));
                    entry.setSourceName("One Drive");

                    docs.add(entry);

                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            Logger3.error(LOG_TAG, ex, "Exception while querying One Drive Documents for Reporting ");
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }

        Logger3.info(LOG_TAG, docs.size() + " Docs collected to report");
        return docs;
    }

    /**
     * Visits every file row whose _downloadMgrID is not -1 and passes it to clearCacheDoc. The
     * logged count is the number of rows for which clearCacheDoc returned true. The wipe flag
     * plays no part. The query runs before the try, so a failure there reaches the caller instead
     * of being logged.
     */
    public void removeDownloadedFiles(boolean wipe) {
        Logger3.debug(LOG_TAG, "Deleting all downloaded one drive files from the device");
        int filesWithDueSync = 0;

        Cursor c = context.getContentResolver().query(
                fileUri,
                null,
                "_downloadMgrID != -1", null,
                null);

        try {
            if (c != null && c.moveToFirst()) {
                do {
                    LocalDocItem clientFile = LocalDocItem.fromCursor(c);

                    if (clearCacheDoc(clientFile, DocsConstants.DocsSource.ONE_DRIVE)) {
                        filesWithDueSync++;
                    }
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            Logger3.error(LOG_TAG, ex, "Exception Deleting OneDrive Files from device");
        } finally {
            if (c != null) {
                c.close();
            }
            c = null;

            Logger3.info(LOG_TAG, filesWithDueSync + " One Drive files with un sync files removed"
                    + " from the device");
        }
    }

    /**
     * Exact negation of isNameAvailable, so it shares that method's top-level mapping to parent id
     * "0".
     */
    @Override
    public boolean checkItemExists(String parentId, String name, ItemType itemType, String rootName,
            ItemType rootType) {
        return !isNameAvailable(parentId, name, itemType, rootName, rootType);
    }

    /**
     * Passes the show flags straight to listChildren. Turning both flags off returns an empty list
     * without running any query.
     */
    @Override
    public List<? extends DocsDBItem> getFilteredChildItems(String rootParentId, ItemType itemType, String rootName,
            int docsType, DocSortField sortField, String currentShareId, boolean showFiles, boolean showDirs) {
        return listChildren(rootParentId, itemType, rootName, docsType, sortField, currentShareId, showFiles, showDirs);
    }
}
