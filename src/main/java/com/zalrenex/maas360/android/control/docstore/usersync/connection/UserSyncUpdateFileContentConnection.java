/*
 * Carries out one queued sync operation that replaces a user sync file's content on the server.
 * The constructor loads the operation payload and the file row by its local id.
 * isSyncOperationValid must pass before sync, because sync reads that row without a null check.
 * sync first drops any unfinished upload for the file. It then either uncommits a file whose row
 * has status 1 and hands it to the operation worker for a new upload, or fetches a presigned PUT
 * URL, stores it on the row and queues an upload tied to this operation. revertOperation undoes
 * the local effects when the operation is abandoned.
 */
package com.zalrenex.maas360.android.control.docstore.usersync.connection;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.UserSyncDBHelper;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesManager;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesResourceManager;
import com.zalrenex.maas360.android.control.docstore.uploads.UserSyncUploadConnection;
import com.zalrenex.maas360.android.control.docstore.userprofile.IUserProfileDao;
import com.zalrenex.maas360.android.control.docstore.usersync.dao.UserSyncFileDao;
import com.zalrenex.maas360.android.control.docstore.usersync.services.UserSyncOperationUtils;
import com.zalrenex.maas360.android.control.docstore.usersync.services.UserSyncOperationWorker;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.sync.SyncManager;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.payload.UpdateFileContentOperationPayload;
import com.zalrenex.maas360.android.sync.service.SyncWorkerCallback;
import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.uploads.contracts.UploadsContract;
import com.zalrenex.maas360.android.uploads.model.UploadInfo;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.WebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.CommitFile;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.PreSignedUrlDetails;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;
import com.zalrenex.secure.EncryptionInfo;

import java.io.IOException;

public class UserSyncUpdateFileContentConnection implements ISyncConnection {

    /**
     * Told of the upload id once enqueueUpload has queued the upload, before the upload is
     * started.
     */
    private SyncWorkerCallback mCallBack;
    private SyncOperation syncOperation;
    private MaaS360DocsApplication docsApplication;
    private IWebservicesManager webServiceManager;
    private UserSyncDBHelper userSyncDBHelper;
    private UpdateFileContentOperationPayload payload;
    private UserSyncFileDao fileDao;

    private String loggerName = UserSyncUpdateFileContentConnection.class.getSimpleName();

    public UserSyncUpdateFileContentConnection(SyncOperation syncOperation, SyncWorkerCallback callBack) {
        this.syncOperation = syncOperation;
        mCallBack = callBack;
        docsApplication = MaaS360DocsApplication.getApplication();
        webServiceManager = docsApplication.getWebservicesManager();
        userSyncDBHelper = new UserSyncDBHelper(docsApplication);
        // The cast assumes the operation was queued with an update-file-content payload; any other
        // payload type throws ClassCastException here.
        payload = (UpdateFileContentOperationPayload) syncOperation
                .getOperationPayload();
        // A missing row leaves fileDao null, and this constructor does not check it;
        // isSyncOperationValid reports that case as invalid.
        fileDao = (UserSyncFileDao) userSyncDBHelper
                .getFileByLocalId(Long.valueOf(payload.getItemLocalId()));
    }

