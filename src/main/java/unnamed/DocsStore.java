package unnamed;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.util.List;
import java.util.Map;

/**
 * The local store of one docs source: its files and folders as DocsDBItem, looked up by local or
 * server id, listed, inserted and updated after a sync.
 */
public interface DocsStore {
    Uri asContentUri(Uri uri);
    boolean checkItemExists(String parentFolderId, String displayName, ItemType itemType, String shareId, ItemType type);
    boolean clearCacheDoc(DocsDBItem docItem, DocsConstants.DocsSource docsSource);
    void deleteItems(Map<ItemType, List<String>> items, String shareId);
    /** Deletes the local items of one share; a store that keeps no per-share items has nothing to delete. */
    default void deleteShareData(String shareId) {
    }
    DocsDBItem findItem(long itemId, ItemType itemtype, String rootParentId);
    /** Deletes the file's row (by its local id) with deleteItems. */
    default void deleteDocument(DocsDBItem item) {
        deleteItems(java.util.Collections.singletonMap(ItemType.FILE,
                java.util.Collections.singletonList(Long.toString(item.getLocalId()))), item.getRootParentId());
    }
    List<? extends DocsDBItem> getChildItems(String serverId, ItemType type, String searchTerm, int docTypeId, DocSortField sortField, String rootFolderId);
    DocsDBItem getDirectoryById(long localId);
    default DocsDBItem getDirectoryDetails(long dirId) {
        return getDirectoryById(dirId);
    }
    DocsDBItem getFileById(long id);
    default DocsDBItem getFileDetails(long id) {
        return getFileById(id);
    }
    List<? extends DocsDBItem> getFilteredChildItems(String serverId, ItemType type, String searchTerm, int docTypeId, DocSortField sortField, String rootFolderId, boolean includeFiles, boolean includeDirs);
    default DocsDBItem getFolderById(long id) {
        return getDirectoryById(id);
    }
    DocsDBItem getItem(String serverId, ItemType type, String searchTerm);
    default DocsDBItem getItemByServerId(String serverId, ItemType itemType, String shareId) {
        return getItem(serverId, itemType, shareId);
    }
    String getItemPath(String documentId);
    default Pair<String, Integer> getRootShareInfo(String id, String rootParentId, String parentId, ItemType rootParentType) {
        return getShareInfo(id, rootParentId, parentId, rootParentType);
    }
    default String getRootShareName(String id, String rootParentId, String parentId, ItemType rootParentType) {
        return getShareName(id, rootParentId, parentId, rootParentType);
    }
    String getServerId(Long localId, ItemType itemType);
    default String getServerIdByLocalId(Long localId, ItemType type) {
        return getServerId(localId, type);
    }
    Pair<String, Integer> getShareInfo(String localId, String displayName, String primaryRootSribeId, ItemType itemType);
    String getShareName(String localFolderId, String displayName, String primaryRootSribeId, ItemType itemType);
    void insertItems(String serverId, String sha, Map<ItemType, List<? extends DocsDBItem>> docItems);
    default List<? extends DocsDBItem> listChildrenDefault(String rootParentId, ItemType dir, String shareId, int maxItem, DocSortField sortField, String userId) {
        return getChildItems(rootParentId, dir, shareId, maxItem, sortField, userId);
    }
    void markAccessed(String itemId, ItemType itemType);
    void onSignOut(String emailId);
    default DocsDBItem queryItem(String serverId, ItemType type, String userId) {
        return getItem(serverId, type, userId);
    }
    String sanitizeFileName(String name);
    boolean toggleFavourite(DocsDBItem item);
    default void updateAccessLevel(DocsRootShare existingShare, DocsRootShare latestShare) {
        updateShareAccess(existingShare, latestShare);
    }
    DocsDBItem updateItem(DocsDBItem userItem, DocsDBItem entry, ItemType type);
    boolean updateItemValues(String itemId, ItemType type, ContentValues values);
    void updateItems(String serverId, String sha, Map<ItemType, List<? extends DocsDBItem>> docItems);
    void updateShareAccess(DocsRootShare share, DocsRootShare rootShare);

