package unnamed;

import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

/**
 * The operations of one docs source on its documents: fetching a folder's content, downloads,
 * uploads and the changes that are synced back to the source.
 */
public interface DocumentUpdater {

    Bundle getShareLink(Long itemId, ItemType itemType, boolean needPublicUrl);

    Bundle fetchContent(String id, ItemType itemType, String parentId, boolean isRoot) throws Exception;

    void downloadDocument(String id, String fileName, boolean shouldOpenOnDownload,
                          DownloadObserver transferListener);

    boolean shouldMakeRequest(String id, ItemType itemType, String parentId, boolean isRoot,
                              boolean isForcedRefresh, DocsConstants.DocsSource source) throws Exception;

    boolean updateFileContents(Long localItemId, String serverItemId, String parentId,
                               SyncCallback callback);

    boolean deleteDocument(Long localItemId, ItemType itemType, String serverItemId, String parentId,
                           SyncCallback callback);

    boolean updateDocument(Long localItemId, ItemType itemType, String newName, String parentId,
                           String rootParentId, SyncCallback callback);

    boolean removeFromFolder(Long localItemId, ItemType itemType, String serverItemId, String parentId,
                             SyncCallback callback);

    boolean moveDocument(Long localItemId, ItemType itemType, Long destinationId,
                         String destinationServerId, String parentId, SyncCallback callback,
                         ItemType destinationType);

    String getDirectoryForSource();

    void addNewFolder(Bundle params);

    long addNewFile(Bundle params);

    boolean uploadFile(String localItemId, String serverItemId, String parentId,
                       TransferListener listener);

    void addToFolder(Bundle params);

    /** True when the document may be written in place. */
    boolean canEditDocument(DocsDBItem docItem);

    /** A local copy of the document to write to, when it can't be edited in place. */
    DocsDBItem createLocalFile(DocsDBItem docItem);
}
