/*
 * Handles one queued folder-update sync operation. It resolves the local folder record from the
 * payload, checks that the folder can be synced, and sends the folder's current name and parent to
 * the server. On revert it restores the payload's folder name locally. isSyncOperationValid must
 * run before sync, because it stores the server id that the request sends.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.SyncOperation.ERROR_TYPES;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.UpdateFolder;

/**
 * Sync Operation for Folder.
 */
public class UpdateFolderSyncOperation implements SyncOperationHandler {
    public static final String TAG = MoveFileSyncOperation.class.getSimpleName();
    public SyncOperation operation;
    public UpdateFolderPayload operationItem;
    public DocsFolderItem syncItem;
    public String serverId;
    public MaaS360DocsApplication docsApplication;
    public DocDatabase itemStore;
    public WebServiceContext webServiceFactory;

    /**
     * The folder is looked up once here; a missing record leaves syncItem null, and each later
     * method checks for that.
     */
    public UpdateFolderSyncOperation(final SyncOperation operation){
        this.operation = operation;
        docsApplication = MaaS360DocsApplication.getInstance();
        itemStore = new DocDatabase(docsApplication);
        webServiceFactory = docsApplication.getWebServicesManager();

        // The payload must be an UpdateFolderPayload, or this cast throws ClassCastException.
        operationItem = (UpdateFolderPayload) this.operation.getPayload();
        syncItem = (DocsFolderItem) itemStore.findItem(Long.valueOf(operationItem.getRepositoryId()));
    }

    /**
     * Not required for folder sync operation.
     */
    @Override
    public void disconnect() {}

    /**
     * Checks that the folder is known and stores its server id.
     */
    @Override
    public boolean isSyncOperationValid() {
        if (syncItem == null) {
            return false;
        }
        // Side effect: serverId is set here and later read by sync.
        serverId = syncItem.getServerId();
        // A server id that DocsUtils reports as a temporary name makes the operation invalid.
        return !DocsUtils.isTempFileName(serverId);
    }

    /**
     * Revert Operation.
     */
    @Override
    public boolean revertOperation() {
        if (syncItem == null) {
            // With no local record there is nothing to restore, so revert counts as successful.
            return true;
        }

        //restore the previous display name
        ContentValues cv = new ContentValues();
        // Writes the payload's folder name back as the display name; the result is whatever
        // updateItemValues reports.
        cv.put("_displayName", operationItem.getFolderName());
        return itemStore.updateItemValues(syncItem.getItemId(), operation.getItemType(), cv);
    }

    /**
     * Sends the folder update to the server.
     */
    @Override
    public ERROR_TYPES sync() {
        Logger3.info(TAG, "webservice call to update a user Sync Folder.");

        ERROR_TYPES result = ERROR_TYPES.NONE;
        AppPreferenceStore prefs = docsApplication.getDaoService().getSettings();
        String billingId = "";
        String userName = "";
        try {
            // User info is read before any other check, so an unactivated SDK makes every call
            // fail, even when there is no folder record.
            billingId = SdkManager.getUserInfo().getBillingId();
            userName = SdkManager.getUserInfo().getUsername();
        } catch (ConfigException e) {
            // The checked ConfigException becomes an IllegalAccessError, which escapes sync
            // instead of being mapped to an error type.
            throw new IllegalAccessError("User sync folder update attempt when SDK not activated");
        }
        String userId = prefs.getString("docs.webservice.user.id");
        ItemTransformer itemTransformer = docsApplication.getWebServicesManager().getItemTransformer();
        // A missing folder record ends the call with NONE, and no request is sent.
        if(syncItem == null){
            return result;
        }

        String parentServerId = "";
        String parentItemId = operationItem.getParentId();
        // An empty parent id or "0" leaves parentServerId as the empty string; any other id must
        // resolve to a known folder, or the result is UNKNOWN.
        if(!TextUtils.isEmpty(parentItemId) && !parentItemId.equals("0")){
            DocsFolderItem parentItem = (DocsFolderItem) itemStore.findItem(Long.valueOf(parentItemId));
            if(parentItem == null){ // Unknown action. Don't sync.
                return ERROR_TYPES.UNKNOWN;
            }
            parentServerId = parentItem.getServerId();
        }

        // The third argument is always the empty string. The name comes from the local record, and
        // the parent comes from the payload's parent id.
        UpdateFolder request =
                new UpdateFolder(serverId,
                        syncItem.getId(),
                        "",
                        billingId,
                        userId,
                        userName,
                        syncItem.getDisplayName(),
                        parentServerId);
        // The transformer is applied before execution, and its result is cast back to
        // UpdateFolder.
        UpdateFolder transformedRequest = (UpdateFolder) itemTransformer.transform(request);
        AbstractWebserviceResource updateFolderResponse = this.webServiceFactory.getWebServices().execute(transformedRequest);

        if (updateFolderResponse == null || !updateFolderResponse.isRequestSuccessful()) {
            Logger3.info(TAG, "webservice call to update a user Sync Folder failed : "
                    + (updateFolderResponse != null ? updateFolderResponse.getHttpStatusCode() : "no response"));
            // A null or unsuccessful response is mapped to an error type through SyncErrorMapper,
            // using the operation id. The log above shows the HTTP status or "no response".
            return SyncErrorMapper.parseError(updateFolderResponse, operation.getId(),
                    TAG);
        }
        Logger3.info(TAG, "webservice call to update a user Sync Folder successful.");

        return result;
    }
}
