/*
 * Sends a queued change to a file's metadata to the docs web service as one sync operation. The
 * constructor reads the operation's payload and loads the local file by the payload's local id.
 * isSyncOperationValid then records the file's server id, which sync relies on, so it must run
 * first. sync resolves the new parent folder, puts an UpdateFile request and maps any failure to
 * an error type. revertOperation restores the previous display name locally when the change is
 * rolled back.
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
import com.zalrenex.maas360.android.control.docstore.usersync.dao.UserSyncFileDao;
import com.zalrenex.maas360.android.control.docstore.usersync.services.UserSyncOperationUtils;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.sync.model.payload.UpdateFileOperationPayload;
import com.zalrenex.maas360.android.webservices.WebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.UpdateFile;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import java.io.IOException;

public class UserSyncUpdateFileConnection implements ISyncConnection {
        private SyncOperation syncOperation;
        private MaaS360DocsApplication docsApplication;
        private IWebservicesManager webServiceManager;
        /**
         * Set only by isSyncOperationValid and read by sync; it stays null until validity has been
         * checked.
         */
        private String fileServerId;
        private UserSyncDBHelper userSyncDBHelper;
        private UpdateFileOperationPayload payload;
        UserSyncFileDao fileDao;
        private static final String loggerName = UserSyncMoveConnection.class.getSimpleName();

        public UserSyncUpdateFileConnection(SyncOperation syncOperation) {
            this.syncOperation = syncOperation;
            docsApplication = MaaS360DocsApplication.getApplication();
            webServiceManager = docsApplication.getWebservicesManager();
            userSyncDBHelper = new UserSyncDBHelper(docsApplication);
            payload = (UpdateFileOperationPayload) this.syncOperation.getOperationPayload();
            // fileDao is null when no local file has that id, and each method that uses it checks
            // for this. A non-numeric id makes Long.valueOf throw NumberFormatException.
            fileDao = (UserSyncFileDao) userSyncDBHelper.getFileByLocalId(Long.valueOf(payload.getItemLocalId()));
        }

        @Override
        public boolean isSyncOperationValid() {
            if (fileDao != null) {
                fileServerId = fileDao.getServerId();
                // A file still holding a temporary id has not been created on the server, so there
                // is nothing to update yet and the operation is reported invalid.
                return !DocStoreCommonUtils.isTemporaryId(fileServerId);
            }
            return false;
        }

        @Override
        public SyncOperation.ERROR_TYPES sync() {
            Maas360Logger.i(loggerName, "webservice call to update a user Sync file.");
            SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
            IUserProfileDao userProfileDao = docsApplication.getDaoService().getUserProfileDao();
            String billingId, createUser;
            try {
                billingId = MaaS360SDK.getContext().getBillingId();
                createUser = MaaS360SDK.getContext().getUsername();
            } catch (MaaS360SDKNotActivatedException e) {
                // As in the upload post processor, an unactivated SDK surfaces as an Error rather
                // than an exception.
                throw new IllegalAccessError("Update user sync file attempt when SDK not activated");
            }
            String userId = userProfileDao.getValue("docs.webservice.user.id");

            IWebservicesResourceManager<WebserviceResource> mgr = docsApplication
                    .getWebservicesManager().getWebServicesResourceManager();
            // With no local file, sync returns NONE without contacting the server.
            if (fileDao != null) {
                String parentServerId = "";
                String parentLocalId = payload.getParentLocalId();
                // An empty or "0" parent id leaves the parent server id empty, with no fallback to
                // a root id. Any other value must name an existing local directory; otherwise the
                // operation is INVALID and no request is sent.
                if (!TextUtils.isEmpty(parentLocalId)
                        && !"0".equals(parentLocalId)) {
                    UserSyncDirDao folder = (UserSyncDirDao) userSyncDBHelper.getDirByLocalId(
                            Long.valueOf(parentLocalId));
                    if (folder == null) {
                        errorType = SyncOperation.ERROR_TYPES.INVALID;
                        return errorType;
                    }
                    parentServerId = folder.getServerId();
                }

                // fileServerId comes from isSyncOperationValid, and the other fields are the
                // file's current local values.
                final UpdateFile updateFileReq = new UpdateFile(fileServerId, fileDao.getOwnerId(),
                        userId, "", billingId, fileDao.getDisplayName(),
                        parentServerId, fileDao.getSha1(), fileDao.getEncSha1(),
                        fileDao.getEncryptionInfo(), Long.toString(fileDao.getSettingsBitMask()),
                        Long.toString(fileDao.getSize()), fileDao.getTags(), fileDao.getName(),
                        createUser, fileDao.getDocType(), fileDao.getResponseFileUrl());
                UpdateFile updateFileRes = (UpdateFile) mgr.resourceWithDeviceAuth(updateFileReq);
                updateFileRes = webServiceManager.getSynchronousWebService().put(updateFileRes);
                if (updateFileRes != null && updateFileRes.isRequestSuccessful()) {
                    Maas360Logger.i(loggerName,
                            "webservice call to update a user Sync file successful.");
                } else {
                    Maas360Logger.e(loggerName,
                            "webservice call to update a user Sync file failed : "
                                    + (updateFileRes != null ? updateFileRes.getHttpStatusCode() : null));
                    // The failed response, which may be null, is turned into a sync error type by
                    // the shared helper, which also receives the operation id and the logger name.
                    errorType = UserSyncOperationUtils.getUserSyncErrorFromResource(updateFileRes,
                            syncOperation.getId(), loggerName);
                }
            }
            return errorType;
        }

        @Override
        public void disconnect() throws IOException {
            //Do Nothing
        }

        @Override
        public boolean revertOperation() {
            if (fileDao == null) {
                return true; // no need to revert anything
            }
            ContentValues values = new ContentValues();
            // Only the display name is restored, so other fields sent by the update stay as they
            // are stored. The document type comes from the operation's item type name, so that
            // name must match a DOCUMENT_TYPE constant or valueOf throws IllegalArgumentException.
            values.put("_displayName", payload.getOldDocName());
            return userSyncDBHelper.updateItem(fileDao.getItemId(),
                    DOCUMENT_TYPE.valueOf(syncOperation.getItemType().name()), values);
        }
    }
