/*
 * Keeps on-device documents as file rows and folder rows in a content provider, reached through
 * the two content URIs set in the constructor. It answers the document-store calls by querying,
 * inserting, updating and deleting those rows with the context's ContentResolver. Listing methods
 * turn each cursor row into a LocalDocFile or LocalDocsFolder and close the cursor in a finally
 * block. Folder deletion walks the tree through listFiles and listSubfolders, recursing into each
 * subfolder before removing the folder's own row. Errors are mostly logged and swallowed, so
 * callers see -1, null, false or a short or empty list instead of an exception.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalDocsRepository extends BaseDocItemStore {
    public static final String TAG = "iF";
    /**
     * Maps each sort field to the ORDER BY text handed to the provider. A field with no entry, or
     * null, gives a null sort order, which leaves row order to the provider.
     */
    public static final Map<DocSortField, String> SORT_ORDERS;

    static {
        SORT_ORDERS = new HashMap<>();
        SORT_ORDERS.put(DocSortField.NAME, "_displayName ASC ");
        SORT_ORDERS.put(DocSortField.MODIFIED_DATE, "localUpdatedAt DESC ");
        SORT_ORDERS.put(DocSortField.LAST_VIEWED, "recentlyAccessedAt DESC ");
        SORT_ORDERS.put(DocSortField.SIZE, "size DESC ");
    }

    /**
     * Returns a read-only view over SORT_ORDERS on each call, so lookups cannot alter the shared
     * static map through it.
     */
    private Map<DocSortField, String> sortOrders() {
        return Collections.unmodifiableMap(SORT_ORDERS);
    }

    /**
     * fileUri addresses the provider's file table and dirUri its folder table. Every other method
     * uses one of the two.
     */
    public LocalDocsRepository(Context context) {
        this.context = context;
        fileUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.localdocs.provider/LocalDocsFiles");
        dirUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.localdocs.provider/LocalDocsDirs");
    }

    @Override
    public void updateShareAccess(DocsRootShare oldShare, DocsRootShare newShare) {
        // Only a warning is logged; no row is read or changed.
        Logger3.logWarning(TAG, "Update item restriction details not supported for Local Docs");
    }

    @Override
    public void clearDownloadedFile(long itemId, String fileName, String userAccountId, String itemPath, Boolean isPinned) {

    }

    /**
     * Inserts one row and returns its new id parsed from the returned URI. It returns -1 when the
     * type is neither FILE nor DIR, when the cast or insert throws (for example an item whose
     * class does not match the type), or when the provider returns null. For example, a returned
     * URI ending in LocalDocsFiles/42 has path segments [LocalDocsFiles, 42], so segment 1 gives
     * 42.
     */
    public long insertItem(DocsDBItem item, ItemType type) {
        Uri uri = null;
        long id = -1;
        if (type == ItemType.FILE) {
            try {
                ContentValues values = ((LocalDocFile) item).toContentValues();
                uri = context.getContentResolver().insert(fileUri, values);
            } catch (Exception e) {
                Logger3.logError(TAG, e, "Exception while inserting Box File");
            }
        }
        if (type == ItemType.DIR) {
            try {
                ContentValues values = ((LocalDocsFolder) item).toContentValues();
                uri = context.getContentResolver().insert(dirUri, values);
            } catch (Exception e) {
                Logger3.logError(TAG, e, "Exception while inserting LocalDocs Directory");
            }
        }
        if (uri == null) {
            return id;
        }
        try {
            // A non-numeric segment throws before id is reassigned, so id stays -1. An id of 0 or
            // less is logged as a failure but still returned.
            id = Long.valueOf(uri.getPathSegments().get(1));
            if (id > 0) {
                Logger3.logDebug(TAG, "New doc insert successful ");
            } else {
                Logger3.logWarning(TAG, "New doc insert failed");
            }
        } catch (NumberFormatException e) {
            Logger3.logWarning(TAG, "Inserting request failed");
        }
        return id;
    }

    // Succeeds only when every file deletion and every subfolder deletion succeeded.
    public boolean deleteFolder(String itemId) {
        try {
            // Both flags start true, so a folder with no files or no subfolders still reports
            // success when its row is deleted.
            boolean filesDeleted = true;
            // Files are removed first, then subfolders, then the folder's own row. listFiles
            // returns an empty list when its query fails, so that case is treated as a folder
            // without files.
            List<LocalDocFile> allLocalFiles = listFiles(itemId);
            if (allLocalFiles != null && allLocalFiles.size() > 0) {
                for (LocalDocFile localDocFile : allLocalFiles) {
                    // &= does not short-circuit, so every remaining file is still deleted after
                    // one fails. A single false keeps the flag false; for example, results true,
                    // false, true give false.
                    filesDeleted &= deleteFileById(localDocFile.getItemId());
                }
                Logger3.logDebug(TAG, "Deleted " + allLocalFiles.size(), " files from folderId : ", itemId);
            } else {
                Logger3.logDebug(TAG, "No files to deleted from folderId : ", itemId);
            }
            boolean foldersDeleted = true;
            List<LocalDocsFolder> allLocalDocsFolders = listSubfolders(itemId);
            if (allLocalDocsFolders != null && allLocalDocsFolders.size() > 0) {
                for (LocalDocsFolder localDocsFolder : allLocalDocsFolders) {
                    // Recursion goes depth-first, so each subfolder empties its own files and
                    // subfolders before its row is removed. Each level of nesting adds one stack
                    // frame.
                    foldersDeleted &= deleteFolder(localDocsFolder.getItemId());
                }
                Logger3.logDebug(TAG, "Deleted " + allLocalDocsFolders.size(), " folders from folderId : ", itemId);
            } else {
                Logger3.logDebug(TAG, "No folders to delete from folderId : ", itemId);
            }
            // The folder's row is deleted whatever the two flags hold, and the count returned by
            // the provider does not affect the result.
            context.getContentResolver().delete(dirUri, "_id = ? ", new String[]{itemId});
            return filesDeleted && foldersDeleted;
        } catch (Exception e) {
            Logger3.logException(TAG, e);
            return false;
        }
    }

    /**
     * Returns every file row whose parentFolderId equals the given id, in provider order. The list
     * is never null; it is empty or cut short when the query throws, since the error is only
     * logged.
     */
    public List<LocalDocFile> listFiles(String sourceFolderId) {

        List<LocalDocFile> fileList = new ArrayList<LocalDocFile>();
        Cursor cursor = null;
        try {
            String selection = "parentFolderId = ? ";
            String[] selectionArgs = new String[]{sourceFolderId};
            cursor = context.getContentResolver().query(fileUri, null, selection, selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LocalDocFile file = LocalDocFile.fromCursor(cursor);
                    fileList.add(file);
                }
            }
        } catch (Exception e) {
            Logger3.logError(TAG, e, "Exception while querying Local Docs files ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileList;
    }

    /**
     * Same as listFiles but over the folder table. It returns direct subfolders only, never null,
     * and is empty or partial on error.
     */
    public List<LocalDocsFolder> listSubfolders(String sourceFolderId) {

        List<LocalDocsFolder> subFolderList = new ArrayList<LocalDocsFolder>();
        Cursor cursor = null;
        try {
            String selection = "parentFolderId = ? ";
            String[] selectionArgs = new String[]{sourceFolderId};
            cursor = context.getContentResolver().query(dirUri, null, selection, selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LocalDocsFolder folder = LocalDocsFolder.fromCursor(cursor);
                    subFolderList.add(folder);
                }
            }
        } catch (Exception e) {
            Logger3.logError(TAG, e, "Exception while querying local docs directories ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return subFolderList;
    }

    @Override
    public void insertItems(String rootId, String folderId, Map<ItemType, List<? extends DocsDBItem>> itemMap) {
        // Files and folders are inserted in separate try blocks, so a failure in the file list
        // does not stop the folder list. Within one list, a failure skips the remaining items.
        // Insert results are not checked, and rootId and folderId take no part.
        if (itemMap != null && itemMap.size() > 0) {
            try {
                // The unchecked cast is not verified here. An element of another class fails at
                // the cast below with a ClassCastException, which the catch logs.
                List<LocalDocFile> fileList = (List<LocalDocFile>) itemMap.get(ItemType.FILE);
                if (fileList != null && fileList.size() > 0) {
                    for (DocsDBItem file : fileList) {
                        ContentValues values = ((LocalDocFile) file).toContentValues();
                        context.getContentResolver().insert(fileUri, values);
                    }
                }
            } catch (Exception e) {
                Logger3.logError(TAG, e, "Exception while inserting Local Docs Files");
            }
            try {
                List<LocalDocsFolder> folderList = (List<LocalDocsFolder>) itemMap.get(ItemType.DIR);
                if (folderList != null && folderList.size() > 0) {
                    for (DocsDBItem folder : folderList) {
                        ContentValues values = ((LocalDocsFolder) folder).toContentValues();
                        context.getContentResolver().insert(dirUri, values);
                    }
                }
            } catch (Exception e) {
                Logger3.logError(TAG, e, "Exception while inserting Local Docs Directories");
            }
        }
    }

    @Override
    public List<? extends DocsDBItem> getChildItems(String rootId, ItemType type, String folderId, int flags, DocSortField sortField, String userId) {
        // Lists folders and then files under the same parent, leaving neither group out.
        return getFilteredChildItems(rootId, type, folderId, flags, sortField, userId, true, true);
    }

    /**
     * Builds one list with folders first and files after, each group sorted on its own by
     * sortField. A NAME sort therefore gives A-Z folders followed by A-Z files. The parent id is
     * rootId, or userId when rootId is null; type and folderId are not used. A query error is
     * logged and the items read so far are kept.
     */
    @Override
    public List<? extends DocsDBItem> getFilteredChildItems(String rootId, ItemType type, String folderId, int flags, DocSortField sortField, String userId, boolean includeFiles, boolean includeSubfolders) {
        List<DocsDBItem> docMetaList = new ArrayList<DocsDBItem>();
        // One cursor variable serves both queries. The first finally closes it before the file
        // query reassigns it.
        Cursor cursor = null;
        if (includeSubfolders) {
            String sourceFolderId = (rootId != null) ? rootId : userId;
            String selection = "parentFolderId = ? ";
            String[] selectionArgs = new String[]{sourceFolderId};
            String sortOrder = sortOrders().get(sortField);
            try {
                cursor = context.getContentResolver().query(dirUri, null, selection, selectionArgs, sortOrder);
                // moveToFirst guards the do-while, so an empty cursor adds nothing.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        DocsDBItem docItem = LocalDocsFolder.fromCursor(cursor);
                        docMetaList.add(docItem);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger3.logError(TAG, e, "Exception while querying Local Docs Dirs ");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (includeFiles) {
            String sourceFolderId = (rootId != null) ? rootId : userId;
            String selection = "parentFolderId = ? ";
            String[] selectionArgs = new String[]{sourceFolderId};
            String sortOrder = sortOrders().get(sortField);
            try {
                // A positive flags value narrows only the file query, through
                // DocsUtils.buildDocTypeFilter. Folders are never filtered by type, and zero or
                // negative flags list every file.
                if (flags > 0) {
                    selection = DocsUtils.buildDocTypeFilter(selection, flags);
                    cursor = context.getContentResolver().query(fileUri, null, selection, selectionArgs, sortOrder);
                } else {
                    cursor = context.getContentResolver().query(fileUri, null, selection, selectionArgs, sortOrder);
                }
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        DocsDBItem doc = LocalDocFile.fromCursor(cursor);
                        docMetaList.add(doc);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger3.logError(TAG, e, "Exception while querying Local Docs Files ");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return docMetaList;
    }

    /**
     * rootId must hold a decimal row id: Long.parseLong throws NumberFormatException for null or
     * non-numeric text, and that exception is not caught here. itemId is passed on, but findItem
     * does not read it.
     */
    @Override
    public DocsDBItem getItem(String rootId, ItemType type, String itemId) {
        // Callers (DocumentActions.markFavourite) pass the item's id, which here is the row _id.
        return findItem(Long.parseLong(rootId), type, itemId);
    }

    /**
     * Any type other than FILE, including null, is looked up in the folder table.
     */
    @Override
    public DocsDBItem findItem(long id, ItemType type, String itemId) {
        if (ItemType.FILE == type) {
            return getFileById(id);
        } else {
            return getDirectoryById(id);
        }
    }

    /**
     * Returns the file row with this _id, or null when none matches or the query throws. Only the
     * first row is read.
     */
    @Override
    public DocsDBItem getFileById(long id) {
        Cursor cursor = null;
        DocsDBItem item = null;
        try {
            cursor = context.getContentResolver().query(fileUri, null, "_id = ? ", new String[]{Long.toString(id)}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    item = LocalDocFile.fromCursor(cursor);
                }
            }
        } catch (CursorIndexOutOfBoundsException e) {
            Logger3.logError(TAG, e, "Error retrieving cursor, Index OOB Exception : ");
        } catch (Exception e) {
            Logger3.logError(TAG, e, "Error retrieving cursor : ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Same lookup as getFileById, but over the folder table.
     */
    @Override
    public DocsDBItem getDirectoryById(long id) {
        Cursor cursor = null;
        DocsDBItem item = null;
        try {
            cursor = context.getContentResolver().query(dirUri, null, "_id = ? ", new String[]{Long.toString(id)}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    item = LocalDocsFolder.fromCursor(cursor);
                }
            }
        } catch (CursorIndexOutOfBoundsException e) {
            Logger3.logError(TAG, e, "Error retrieving cursor, Index OOB Exception : ");
        } catch (Exception e) {
            Logger3.logError(TAG, e, "Error retrieving cursor : ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }


    /**
     * Forwards to the four-argument overload with userId, rootId, type and the local-docs source;
     * itemId and itemType are dropped.
     */
    @Override
    public boolean isNameAvailable(String userId, String rootId, ItemType type, String itemId, ItemType itemType) {
        return isNameAvailable(userId, rootId, type, DocsConstants.DocsSource.LOCAL_DOCS);
    }

    /**
     * Inverts the five-argument isNameAvailable, which passes only its first three arguments on.
     * parentFolderId, displayName and itemType therefore arrive as the userId, rootId and type of
     * the four-argument check, and shareId and type are not used.
     */
    @Override
    public boolean checkItemExists(String parentFolderId, String displayName, ItemType itemType, String shareId,
            ItemType type) {
        return !isNameAvailable(parentFolderId, displayName, itemType, shareId, type);
    }

    /**
     * Stamps recentlyAccessedAt with the current epoch milliseconds. That is the column the
     * LAST_VIEWED sort orders descending, so the item just opened comes first in that sort.
     */
    @Override
    public void markAccessed(String itemId, ItemType type) {
        ContentValues values = new ContentValues();
        values.put("recentlyAccessedAt", System.currentTimeMillis());
        updateItemValues(itemId, type, values);
    }

    @Override
    public String getServerId(Long localId, ItemType type) {
        // Local docs live only on the device, so, like their items, they have no server id.
        return "0";
    }

    /**
     * Returns null for every id, so callers must accept a null path.
     */
    @Override
    public String getItemPath(String itemId) {
        return null;
    }

    /**
     * Rewrites each given file and folder row from its ContentValues; userId and rootId are not
     * used. As in insertItems, files and folders have separate try blocks, so an error ends only
     * the list it occurs in. Update counts are not checked, so an item with no matching row
     * changes nothing and raises no error.
     */
    @Override
    public void updateItems(String userId, String rootId, Map<ItemType, List<? extends DocsDBItem>> itemMap) {
        if (itemMap != null && itemMap.size() > 0) {
            try {
                List<LocalDocFile> fileList = (List<LocalDocFile>) itemMap.get(ItemType.FILE);
                if (fileList != null && fileList.size() > 0) {
                    for (LocalDocFile file : fileList) {
                        ContentValues values = file.toContentValues();
                        file.getItemId();
                        // The row is addressed by its item id appended to the URI, e.g.
                        // ".../LocalDocsFiles/42", so no selection is passed.
                        Uri uri = ContentUris.withAppendedId(fileUri, file.itemId);
                        context.getContentResolver().update(uri, values, null, null);
                    }
                }
            } catch (Exception e) {
                Logger3.logError(TAG, e, "Exception while updating Local Docs Files ");
            }
            try {
                List<LocalDocsFolder> folderList = (List<LocalDocsFolder>) itemMap.get(ItemType.DIR);
                if (folderList != null && folderList.size() > 0) {
                    for (LocalDocsFolder folder : folderList) {
                        ContentValues values = folder.toContentValues();
                        folder.getItemId();
                        // The row is addressed by its item id appended to the URI, so no selection is
                        // passed.
                        Uri uri = ContentUris.withAppendedId(dirUri, folder.itemId);
                        context.getContentResolver().update(uri, values, null, null);
                    }
                }
            } catch (Exception e) {
                Logger3.logError(TAG, e, "Exception while updating Local Docs Directories ");
            }
        }
    }

    /**
     * Source id "0", the value getServerId returns for every item, yields the localized local-docs
     * label with bitmask 0. Any other id, null included, is resolved by the superclass. userId is
     * not used.
     */
    @Override
    public Pair<String, Integer> getShareInfo(String sourceId, String userId, String rootId, ItemType type) {
        if ("0".equals(sourceId)) {
            return new Pair<String, Integer>(context.getString(StringResourceIds.local_docs), 0);
        } else {
            return super.getNameAndBitmask(sourceId, type, rootId);
        }
    }

    /**
     * Same split as getShareInfo, but returns only the name.
     */
    @Override
    public String getShareName(String sourceId, String userId, String rootId, ItemType type) {
        if ("0".equals(sourceId)) {
            return context.getString(StringResourceIds.local_docs);
        } else {
            return super.getDisplayName(sourceId, type, rootId);
        }
    }
}