    @Override
    public boolean isSyncOperationValid() {
        // Rejects the operation when the row is gone or its server id is still temporary as judged
        // by isTemporaryId, so sync only runs against a row with a real server id.
        if (fileDao == null) {
            Maas360Logger.i(loggerName, "File dao is null, operation invalid");
        } else if (DocStoreCommonUtils.isTemporaryId(fileDao.getServerId())) {
            Maas360Logger.i(loggerName, "File is temp, operation invalid");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES result = SyncOperation.ERROR_TYPES.NONE;
        // Cancel any ongoing upload of this file that hasn't completed yet.
        if (fileDao.getUploadManagerId() > 0) {
            UploadManager um = UploadManager.getInstance();
            UploadInfo uploadInfo = um.getUploadInfo(fileDao
                    .getUploadManagerId());
            // Only uploads in a state other than COMPLETE are deleted, and a stored id for which
            // UploadManager returns no UploadInfo is skipped.
            if (uploadInfo != null
                    && uploadInfo.getState() != UploadsContract.UploadState.COMPLETE) {
                um.deleteUpload(uploadInfo);
                Maas360Logger.i(loggerName,"Ongoing upload for ID: " + fileDao.getItemId()
                        + " Name: " + fileDao.getName() + " deleted");
            }
        }
        // Status 1: the file was created but not committed on the server
        if (fileDao.getStatus() == 1) {
            Maas360Logger.i(loggerName,"File was not committed. Commit False and new operation queued ");
            // The uncommit runs before the new upload is requested. It rewrites status and _docId
            // on the stored row through its own helper, but the in-memory fileDao keeps the values
            // loaded in the constructor, and its item id is unchanged.
            commitFileAsFalse();

            UserSyncOperationWorker usow = new UserSyncOperationWorker(
                    docsApplication);

            // The result stays NONE on this path even when the uncommit request fails, because
            // commitFileAsFalse reports failure only by leaving status 1 on the row.
            usow.uploadFile(fileDao.getItemId(), fileDao.getParentId(),
                    fileDao.getRootParentId(), null);
        } else {
            IUserProfileDao profile = docsApplication.getDaoService()
                    .getUserProfileDao();
            String billingId = null;
            // Without an activated SDK there is no billing id to send, so the operation aborts
            // with IllegalAccessError instead of returning an error type.
            try {
                billingId = MaaS360SDK.getContext().getBillingId();
            } catch (MaaS360SDKNotActivatedException e) {
                throw new IllegalAccessError(
                        "Update user sync file content attempt when SDK not activated");
            }
            String userId = profile.getValue("docs.webservice.user.id");
            IWebservicesResourceManager<WebserviceResource> mWsResourceManager = webServiceManager
                    .getWebServicesResourceManager();
            // Asks for a presigned URL for an HTTP PUT on the file's server id. The resource is
            // first wrapped with device authentication and then sent synchronously, so this call
            // blocks the worker thread.
            PreSignedUrlDetails preSignedUrlDetails = new PreSignedUrlDetails(
                    billingId, userId, fileDao.getServerId(), "PUT");
            preSignedUrlDetails = (PreSignedUrlDetails) mWsResourceManager
                    .resourceWithDeviceAuth(preSignedUrlDetails);

            // The request object is replaced by the response, which may be null.
            preSignedUrlDetails = webServiceManager.getSynchronousWebService()
                    .get(preSignedUrlDetails);

            // A null response and an unsuccessful one both end here, and no upload is queued. No
            // response counts as a network error; otherwise getUserSyncErrorFromResource picks it.
            if (preSignedUrlDetails == null
                    || !preSignedUrlDetails.isRequestSuccessful()) {
                Maas360Logger.e(loggerName,
                        "Fetching presigned url failed with error : "
                                + (preSignedUrlDetails != null
                                        ? preSignedUrlDetails.getHttpStatusCode()
                                        : "no response"));
                result = preSignedUrlDetails == null ? SyncOperation.ERROR_TYPES.NETWORK
                        : UserSyncOperationUtils.getUserSyncErrorFromResource(
                        preSignedUrlDetails, syncOperation.getId(), loggerName);
            } else {
                Maas360Logger.i(loggerName, "Fetching presignedURL for "
                        + fileDao.getDisplayName()
                        + " is successful. Enqueue upload");

                // The URL is saved on the row under _fileURL and the row is then read again, so
                // enqueueUpload gets the stored URL through getFileUrl rather than from the stale
                // fileDao.
                ContentValues cv = new ContentValues();
                cv.put("_fileURL",
                        preSignedUrlDetails.getPreSignedUrl());
                userSyncDBHelper.updateItem(fileDao.getItemId(),
                        DOCUMENT_TYPE.FILE, cv);

                enqueueUpload((UserSyncFileDao) userSyncDBHelper
                        .getItemDetailsByItemId(fileDao.getLocalId(),
                                DOCUMENT_TYPE.FILE, null));

            }
        }
        // NONE is returned whenever an upload was handed off; the upload's own outcome is not
        // reflected here.
        return result;
    }

    @Override
    public boolean revertOperation() {
        try {
            // The status is read before anything is deleted. The upload recorded on the operation
            // is removed first, then the row is deleted unless its status is 2. Any exception in
            // these steps is logged and reported as false.
            int fileStatus = fileDao.getStatus();

            // An upload id of 0 or less means enqueueUpload never stored one on the operation.
            if (syncOperation.getUploadId() > 0) {
                UploadManager.getInstance()
                        .deleteUpload(syncOperation.getUploadId());
            }
            if (fileStatus != 2) {
                // delete the item from the DB
                userSyncDBHelper.deleteUserSyncFile(fileDao.getItemId());
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception reverting update file content operation", e);
            return false;
        }
        return true;
    }

    /**
     * Builds and queues the upload of the local file to the stored URL. The upload id is written
     * to the sync operation's UPLOAD_ID column and to the file row, and the callback is told, all
     * before enqueueUpload starts it, so the id is recorded before the upload can begin.
     */
    private void enqueueUpload(UserSyncFileDao us) {

        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(docsApplication);
        // Defaults to false when the preference was never set, and the same value goes into both
        // wifi-only arguments of addUpload.
        boolean uploadOverWifiOnly = settings.getBoolean(
                "DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", false);

        String sourceTag = DocsConstants.Source.USER_SYNC.toString();

        String outFilename = us.getFilePath();

        // Encryption info is keyed by the user sync key source and the local file path, which is
        // also the file handed to addUpload.
        EncryptionInfo encryptionInfo = docsApplication.getKeyStoreService()
                .getEncryptionInfo(KEY_SOURCE.USER_SYNC, outFilename);
        int iconId = MimeTypeUtils.getResIdForFileName(us.getName());

        UserSyncUploadConnection userSyncUploadConnection = new UserSyncUploadConnection();

        UploadManager uploadManager = UploadManager.getInstance();
        long uploadId = uploadManager.addUpload(us.getFileUrl(), outFilename,
                us.getDisplayName(), false, encryptionInfo,
                uploadOverWifiOnly, uploadOverWifiOnly, true, sourceTag,
                iconId, userSyncUploadConnection, false);

        ContentValues cv = new ContentValues();
        cv.put("UPLOAD_ID", uploadId);
        SyncManager.getInstance().updateSyncOperationInDB(cv,
                syncOperation.getId());
        us.setUploadMgrId(uploadId);
        userSyncDBHelper.updateDbItem(DOCUMENT_TYPE.FILE, us);
        uploadManager.registerListener(uploadId, null);
        mCallBack.onUploadQueued(syncOperation, uploadId);
        uploadManager.enqueueUpload(uploadId);
    }

    /**
     * Asks the server to set the file's committed state to false and records the outcome on the
     * local row. On failure or with no response the row gets status 1. On success it gets status
     * 0, publicShareCount -1, and _docId becomes temp_ plus the old server id, so server id abc
     * becomes temp_abc.
     */
    private void commitFileAsFalse() {
        MaaS360DocsApplication docsApplication = MaaS360DocsApplication
                .getApplication();
        // Fresh local application, helper and manager objects are used here, taken from the same
        // sources as the fields set in the constructor.
        UserSyncDBHelper userSyncDBHelper = new UserSyncDBHelper(
                docsApplication);
        ContentValues cv = new ContentValues();
        IWebservicesManager mWsManager = docsApplication
                .getWebservicesManager();

        IUserProfileDao profile = docsApplication.getDaoService()
                .getUserProfileDao();
        String billingId = null;
        try {
            billingId = MaaS360SDK.getContext().getBillingId();
        } catch (MaaS360SDKNotActivatedException e) {
            throw new IllegalAccessError(
                    "Commit user sync file as false attempt when SDK not activated");
        }
        String userId = profile.getValue("docs.webservice.user.id");

        IWebservicesResourceManager<WebserviceResource> mWsResourceManager = docsApplication
                .getWebservicesManager().getWebServicesResourceManager();
        Maas360Logger.i(loggerName,"File has been created. Calling webservice to UnCommit the file after a new operation was queued");
        CommitFile commitFile = new CommitFile();
        String fileId = fileDao.getServerId();

        commitFile.setBillingId(billingId);
        commitFile.setUserId(userId);
        commitFile.setFileId(fileId);
        // Sending false is what makes this an uncommit request.
        commitFile.setState(false);

        commitFile = (CommitFile) mWsResourceManager
                .resourceWithDeviceAuth(commitFile);

        // A synchronous PUT; the request object is replaced by the response, which may be null.
        commitFile = mWsManager.getSynchronousWebService().put(commitFile);

        if (commitFile == null || !commitFile.isRequestSuccessful()) {
            Maas360Logger.e(loggerName,"Request for Commiting File for " + fileId
                    + " did not succeed");
            if (commitFile != null) {
                Maas360Logger.e(loggerName,"HttpStatus:" + commitFile.getHttpStatusCode());
                Maas360Logger.e(loggerName,"ErrorCode:" + commitFile.getErrorCode());
                Maas360Logger.e(loggerName,"Error Description:"
                        + commitFile.getErrorDescription());
            }

            cv.put("status", 1);
            userSyncDBHelper.updateItem(fileDao.getItemId(),
                    DOCUMENT_TYPE.FILE, cv);


        } else {
            Maas360Logger.i(loggerName,"Committed succesfully File : " + fileId
                    + " with value : " + false);
            cv.put("status", 0);
            cv.put("publicShareCount", -1);
            cv.put("_docId",
                    "temp_" + fileDao.getServerId());
            userSyncDBHelper.updateItem(fileDao.getItemId(),
                    DOCUMENT_TYPE.FILE, cv);
        }
    }

    /**
     * No-op; requests here are synchronous, and the upload is handed to UploadManager.
     */
    @Override
    public void disconnect() throws IOException {

    }

}
