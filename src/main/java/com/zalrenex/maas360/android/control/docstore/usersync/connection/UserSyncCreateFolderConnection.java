/*
 * Sends one queued create-folder sync operation to the server and records the server's reply in
 * the local user-sync database. The constructor loads the local folder row named by the
 * operation's file id. isSyncOperationValid then resolves the parent folder's server id into the
 * parentFolderId field, which sync reads, so validation has to run before sync. sync posts a
 * CreateFolder request with device auth attached; on success processReceivedData copies the
 * server's fields into the loaded row, and that row is written back. revertOperation removes the
 * local folder row for the operation's file id.
 */
package com.zalrenex.maas360.android.control.docstore.usersync.connection;

import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.UserSyncDBHelper;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesManager;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesResourceManager;
import com.zalrenex.maas360.android.control.docstore.userprofile.IUserProfileDao;
import com.zalrenex.maas360.android.control.docstore.usersync.dao.UserSyncDirDao;
import com.zalrenex.maas360.android.control.docstore.usersync.services.UserSyncOperationUtils;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.payload.CreateFolderOperationPayload;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.WebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.CreateFolder;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * One instance handles a single SyncOperation, and every method works on the rows and ids resolved
 * for that operation.
 */
public class UserSyncCreateFolderConnection implements ISyncConnection {

    private SyncOperation syncOperation;

    private MaaS360DocsApplication docsApplication;
    
    private IWebservicesManager webServiceManager;

    /**
     * Local folder row loaded once in the constructor. If it is null, sync reports UNKNOWN and
     * sends no request.
     */
    private UserSyncDirDao dirDao;
    
    private UserSyncDBHelper userSyncDBHelper;

    /**
     * Server id of the parent folder. Only isSyncOperationValid sets it, so it stays null until
     * then, and sync treats null, empty or "0" alike as the root.
     */
    private String parentFolderId;
    
    private static final String loggerName = UserSyncCreateFolderConnection.class.getSimpleName();

    public UserSyncCreateFolderConnection(SyncOperation syncOperation) {
        // The file id is parsed with Long.valueOf, so a non-numeric id throws
        // NumberFormatException from this constructor.
        this.syncOperation = syncOperation;
        this.docsApplication = MaaS360DocsApplication.getApplication();
        this.webServiceManager = docsApplication.getWebservicesManager();
        this.userSyncDBHelper = new UserSyncDBHelper(this.docsApplication);

        // Fetch the directory information and validate if it has been deleted or not.
        // No point in making a webservice call if its already deleted.
        dirDao = (UserSyncDirDao)userSyncDBHelper.getDirByLocalId(Long.valueOf(this.syncOperation.getFileId()));
    }