    // The names other callers use for the same lookups and updates.

    default DocsDBItem getUpdatedItem(DocsDBItem existingItem, DocsDBItem serverItem, ItemType type) {
        return updateItem(existingItem, serverItem, type);
    }

    default boolean updateValues(String itemId, ItemType type, ContentValues values) {
        return updateItemValues(itemId, type, values);
    }

    default void recordNavigation(String itemId, ItemType itemType) {
        markAccessed(itemId, itemType);
    }

    default void onAccessLevelChanged(DocsRootShare existingShare, DocsRootShare latestShare) {
        updateShareAccess(existingShare, latestShare);
    }

    default DocsDBItem findByServerId(String serverId, ItemType itemType, String shareId) {
        return getItemByServerId(serverId, itemType, shareId);
    }

    default DocsDBItem getFileItem(Long localId) {
        return getFileById(localId);
    }

    default DocsDBItem getFolderItem(Long localId) {
        return getFolderById(localId);
    }

    default String getFolderTitle(String id, String rootParentId, String parentId, ItemType rootParentType) {
        return getRootShareName(id, rootParentId, parentId, rootParentType);
    }

    /** True when no item of that name and type is under the folder yet. */
    default boolean isNameAvailable(String parentFolderId, String displayName, ItemType itemType, String shareId, ItemType type) {
        return !checkItemExists(parentFolderId, displayName, itemType, shareId, type);
    }

    /** The children of a folder as list rows. */
    default List<DocsListItem> queryDocuments(String serverId, ItemType type, String searchTerm, int docTypeId, DocSortField sortField,
            String rootFolderId, boolean includeFiles, boolean includeDirs) {
        List<? extends DocsDBItem> items = getFilteredChildItems(serverId, type, searchTerm, docTypeId, sortField, rootFolderId,
                includeFiles, includeDirs);
        return items == null ? null : ItemGrouper.getInstance().toUiItems(new java.util.ArrayList<DocsDBItem>(items));
    }

    // The listing calls under the names other stores give them.

    default List<? extends DocsDBItem> listChildren(String parentId, ItemType itemType, String searchTerm, int docTypeId,
            DocSortField sortField, String shareId, boolean includeFiles, boolean includeDirs) {
        return getFilteredChildItems(parentId, itemType, searchTerm, docTypeId, sortField, shareId, includeFiles, includeDirs);
    }

    default List<? extends DocsDBItem> queryItems(String folderId, ItemType parentFolderType, String searchTerm, int docTypeId,
            DocSortField sortField, String shareId, boolean includeFiles, boolean includeDirs) {
        return getFilteredChildItems(folderId, parentFolderType, searchTerm, docTypeId, sortField, shareId, includeFiles,
                includeDirs);
    }

    default List<? extends DocsDBItem> listItems(String dirId, ItemType parentFolderType, String searchTerm, int docTypeId,
            DocSortField sortField, String shareId) {
        return getChildItems(dirId, parentFolderType, searchTerm, docTypeId, sortField, shareId);
    }

    // The lookups under the names DocumentDatabase gives them.

    default DocsDBItem findDirectoryById(long localId) {
        return getDirectoryById(localId);
    }

    default DocsDBItem findFileById(long localId) {
        return getFileById(localId);
    }

    default DocsDBItem findItemByServerId(String serverId, ItemType type, String shareId) {
        return getItemByServerId(serverId, type, shareId);
    }

    /** The e-mail address of the account the share with that root parent id is opened with: the activated user's. */
    default String getEmailAddress(String rootParentId) {
        return SdkManager.getInstance().getEmailAddress();
    }

    default String getServerIdForItem(Long localId, ItemType type) {
        return getServerId(localId, type);
    }

    /** Whether an item of that name and type may be created or moved under the folder. */
    default boolean isOperationAllowed(String parentFolderId, String displayName, ItemType itemType, String shareId,
            ItemType type) {
        return isNameAvailable(parentFolderId, displayName, itemType, shareId, type);
    }
}
