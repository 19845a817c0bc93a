/*
 * Carries out one queued move sync operation: it asks the server to move a file or folder into
 * another folder, then records the new parent locally. The constructor loads the item to move and
 * the destination folder from the local ids in the MoveOperationPayload. isSyncOperationValid
 * checks that both already have server ids, and sync builds the PUT request from them. A
 * destination local id of "0" means the root, which is resolved through the item's stored server
 * root parent id. revertOperation puts the item's tempParentId back as its parent.
 */
package com.zalrenex.maas360.android.control.docstore.usersync.connection;

import android.content.ContentValues;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.UserSyncDBHelper;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesManager;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesResourceManager;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.userprofile.IUserProfileDao;
import com.zalrenex.maas360.android.control.docstore.usersync.dao.UserSyncDirDao;
import com.zalrenex.maas360.android.control.docstore.usersync.dao.UserSyncFileDao;
import com.zalrenex.maas360.android.control.docstore.usersync.services.UserSyncOperationUtils;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.payload.MoveOperationPayload;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.WebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.MoveFileItem;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import java.io.IOException;

public class UserSyncMoveConnection implements ISyncConnection {

    private SyncOperation syncOperation;

    private MaaS360DocsApplication docsApplication;
    
    private IWebservicesManager webServiceManager;

    private UserSyncDBHelper userSyncDBHelper;

    private UserSyncDirDao destinationDir;

    private IDocsDBItem docToMoveItem;

    /**
     * Converted from the operation's item type by name. It decides which DAO class is used for the
     * root parent id and which table is updated.
     */
    DOCUMENT_TYPE itemType;

    private MoveOperationPayload payload;

    private static final String loggerName = UserSyncMoveConnection.class.getSimpleName();

    public UserSyncMoveConnection(SyncOperation syncOperation) {
        this.syncOperation = syncOperation;
        this.docsApplication = MaaS360DocsApplication.getApplication();
        this.webServiceManager = docsApplication.getWebservicesManager();
        this.userSyncDBHelper = new UserSyncDBHelper(docsApplication);
        
        payload = (MoveOperationPayload) syncOperation.getOperationPayload();
        itemType = DOCUMENT_TYPE.valueOf(syncOperation.getItemType().name());
        // Loaded even when the destination is "0". In that case validation and sync do not consult
        // destinationDir.
        destinationDir = (UserSyncDirDao) userSyncDBHelper.getDirByLocalId(Long.valueOf(payload.getDestinationLocalId()));
        docToMoveItem = userSyncDBHelper.getItemDetailsByItemId(Long.valueOf(payload.getFileToMoveLocalId()), itemType, "0");
    }

