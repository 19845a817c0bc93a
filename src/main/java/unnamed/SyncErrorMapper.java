package unnamed;

import com.zalrenex.maas360.android.control.docstore.usersync.services.UserSyncOperationUtils;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;

import java.util.List;

/**
 * The user sync operation utilities: maps a failed user sync web service answer to the sync error
 * type, by its HTTP status and then by the error codes in its body, and works out folder sizes.
 */
public final class SyncErrorMapper {

    private SyncErrorMapper() {
    }

    public static SyncOperation.ERROR_TYPES parseError(AbstractWebserviceResource resource, long syncId, String tag) {
        return UserSyncOperationUtils.getUserSyncErrorFromResource(resource, syncId, tag);
    }

    /**
     * Sets the folder's size and child counts from its direct children (subfolder sizes as stored)
     * and adds the change in its size to each ancestor up to the root "0". Only the ancestors are
     * written here; the caller saves the folder itself.
     */
    public static DocsFolderItem updateFolderPaging(DocDatabase store, DocsFolderItem folder, int totalCount) {
        List<DocsFolderItem> directories = store.getFoldersByParent(folder.getItemId());
        List<UserSyncFile> files = store.getFilesByParent(folder.getItemId());
        long size = 0;
        for (DocsFolderItem dir : directories) {
            size += dir.getSizeInBytes();
        }
        for (UserSyncFile file : files) {
            size += file.getSizeInBytes();
        }
        long earlierSize = folder.getSizeInBytes();
        folder.setTotalSize(size);
        folder.setDirCount(directories.size());
        folder.setFileCount(files.size());

        DocsFolderItem updated = folder;
        while (!"0".equals(updated.getParentId())) {
            DocsFolderItem parent = (DocsFolderItem) store.getFolderById(Long.parseLong(updated.getParentId()));
            long parentEarlierSize = parent.getSizeInBytes();
            parent.setTotalSize(parentEarlierSize - earlierSize + updated.getSizeInBytes());
            store.saveItem(ItemType.DIR, parent);
            earlierSize = parentEarlierSize;
            updated = parent;
        }
        return folder;
    }
}
