/*
 * Carries out one queued delete sync operation for a user-sync file or folder. The constructor
 * reads the target's local id from the DeleteOperationPayload and the item type from the
 * operation, then loads that row. isSyncOperationValid stores the row's server id in serverId,
 * which callDeleteFileItem sends, so validation has to come before sync. After a successful delete
 * request the local row is removed from the folder or file table according to its type; after a
 * failure the error is mapped from the response. revertOperation restores the row's parent from
 * its tempParentId.
 */
package com.zalrenex.maas360.android.control.docstore.usersync.connection;

import android.content.ContentValues;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.UserSyncDBHelper;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesManager;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesResourceManager;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.userprofile.IUserProfileDao;
import com.zalrenex.maas360.android.control.docstore.usersync.services.UserSyncOperationUtils;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.payload.DeleteOperationPayload;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.WebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DeleteFileItem;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import java.io.IOException;

public class UserSyncDeleteConnection implements ISyncConnection {

    private SyncOperation syncOperation;

    private MaaS360DocsApplication docsApplication;
    
    private IWebservicesManager webServiceManager;
    
    private UserSyncDBHelper userSyncDBHelper;
    
    /**
     * Row loaded once in the constructor. Null means the item is already gone locally, which makes
     * the operation invalid and turns the revert into a no-op that succeeds.
     */
    IDocsDBItem dbItem;
    
    /**
     * Set by isSyncOperationValid and sent as the id of the item to delete. It stays null if
     * validation was not run or found no row.
     */
    private String serverId;
    
    private static final String loggerName = UserSyncDeleteConnection.class.getSimpleName();

    public UserSyncDeleteConnection(SyncOperation syncOperation) {
        this.syncOperation = syncOperation;
        this.docsApplication = MaaS360DocsApplication.getApplication();
        this.webServiceManager = docsApplication.getWebservicesManager();
        this.userSyncDBHelper = new UserSyncDBHelper(this.docsApplication);
        
        DeleteOperationPayload deleteOperationPayload = (DeleteOperationPayload) this.syncOperation.getOperationPayload();
        String itemLocalId = deleteOperationPayload.getFileToDeleteLocalId();
        // The sync item type is converted by constant name, so a name with no matching
        // DOCUMENT_TYPE makes valueOf throw IllegalArgumentException.
        DOCUMENT_TYPE itemType = DOCUMENT_TYPE.valueOf(this.syncOperation.getItemType().name());
        
        // Fetch the file information and validate if it has been deleted or not.
        // No point in making a webservice call if its already deleted.
        dbItem = userSyncDBHelper.getItemDetailsByItemId(Long.valueOf(itemLocalId), itemType, "0");

    }

    @Override
    public boolean isSyncOperationValid() {
        boolean operationValid = false;
        
        if (dbItem == null) {
            Maas360Logger.i(loggerName, "Doc already deleted. Sync operation invalid : Local Id - "
                      + syncOperation.getId());   
        } else {
            serverId = dbItem.getServerId();
            // A server id that starts with temp_ makes the operation invalid, so no delete request
            // is sent for that item.
            if (serverId.startsWith("temp_")) {
                operationValid = false;
            } else {
                operationValid = true;
            }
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
            // Missing SDK activation is thrown as an Error, not returned as an ERROR_TYPES value.
            throw new IllegalAccessError("Delete user sync file attempt when SDK not activated");
        }
        String userId = userProfileDao.getValue("docs.webservice.user.id");
        DOCUMENT_TYPE docType = DOCUMENT_TYPE.valueOf(syncOperation.getItemType().name());

        Maas360Logger.i(loggerName, "Making WS call for deleting dbItem : " + dbItem);
		// The NONE value passed in is returned unchanged on success and replaced by the mapped
		// error on failure.
		return callDeleteFileItem(error, billingId, userId, docType);
    }

	private SyncOperation.ERROR_TYPES callDeleteFileItem(SyncOperation.ERROR_TYPES error, String billingId, String userId, DOCUMENT_TYPE docType) {

		// Attach device auth to the request
		DeleteFileItem deleteFileItem = new DeleteFileItem(serverId, docType.toString());
		deleteFileItem.setBillingId(billingId);
		deleteFileItem.setUserId(userId);
		IWebservicesResourceManager<WebserviceResource> webServicesResourceManager = webServiceManager
				.getWebServicesResourceManager();
		deleteFileItem = (DeleteFileItem) webServicesResourceManager.resourceWithDeviceAuth(deleteFileItem);
		
		
		DeleteFileItem resource = webServiceManager.getSynchronousWebService().delete(deleteFileItem);
		if (null != resource && resource.isRequestSuccessful()) {
			Maas360Logger.i(loggerName, "Successfully completed the delete WS call for docId : " + resource.getFileId());

			// Only DIR rows go to the folder delete; every other type is deleted as a file row.
			if (docType == DOCUMENT_TYPE.DIR) {
				userSyncDBHelper.deleteUserSyncDir(dbItem.getItemId());
			} else {
				userSyncDBHelper.deleteUserSyncFile(dbItem.getItemId());
			}
		} else {
			Maas360Logger.e(loggerName, "Failed to delete " + serverId + ". Error code : " 
					+ ((resource == null) ? "Resource is null " : resource.getErrorCode()) + " Mark it Failed.");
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
        // If the doc has been deleted, it can't be restored on the client side,
        // so the revert is reported as successful.
        if (dbItem == null) {
            return true;
        }

        // Else revert the operation on the client side.
        ContentValues values = new ContentValues();
        // Copies the row's tempParentId back into parentFolderId and empties tempParentId. The
        // result is whatever updateItem reports.
        values.put("parentFolderId", dbItem.getTempParentId());
        values.put("tempParentId", "");
        boolean revertSuccess = userSyncDBHelper.updateItem(dbItem.getItemId(), DOCUMENT_TYPE.valueOf(syncOperation.getItemType().name()), values);
        
        return revertSuccess; 
    }
}