    @Override
    public boolean isSyncOperationValid() {
        boolean operationValid = true;
        // The operation is invalid if the item row is missing or still has a temporary server id,
        // or if a non-root destination is missing or temporary. For example, a synced item moved
        // to destination "0" passes whatever destinationDir holds.
        if ((docToMoveItem == null || DocStoreCommonUtils.isTemporaryId(docToMoveItem.getServerId()))
                || (!"0".equals(payload.getDestinationLocalId()) && 
                    (destinationDir == null || DocStoreCommonUtils.isTemporaryId(destinationDir.getServerId())))) {
            operationValid = false;
        }
        return operationValid;
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES error = SyncOperation.ERROR_TYPES.NONE;
        IUserProfileDao userProfileDao = this.docsApplication.getDaoService().getUserProfileDao();
        String billingId;
        try {
            billingId = MaaS360SDK.getContext().getBillingId();
        } catch (MaaS360SDKNotActivatedException e) {
            // Missing SDK activation is thrown as an Error, so it leaves sync instead of becoming
            // an error type.
            throw new IllegalAccessError("Move user sync file attempt when SDK not activated");
        }
        String userId = userProfileDao.getValue("docs.webservice.user.id");
        String destinationId;
        // For a root destination the server id comes from the item's own root parent id, read
        // through the DAO class that matches itemType. Any type other than DIR is cast to
        // UserSyncFileDao.
        if ("0".equals(payload.getDestinationLocalId())) {
            if (itemType == DOCUMENT_TYPE.DIR) {
                destinationId = ((UserSyncDirDao)docToMoveItem).getServerRootParentId();
            } else {
                destinationId = ((UserSyncFileDao)docToMoveItem).getServerRootParentId();
            }
        } else {
            destinationId = destinationDir.getServerId();
        }

        // With no server destination to send, the operation ends with UNKNOWN before any request
        // is made.
        if (destinationId == null) {
            Maas360Logger.i(loggerName, "Destination id is null for :" + docToMoveItem.getServerId() + " : " + docToMoveItem.getDisplayName());
            error = SyncOperation.ERROR_TYPES.UNKNOWN;
            return error;
        }

        // The request carries the item's server id, the resolved destination server id and the
        // string form of the type.
        MoveFileItem moveFileItem = new MoveFileItem(docToMoveItem.getServerId(), destinationId, itemType.toString());
        moveFileItem.setBillingId(billingId);
        moveFileItem.setUserId(userId);        
        
        // Attach device auth to the request
        IWebservicesResourceManager<WebserviceResource> webServicesResourceManager = this.webServiceManager.getWebServicesResourceManager();
        // resourceWithDeviceAuth returns the resource to send, so its result replaces the local
        // reference.
        moveFileItem = (MoveFileItem) webServicesResourceManager.resourceWithDeviceAuth(moveFileItem);
        
        // Sent as a synchronous PUT. A null or unsuccessful response goes to the error branch.
        MoveFileItem resource = webServiceManager.getSynchronousWebService().put(moveFileItem);
        if (null != resource && resource.isRequestSuccessful()) {
            Maas360Logger.i(loggerName, "Move operation successful for :" + resource.getFileItemId() + " to " + resource.getNewParentId());
            ContentValues values = new ContentValues();
            // Both branches write the same two columns: the destination local id becomes
            // parentFolderId and tempParentId is emptied, so the row no longer holds a pending
            // parent.
            if(itemType == DOCUMENT_TYPE.DIR) {
                values.put("parentFolderId", payload.getDestinationLocalId());
                values.put("tempParentId", "");
            } else {
                values.put("parentFolderId", payload.getDestinationLocalId());
                values.put("tempParentId", "");
            }
            userSyncDBHelper.updateItem(docToMoveItem.getItemId(), itemType, values);
        } else {
            Maas360Logger
                    .e(loggerName,
                            "Failed to move " + docToMoveItem.getServerId() + " to " + destinationId + ". Error code : "
                                    + ((resource == null) ? "Resource is null " : resource.getErrorCode())
                                    + " Mark it Failed.");
            // The response, which may be null, is mapped to an error type together with the
            // operation id.
            error = UserSyncOperationUtils.getUserSyncErrorFromResource(resource, syncOperation.getId(), loggerName);
        }
        return error;
    }

    @Override
    public void disconnect() throws IOException {
    }

    @Override
    public boolean revertOperation() {
        Maas360Logger.i(loggerName, "Reverting move operation");
        boolean revertSuccess = false;

        if (docToMoveItem == null) {
            // The doc is no longer present, so there is nothing to revert on the client side.
            revertSuccess = true; 
        } else {
            Maas360Logger.i(loggerName, "Reverting move operation for : " + docToMoveItem.getDisplayName());
            ContentValues values = new ContentValues();
            // Puts the row's tempParentId back as parentFolderId and empties tempParentId. The
            // result of updateItem becomes the revert result.
            values.put("parentFolderId", docToMoveItem.getTempParentId());
            values.put("tempParentId", "");
            revertSuccess = userSyncDBHelper.updateItem(docToMoveItem.getItemId(), itemType, values);
        }
        return revertSuccess;
    }
}