    @Override
    public boolean isSyncOperationValid() {
        boolean operationValid = true;
        CreateFolderOperationPayload payload = (CreateFolderOperationPayload) syncOperation
                .getOperationPayload();
        // The parent is looked up by the local id carried in the payload, with the same "0"
        // argument the other lookups use.
        UserSyncDirDao parentDir = (UserSyncDirDao) userSyncDBHelper.getItemDetailsByItemId(
                Long.valueOf(payload.getParentFolderLocalId()), DOCUMENT_TYPE.DIR, "0");
        // There are three outcomes. If both rows exist and the parent is synced, the operation is
        // valid and the parent's server id is kept. If a row is missing but the parent local id is
        // "0", it is valid with "0", even when the folder row itself is gone, and sync then
        // reports UNKNOWN. Anything else, such as a deleted parent, is invalid.
        if(parentDir != null && dirDao != null) {
        	this.parentFolderId = parentDir.getServerId();
            // A temporary parent id means the parent is not on the server yet, so the create
            // request would have no real parent. Returning false holds the operation back.
            if(DocStoreCommonUtils.isTemporaryId(parentFolderId)) {
                Maas360Logger.e(loggerName, "Parent Folder is not synced. Can't make a server call to create a folder here.");
                operationValid = false;
            }
        } else if ("0".equals(payload.getParentFolderLocalId())) {
        	this.parentFolderId = "0";
        } else {
            Maas360Logger.i(loggerName, "Parent deleted. Invalid call for create dir : " + (dirDao == null ? "" : dirDao.getDisplayName()));
            operationValid = false;
        }
        return operationValid;
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        Maas360Logger.i(loggerName, "webservice call to create a user Sync File.");
        SyncOperation.ERROR_TYPES error = SyncOperation.ERROR_TYPES.NONE;
        IUserProfileDao userProfileDao = this.docsApplication.getDaoService().getUserProfileDao();
        String billingId;
        try {
            billingId = MaaS360SDK.getContext().getBillingId();
        } catch (MaaS360SDKNotActivatedException e) {
            // Missing SDK activation is thrown as an Error instead of being mapped to an
            // ERROR_TYPES value, so it leaves sync and reaches the caller.
            throw new IllegalAccessError("Create user sync folder attempt when SDK not activated");
        }
        String userId = userProfileDao.getValue("docs.webservice.user.id");
        String folderLocalId = syncOperation.getFileId();

        boolean isFolderInRootDirectory = false;
        if (dirDao != null) {
        	// The request takes an empty parent id for the root, while the local row stores "0".
        	// For example, a parent local id of "0" gives parentFolderId "0" here, "" in the
        	// request, and isFolderInRootDirectory true, so processReceivedData writes "0" back.
        	if(TextUtils.isEmpty(parentFolderId) || parentFolderId.equals("0")) {
            	 parentFolderId = "";
                isFolderInRootDirectory = true;
        	}
        	
        	// Attach device auth to the request
        	IWebservicesResourceManager<WebserviceResource> webserviceResourceManager = docsApplication.getWebservicesManager().getWebServicesResourceManager();
        	CreateFolder createFolder = new CreateFolder(billingId, userId, dirDao.getCreatedBy(),  dirDao.getDisplayName(), parentFolderId);
        	// resourceWithDeviceAuth returns the resource to send, so its result replaces the
        	// original reference before the post.
        	createFolder = (CreateFolder)webserviceResourceManager.resourceWithDeviceAuth(createFolder);
        	
            CreateFolder resource = webServiceManager.getSynchronousWebService().post(createFolder);
            // A null response and an unsuccessful response both take the error branch.
            if (null != resource && resource.isRequestSuccessful()) {
                UserSyncDirDao syncedDirDao = processReceivedData(resource, dirDao, isFolderInRootDirectory);
                // The same row object, now holding the server's values, is written back as a DIR
                // item.
                userSyncDBHelper.updateDbItem(DOCUMENT_TYPE.DIR, syncedDirDao);
                Maas360Logger.i(loggerName, "Create folder success for id : " + folderLocalId + " New folder Id : " + syncedDirDao.getItemId());
            } else {
                Maas360Logger.e(loggerName, "Create File Request Not Successful for Operation " + syncOperation);
                if (resource != null) {
                    Maas360Logger.e(loggerName, "HttpStatus:" + resource.getHttpStatusCode());
                    Maas360Logger.e(loggerName, "ErrorCode:" + resource.getErrorCode());
                    Maas360Logger.e(loggerName, "Error Description:" + resource.getErrorDescription());
                }
                // The response, which may be null, is turned into an error type by the shared
                // utility, which also gets the operation id for logging.
                error = UserSyncOperationUtils.getUserSyncErrorFromResource(resource, syncOperation.getId(), loggerName);
            }
        } else {
            Maas360Logger.e(loggerName, "Directory Info not found while creating a folder with id " + folderLocalId);
            error = SyncOperation.ERROR_TYPES.UNKNOWN;
        }
        return error;
    }

    @Override
    public void disconnect() throws IOException {
    }

    /**
     * Changes the passed row and returns it; it does not write to the database, which sync does
     * right after.
     */
    private UserSyncDirDao processReceivedData(CreateFolder folderInfo, UserSyncDirDao userSyncDirDao, boolean isFolderInRootDirectory) {
        // Update with the folder details returned by the server
        userSyncDirDao.setFolderId(folderInfo.getFolderId());
        userSyncDirDao.setDisplayName(folderInfo.getName());
        userSyncDirDao.setDescription(folderInfo.getDescription());
        userSyncDirDao.setPathToReach(folderInfo.getPath());
        String dateString = folderInfo.getUpdatedDate();
        if (dateString != null) {
            // The 'Z' is matched as a literal, so the formatter is set to UTC explicitly.
            // If parsing fails, the modified time is left as it was.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date;
            try {
                date = df.parse(dateString);
                userSyncDirDao.setModifiedTime(date.getTime());
            } catch (ParseException e) {
                Maas360Logger.e(loggerName, e);
            }
        }
        // A root folder gets parent "0". Otherwise only tempParentId is cleared, and
        // parentFolderId keeps its stored value.
        if(isFolderInRootDirectory) {
        	userSyncDirDao.setParentFolderId("0");
        } else {
        	userSyncDirDao.setTempParentId(null);
        }
        
        // Now ready for update
        userSyncDirDao.setUpdateRequired(1);
        
        userSyncDirDao.setOwnerId(folderInfo.getOwnerId());
        userSyncDirDao.setCreateUser(folderInfo.getCreateUser());
        return userSyncDirDao;
    }

    @Override
    public boolean revertOperation() {
        boolean createDirOperationReverted;
        try {
            // Revert deletes the local folder row by the operation's file id. Any exception is
            // logged and reported as false.
            userSyncDBHelper.deleteUserSyncDir(syncOperation.getFileId());
            createDirOperationReverted = true;
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Error reverting create Folder operation", e);
            createDirOperationReverted = false;
        }
        return createDirOperationReverted;
    }
}
