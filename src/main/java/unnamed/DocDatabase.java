package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

/**
 * The user sync documents store: the UserSyncFiles and UserSyncDirectories tables of the user
 * sync provider, read as UserSyncFile and DocsFolderItem. FileRepository holds the store; these
 * are the names the user sync handlers and operations call it by.
 */
public class DocDatabase extends FileRepository {

    public static final String TAG = "DocDatabase";

    public DocDatabase(Context context) {
        super(context);
    }

    /**
     * Removes the downloaded copies of the user sync files from the device; restricted files stay
     * when the doc policy is respected.
     */
    public void deleteDownloadedFiles(boolean shouldRespectDocPolicy) {
        deleteAllFiles(shouldRespectDocPolicy);
    }

    public boolean updateItem(String itemId, ItemType type, ContentValues values) {
        return updateItemValues(itemId, type, values);
    }

    /** The item with that local id, of the type (a folder for any type but FILE). */
    public DocsDBItem getItem(Long localId, ItemType type, String rootParentId) {
        return findItem(localId, type, rootParentId);
    }

    /** The folder with that local id, or null. */
    public DocsDBItem findItem(Long localId) {
        return getFolderById(localId);
    }

    /** The folder with that local id, or null. */
    public DocsDBItem findItemById(Long localId) {
        return getFolderById(localId);
    }

    /** The file with that local id, or null. */
    public DocsDBItem getItemById(Long localId) {
        return getFileById(localId);
    }

    /** The file with that local id, or null. */
    public DocsDBItem getUserSyncFile(Long localId) {
        return getFileById(localId);
    }

    /** Writes the whole item back to its row. */
    public void saveItem(ItemType type, DocsDBItem item) {
        updateItem(type, item);
    }

    public List<UserSyncFile> getFilesByParent(String parentId) {
        return getFilesInFolder(parentId);
    }

    public List<DocsFolderItem> getFoldersByParent(String parentId) {
        return getSubFolders(parentId);
    }

    /** Deletes the folder with that local id and everything under it. */
    public void deleteFolderById(String localId) {
        deleteFolder(localId);
    }

    /** Deletes the file row with that local id. */
    public boolean deleteItem(String localId) {
        return deleteFileById(localId);
    }

    public boolean deleteDocument(String localId) {
        return deleteFileById(localId);
    }

    /** The file with that local id, or null. */
    public DocsDBItem getItem(String localId) {
        return getFileById(Long.parseLong(localId));
    }
}
