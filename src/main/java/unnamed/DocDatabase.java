package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user sync documents store: the UserSyncFiles and UserSyncDirectories tables of the user
 * sync provider, read as UserSyncFile and DocsFolderItem.
 */
public class DocDatabase extends BaseDocItemStore {

    public static final String TAG = "DocDatabase";

    public static final Map<DocSortField, String> SORT_ORDERS;

    static {
        SORT_ORDERS = new HashMap<DocSortField, String>();
        SORT_ORDERS.put(DocSortField.NAME, "_displayName ASC ");
        SORT_ORDERS.put(DocSortField.MODIFIED_DATE, "localUpdatedAt DESC ");
        SORT_ORDERS.put(DocSortField.LAST_VIEWED, "recentlyAccessedAt DESC ");
        SORT_ORDERS.put(DocSortField.SIZE, "size DESC ");
    }

    public DocDatabase(Context context) {
        this.context = context;
        fileUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.usersync.provider/UserSyncFiles");
        dirUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.usersync.provider/UserSyncDirectories");
    }

    /**
     * Removes the downloaded copies of the user sync files from the device; the rows stay.
     */
    public void deleteDownloadedFiles(boolean shouldRespectDocPolicy) {
        int deleteCount = 0;
        Cursor cursor = context.getContentResolver().query(fileUri, null, "_downloadMgrID != -1", null, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (clearCacheDoc(UserSyncFile.fromCursor(cursor), DocsConstants.DocsSource.USER_SYNC)) {
                        deleteCount++;
                    }
                }
            }
        } catch (Exception ex) {
            Logger3.error(TAG, ex, "Exception deleting user sync files from device");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger3.info(TAG, deleteCount + " user sync files removed from the device");
    }

    @Override
    public DocItem2 findItem(long id, ItemType type, String rootParentId) {
        // Any type other than FILE looks in the folder table.
        if (ItemType.FILE == type) {
            return getFileById(id);
        }
        return getDirectoryById(id);
    }

    @Override
    public DocItem2 getFileById(long id) {
        return queryById(fileUri, id, true);
    }

    @Override
    public DocItem2 getDirectoryById(long id) {
        return queryById(dirUri, id, false);
    }

    private DocItem2 queryById(Uri uri, long id, boolean file) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, "_id = ? ", new String[] {Long.toString(id)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return file ? UserSyncFile.fromCursor(cursor) : DocsFolderItem.fromCursor(cursor);
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Error reading user sync item ", id);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The item with the server id, of the type; null if none.
     */
    @Override
    public DocItem2 getItem(String serverId, ItemType type, String rootParentId) {
        Cursor cursor = null;
        try {
            if (ItemType.FILE == type) {
                cursor = context.getContentResolver().query(fileUri, null, "_docId = ? ", new String[] {serverId}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return UserSyncFile.fromCursor(cursor);
                }
            } else {
                cursor = context.getContentResolver().query(dirUri, null, "_folderId = ? ", new String[] {serverId}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return DocsFolderItem.fromCursor(cursor);
                }
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Error reading user sync item ", serverId);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public String getServerId(Long localId, ItemType type) {
        DocItem2 item = findItem(localId, type, null);
        return item == null ? null : item.getServerId();
    }

    @Override
    public List<? extends DocItem2> getChildItems(String parentId, ItemType type, String userId, int flags,
                                                  DocSortField sortField, String rootFolderId) {
        return getFilteredChildItems(parentId, type, userId, flags, sortField, rootFolderId, true, true);
    }

    @Override
    public List<? extends DocItem2> getFilteredChildItems(String parentId, ItemType type, String userId, int flags,
                                                          DocSortField sortField, String rootFolderId,
                                                          boolean includeFiles, boolean includeDirs) {
        List<DocItem2> items = new ArrayList<DocItem2>();
        String[] selectionArgs = new String[] {parentId};
        String sortOrder = SORT_ORDERS.get(sortField);
        Cursor cursor = null;
        if (includeDirs) {
            try {
                cursor = context.getContentResolver().query(dirUri, null, "parentFolderId = ? ", selectionArgs, sortOrder);
                while (cursor != null && cursor.moveToNext()) {
                    items.add(DocsFolderItem.fromCursor(cursor));
                }
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while querying user sync folders");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (includeFiles) {
            String selection = "parentFolderId = ? ";
            if (flags > 0) {
                selection = DocsUtils.buildDocTypeFilter(selection, flags);
            }
            try {
                cursor = context.getContentResolver().query(fileUri, null, selection, selectionArgs, sortOrder);
                while (cursor != null && cursor.moveToNext()) {
                    items.add(UserSyncFile.fromCursor(cursor));
                }
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while querying user sync files");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return items;
    }

    @Override
    public void insertItems(String parentId, String rootId, Map<ItemType, List<? extends DocItem2>> itemMap) {
        if (itemMap == null) {
            return;
        }
        try {
            List<? extends DocItem2> files = itemMap.get(ItemType.FILE);
            if (files != null) {
                for (DocItem2 file : files) {
                    context.getContentResolver().insert(fileUri, ((UserSyncFile) file).toContentValues());
                }
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while inserting user sync files");
        }
        try {
            List<? extends DocItem2> folders = itemMap.get(ItemType.DIR);
            if (folders != null) {
                for (DocItem2 folder : folders) {
                    context.getContentResolver().insert(dirUri, ((DocsFolderItem) folder).toContentValues());
                }
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while inserting user sync folders");
        }
    }

    @Override
    public void updateItems(String parentId, String rootId, Map<ItemType, List<? extends DocItem2>> itemMap) {
        if (itemMap == null) {
            return;
        }
        try {
            List<? extends DocItem2> files = itemMap.get(ItemType.FILE);
            if (files != null) {
                for (DocItem2 file : files) {
                    updateItemValues(file.getItemId(), ItemType.FILE, ((UserSyncFile) file).toContentValues());
                }
            }
            List<? extends DocItem2> folders = itemMap.get(ItemType.DIR);
            if (folders != null) {
                for (DocItem2 folder : folders) {
                    updateItemValues(folder.getItemId(), ItemType.DIR, ((DocsFolderItem) folder).toContentValues());
                }
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while updating user sync items");
        }
    }

    @Override
    public boolean checkItemExists(String parentFolderId, String displayName, ItemType itemType, String shareId,
                                   ItemType type) {
        Uri uri = ItemType.FILE == itemType ? fileUri : dirUri;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] {"_id"},
                    "parentFolderId = ? AND _displayName = ? ", new String[] {parentFolderId, displayName}, null);
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The user's own files: the root folder "0" is named My Docs, other folders by their row.
     */
    @Override
    public Pair<String, Integer> getShareInfo(String itemId, String userId, String rootId, ItemType type) {
        if ("0".equals(itemId)) {
            return new Pair<String, Integer>(context.getString(StringResourceIds.my_docs), 0);
        }
        return getNameAndBitmask(itemId, type, rootId);
    }

    @Override
    public String getShareName(String itemId, String userId, String rootId, ItemType type) {
        if ("0".equals(itemId)) {
            return context.getString(StringResourceIds.my_docs);
        }
        return getDisplayName(itemId, type, rootId);
    }

    @Override
    public void updateShareAccess(DocsRootShare share, DocsRootShare rootShare) {
        Logger3.warn(TAG, "Share access is not kept for user sync items");
    }

    public boolean updateItem(String itemId, ItemType type, ContentValues values) {
        return updateItemValues(itemId, type, values);
    }
}
