/*
 * Carries out one queued move of a file or folder from the local database to the server. The
 * constructor reads the move payload and looks up the source item and destination folder locally;
 * isSyncOperationValid then rejects moves whose items have no real server id yet. sync sends the
 * move request and, on success, records the destination as the item's parent and clears
 * tempParentId; revertOperation instead restores the parent saved in tempParentId. A destination
 * id of "0" means the root folder, whose server id comes from the source item itself.
 */
package unnamed;

import android.content.ContentValues;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.MoveFileItem;

// Used to sync moves of UserSyncFiles and folders.
public class MoveFileSyncOperation implements SyncOperationHandler {
    public static final String TAG = "Pc0";

    /**
     * Queued operation; its payload, item type and id drive everything below.
     */
    public SyncOperation syncOperation;

    public MaaS360DocsApplication application;

    /**
     * Supplies both the request preparer and the docs API used in sync.
     */
    public WebServiceContext moveService;
    public DocDatabase dataStore;
    /**
     * Payload holding the source item id and destination folder id as strings.
     */
    public DocumentChangeParams item;

    public ItemType itemType;
    public DocsFolderItem destinationFolder;
    public DocsDBItem sourceItem;

    public MoveFileSyncOperation(SyncOperation syncOperation) {
        this.syncOperation = syncOperation;
        application = MaaS360DocsApplication.getInstance();
        moveService = application.getWebServicesManager();
        dataStore = new DocDatabase(application);
        // The payload must be a DocumentChangeParams or this cast throws.
        item = (DocumentChangeParams) this.syncOperation.getPayload();

        itemType = this.syncOperation.getItemType();

        // Both ids are parsed with Long.valueOf, so a non-numeric id throws NumberFormatException
        // here; for the root id "0" this lookup is made but its result is never used.
        destinationFolder = (DocsFolderItem) dataStore.findItemById(Long.valueOf(item.getDestinationFolderId()));
        sourceItem = dataStore.findItem(
                Long.valueOf(item.getSourceItemId()), itemType,
                "0");
    }

    @Override
    public boolean isSyncOperationValid() {
        // The server can only move an item it knows, so a missing source or one still carrying a
        // temporary file name makes the operation invalid.
        if (sourceItem == null
                || DocsUtils.isTempFileName(sourceItem.getServerId())) {
            return false;
        } else if (!"0".equals(item.getDestinationFolderId())
                && (destinationFolder == null || DocsUtils
                        .isTempFileName(destinationFolder.getServerId()))) {
            // A non-root destination must exist locally and be synced; with destination "0" this
            // check is skipped even when destinationFolder is null.
            return false;
        }
        return true;
    }

    @Override
    public boolean revertOperation() {
        Logger3
                .debug(TAG, "Reverting move operation");
        // With no source item there is nothing to restore, so the revert counts as done.
        if (sourceItem == null) {
            return true;
        }
        Logger3
                .debug(TAG,
                        "Reverting move operation for : "
                                + sourceItem.getDisplayName());
        ContentValues contentValues = new ContentValues();
        // The item goes back under the parent saved in tempParentId, and that saved value is then
        // cleared.
        contentValues.put("parentFolderId",
                sourceItem.getTempParentId());
        contentValues.put("tempParentId",
                "");
        return dataStore.updateItem(
                sourceItem.getItemId(), itemType, contentValues);
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
        AppPreferenceStore preferenceStore = application.getDaoService().getPreferences();
        String billingID = null;
        try {
            billingID = SdkManager.getUserInfo()
                    .getBillingId();
        } catch (ConfigException e) {
            // A missing SDK activation becomes an Error, so it escapes callers that catch only
            // exceptions.
            throw new IllegalAccessError("Move user sync file attempt when SDK not activated");
        }
        String userName = preferenceStore
                .getDecryptedString("docs.webservice.user.id");
        String destinationId = null;
        // For the root, the item's own root folder server id is used; the cast depends on
        // itemType, DIR meaning a folder and anything else a user sync file.
        if ("0".equals(item.getDestinationFolderId())) {
            if (itemType == ItemType.DIR) {
                destinationId = ((DocsFolderItem) sourceItem).getRootFolderServerId();
            } else {
                destinationId = ((UserSyncFile) sourceItem).getRootFolderServerId();
            }
        } else {
            destinationId = destinationFolder.getServerId();
        }
        // Without a server-side destination no request is sent and the operation fails as UNKNOWN.
        if (destinationId == null) {
            Logger3.debug(TAG,
                    "Destination id is null for :" + sourceItem.getServerId()
                            + " : " + sourceItem.getDisplayName());
            errorType = SyncOperation.ERROR_TYPES.UNKNOWN;
            return errorType;
        }
        // The item type's string form tells the server what kind of item is moving.
        MoveFileItem fileToSend = new MoveFileItem(sourceItem.getServerId(),
                destinationId, itemType.toString());
        fileToSend.setBillingId(billingID);
        fileToSend.setUserId(userName);

        // The request is prepared first and then sent; the response object replaces the request.
        MoveFileItem moveFileItem = (MoveFileItem) moveService
                .getRequestPreparer().prepare(fileToSend);
        moveFileItem = moveService.getDocsApi().moveItem(moveFileItem);
        // Success needs both a response and its success flag; a null response takes the failure
        // path.
        if (moveFileItem != null && moveFileItem.isRequestSuccessful()) {
            Logger3
                    .debug(TAG,
                            "Move operation successful for :"
                                    + moveFileItem.getFileItemId() + " to "
                                    + moveFileItem.getNewParentId());
            ContentValues contentValues = new ContentValues();
            // Folders and files get the same update: the local destination id (for example "0" for
            // root) becomes the parent and tempParentId is cleared.
            if (itemType == ItemType.DIR) {
                contentValues.put(
                        "parentFolderId",
                        item.getDestinationFolderId());
                contentValues.put(
                        "tempParentId",
                        "");
            } else {
                contentValues.put(
                        "parentFolderId",
                        item.getDestinationFolderId());
                contentValues.put(
                        "tempParentId",
                        "");
            }
            // The update result is not checked, so the returned NONE reflects only the server
            // call.
            dataStore.updateItem(
                    sourceItem.getItemId(), itemType, contentValues);
        } else {
            Logger3
                    .error(TAG,
                            "Failed to move "
                                    + sourceItem.getServerId()
                                    + " to "
                                    + destinationId
                                    + ". Error code : "
                                    + (moveFileItem == null ? "Resource is null "
                                            : moveFileItem.getErrorCode())
                                    + " Mark it Failed.");
            // The error type is derived from the response, which may be null here.
            errorType = SyncErrorMapper.parseError(moveFileItem,
                    syncOperation.getId(), TAG);
        }
        return errorType;
    }

    @Override
    public void disconnect() {
    }
}
