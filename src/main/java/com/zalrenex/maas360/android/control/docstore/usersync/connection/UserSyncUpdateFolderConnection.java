/*
 * Carries out one queued sync operation that sends a user sync folder's current display name and
 * parent to the server. The constructor loads the payload and the folder row by local id.
 * isSyncOperationValid stores the folder's server id in dirServerId, which sync then sends, so
 * validation must run first. sync turns the target parent's local id into a server id and sends a
 * synchronous PUT. revertOperation restores the display name kept in the payload.
 */
package com.zalrenex.maas360.android.control.docstore.usersync.connection;

import android.content.ContentValues;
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
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.sync.model.payload.UpdateFolderOperationPayload;
import com.zalrenex.maas360.android.webservices.WebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.UpdateFolder;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import java.io.IOException;

public class UserSyncUpdateFolderConnection implements ISyncConnection {

    private UpdateFolderOperationPayload payload;
    private UserSyncDirDao dirDao;
    /**
     * Set only by isSyncOperationValid, and null until that runs.
     */
    private String dirServerId;
    private UserSyncDBHelper userSyncDBHelper;
    private MaaS360DocsApplication docsApplication;
    private static final String loggerName = UserSyncMoveConnection.class
            .getSimpleName();
    private SyncOperation syncOperation;
    private IWebservicesManager webServiceManager;

    public UserSyncUpdateFolderConnection(SyncOperation mOperation) {
        this.syncOperation = mOperation;
        docsApplication = MaaS360DocsApplication.getApplication();
        userSyncDBHelper = new UserSyncDBHelper(docsApplication);
        webServiceManager = docsApplication.getWebservicesManager();
        payload = (UpdateFolderOperationPayload) syncOperation
                .getOperationPayload();
        // The lookup may return null, which isSyncOperationValid treats as invalid and sync skips.
        dirDao = (UserSyncDirDao) userSyncDBHelper.getDirByLocalId(Long.valueOf(payload
                .getItemLocalId()));
    }

    @Override
    public boolean isSyncOperationValid() {
        // Valid only when the row exists and its server id is not temporary.
        if (dirDao != null) {
            dirServerId = dirDao.getServerId();
            if (!DocStoreCommonUtils.isTemporaryId(dirServerId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        Maas360Logger.i(loggerName,"webservice call to update a user Sync Folder.");
        SyncOperation.ERROR_TYPES result = SyncOperation.ERROR_TYPES.NONE;
        IUserProfileDao profile = docsApplication.getDaoService()
                .getUserProfileDao();
        String billingId = null;
        String username = null;
        // Without an activated SDK the operation aborts with IllegalAccessError rather than
        // returning an error type.
        try {
            billingId = MaaS360SDK.getContext().getBillingId();
            username = MaaS360SDK.getContext().getUsername();
        } catch (MaaS360SDKNotActivatedException e) {
            throw new IllegalAccessError(
                    "User sync folder update attempt when SDK not activated");
        }
        String userId = profile.getValue("docs.webservice.user.id");
        IWebservicesResourceManager<WebserviceResource> mWsResourceManager = docsApplication
                .getWebservicesManager().getWebServicesResourceManager();
        // With no row, no request is made and NONE is returned.
        if (dirDao != null) {
            String currDestDirId = null;
            String targetParentId = payload.getParentLocalId();
            // An empty or "0" parent local id is sent as an empty destination id. Any other value,
            // for example "42", is looked up as local id 42, and that row's server id is sent.
            if (TextUtils.isEmpty(targetParentId)
                    || targetParentId.equals("0")) {
                currDestDirId = "";
            } else {
                UserSyncDirDao destDir = (UserSyncDirDao) userSyncDBHelper
                        .getDirByLocalId(Long.valueOf(targetParentId));
                if (destDir != null) {
                    currDestDirId = destDir.getServerId();
                } else {
                    // A missing parent row leaves currDestDirId null, so no request is sent and
                    // UNKNOWN is returned.
                    result = SyncOperation.ERROR_TYPES.UNKNOWN;
                }
            }
            if (currDestDirId != null) {
                // The display name is taken from the local row as it now stands, together with the
                // owner id and the resolved destination id.
                UpdateFolder updateFolder = new UpdateFolder(dirServerId,
                        dirDao.getOwnerId(), "", billingId, userId, username,
                        dirDao.getDisplayName(), currDestDirId);
                updateFolder = (UpdateFolder) mWsResourceManager
                        .resourceWithDeviceAuth(updateFolder);
                UpdateFolder response = webServiceManager
                        .getSynchronousWebService().put(updateFolder);
                if (response != null && response.isRequestSuccessful()) {
                    Maas360Logger.i(loggerName,"webservice call to update a user Sync Folder successful.");
                } else {
                    Maas360Logger.i(loggerName,"webservice call to update a user Sync Folder failed : "
                            + (response != null ? response.getHttpStatusCode() : "no response"));
                    // A null response also goes to getUserSyncErrorFromResource, which chooses the
                    // error type.
                    result = UserSyncOperationUtils
                            .getUserSyncErrorFromResource(response,
                                    syncOperation.getId(), loggerName);
                }
            }
        }
        return result;
    }

    @Override
    public boolean revertOperation() {
        // Nothing to undo when the folder row is missing.
        if (dirDao == null) {
            return true;
        }

        // Restore the folder's previous display name
        ContentValues cv = new ContentValues();
        cv.put("_displayName", payload.getOldDocName());
        // Only _displayName is restored, and the boolean from updateItem is returned. The
        // operation's item type is mapped to DOCUMENT_TYPE by enum name, so a name without a
        // matching constant throws IllegalArgumentException.
        return userSyncDBHelper.updateItem(dirDao.getItemId(),
                DOCUMENT_TYPE.valueOf(syncOperation.getItemType().name()), cv);
    }

    /**
     * No-op; the request in sync is synchronous.
     */
    @Override
    public void disconnect() throws IOException {

    }
}
