/*
 * Finishes a file upload by telling the docs web service about it and then updating the local user
 * sync record to match. The uploads framework calls process with the final upload state, and that
 * state becomes a success flag for commitOrUpdateUserSyncFile. That method branches on the file's
 * stored status. A newly created file (1) is committed with the flag, and its database row is
 * rewritten from the result. An existing file (2) has its metadata sent as an update, but only
 * when the upload succeeded.
 */
package com.zalrenex.maas360.android.control.docstore.usersync.connection;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.UserSyncDBHelper;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesManager;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesResourceManager;
import com.zalrenex.maas360.android.control.docstore.userprofile.IUserProfileDao;
import com.zalrenex.maas360.android.control.docstore.usersync.dao.UserSyncFileDao;
import com.zalrenex.maas360.android.uploads.contracts.UploadsContract;
import com.zalrenex.maas360.android.uploads.processing.IUploadPostProcessor;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.WebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.CommitFile;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.UpdateFile;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

/** A post processor called by the Uploads Framework to complete the new file creation workflow */
public class UserSyncPostProcessor implements IUploadPostProcessor {

    private static final String LOG_TAG = UserSyncPostProcessor.class.getSimpleName();
    private UserSyncFileDao fileDao;
    private long uploadMrgId;

    public UserSyncPostProcessor(long uploadMrgId, UserSyncFileDao fileDao) {
        this.uploadMrgId = uploadMrgId;
        this.fileDao = fileDao;
    }

    /**
     * Only UPLOAD_POST_PROCESSING counts as a successful upload; any other state, including null,
     * is passed on as a failure, so a new file's commit still reports the failed upload to the
     * server.
     */
    @Override
    public boolean process(UploadsContract.UploadState uploadState) {
        Maas360Logger.i(LOG_TAG, "Post Processing called for File " + this.fileDao + " with state = "
                + uploadState);
        if (uploadState == UploadsContract.UploadState.UPLOAD_POST_PROCESSING) {
            return commitOrUpdateUserSyncFile(uploadMrgId, true);
        } else {
            return commitOrUpdateUserSyncFile(uploadMrgId, false);
        }

    }

    /**
     * Returns true when the server step succeeded or was not needed, and false otherwise. The
     * status flag decides whether a new file is committed as kept or rolled back, and whether an
     * update is sent at all.
     */
    public boolean commitOrUpdateUserSyncFile(long uploadMgrId, boolean status) {
        MaaS360DocsApplication docsApplication = MaaS360DocsApplication.getApplication();
        UserSyncDBHelper userSyncDbHelper = new UserSyncDBHelper(docsApplication);
        ContentValues values = new ContentValues();
        final IWebservicesManager webServiceManager = docsApplication.getWebservicesManager();
        IUserProfileDao userProfileDao = docsApplication.getDaoService().getUserProfileDao();
        String billingId, createUser;
        try{
            // Both identity values go into the commit and update requests. An unactivated SDK is
            // turned into an IllegalAccessError, which is an Error rather than an exception, so
            // callers catching Exception will not stop it.
            billingId = MaaS360SDK.getContext().getBillingId();
            createUser = MaaS360SDK.getContext().getUsername();
        }catch (MaaS360SDKNotActivatedException e) {
            throw new  IllegalAccessError("Commit or update user sync files attempt when SDK not activated");
        }
        String userId = userProfileDao.getValue("docs.webservice.user.id");

        IWebservicesResourceManager<WebserviceResource> mgr = webServiceManager
                .getWebServicesResourceManager();
        boolean returnVal = true;
        // Status codes as this method uses them: 0 means not yet created, 1 means created but
        // awaiting commit, and 2 means committed; any other value is rejected below.
        int fileStatus = this.fileDao.getStatus();

        if (0 == fileStatus) {
            // This case should never happen. If it does, we call it an Error and return false.
            Maas360Logger.e(LOG_TAG,
                    "Post Process called for a file which is not created. Returning false");
            returnVal = false;
        } else if (1 == fileStatus) {
            Maas360Logger
                    .i(LOG_TAG,
                            "File has been created. Calling webservice to Commit the file after Upload Succesful");
            CommitFile commitFileReq = new CommitFile();
            String fileServerId = this.fileDao.getServerId();
            commitFileReq.setBillingId(billingId);
            commitFileReq.setUserId(userId);
            commitFileReq.setFileId(fileServerId);
            commitFileReq.setState(status);
            // resourceWithDeviceAuth returns the request prepared with device authentication, and
            // that returned object is the one sent by put.
            commitFileReq = (CommitFile) mgr.resourceWithDeviceAuth(commitFileReq);

            CommitFile response = webServiceManager.getSynchronousWebService().put(commitFileReq);
            if (null != response && response.isRequestSuccessful()) {
                Maas360Logger.i(LOG_TAG, "Committed succesfully File : " + fileServerId + " with value : " + status);
                // Success marks the row committed (2) with zero public shares. A failed upload
                // instead leaves it uncreated (0), with a share count of -1 and a "temp_" prefixed
                // doc id, so server id abc becomes temp_abc.
                if (status) {
                    values.put("status", 2);
                    values.put("publicShareCount", 0);
                } else {
                    values.put("status", 0);
                    values.put("publicShareCount", -1);
                    values.put("_docId", "temp_"
                            + this.fileDao.getServerId());
                }
                // The row is found by its local item id, not by its server id.
                userSyncDbHelper.updateItem(this.fileDao.getItemId(), DOCUMENT_TYPE.FILE, values);
            } else {
                Maas360Logger.e(LOG_TAG, "Request for Commiting File for " + fileServerId + " did not succeed");
                if (response != null) {
                    Maas360Logger.e(LOG_TAG, "HttpStatus:" + response.getHttpStatusCode());
                    Maas360Logger.e(LOG_TAG, "ErrorCode:" + response.getErrorCode());
                    Maas360Logger.e(LOG_TAG, "Error Description:" + response.getErrorDescription());
                }
                // Keep the file marked as needing a commit.
                values.put("status", 1);
                userSyncDbHelper.updateItem(this.fileDao.getItemId(), DOCUMENT_TYPE.FILE, values);
                // The row keeps status 1, but the framework is told the post processing did not
                // succeed.
                returnVal = false;
            }
        } else if (2 == fileStatus) {
            // For an existing file, a failed upload changes nothing on the server, so true is
            // returned and the row is left as it is.
            if (!status) {
                Maas360Logger.w(LOG_TAG, "Upload failed with updating file Contents. So not calling Update File.");
                return true;
            }
            String parentServerId = "";
            // A parent id of "0" or empty means the stored server root parent is used. Otherwise
            // the local directory id is mapped to its server id, and a non-numeric value makes
            // Long.valueOf throw NumberFormatException.
            if (!"0".equals(this.fileDao.getParentId())
                    && !TextUtils.isEmpty(this.fileDao.getParentId())) {
                parentServerId = userSyncDbHelper.getServerIdFromLocalId(
                        Long.valueOf(this.fileDao.getParentId()), DOCUMENT_TYPE.DIR);
            } else {
                parentServerId = this.fileDao.getServerRootParentId();
            }
            // The update carries the file's full current metadata from the DAO, with an empty
            // fourth argument and the activated SDK user as the creating user.
            final UpdateFile updateFileReq = new UpdateFile(this.fileDao.getServerId(),
                    this.fileDao.getOwnerId(), userId, "", billingId,
                    this.fileDao.getDisplayName(), parentServerId, this.fileDao.getSha1(),
                    this.fileDao.getEncSha1(), this.fileDao.getEncryptionInfo(),
                    Long.toString(this.fileDao.getSettingsBitMask()),
                    Long.toString(this.fileDao.getSize()), this.fileDao.getTags(),
                    this.fileDao.getName(), createUser, this.fileDao.getDocType(),
                    this.fileDao.getResponseFileUrl());
            UpdateFile updateFileRes = (UpdateFile) mgr.resourceWithDeviceAuth(updateFileReq);
            updateFileRes = webServiceManager.getSynchronousWebService().put(updateFileRes);
            if (updateFileRes != null && updateFileRes.isRequestSuccessful()) {
                Maas360Logger.i(LOG_TAG, "webservice call to update a user Sync file successful.");
                // Unlike the commit branch, the update result is not written back to the database.
                returnVal = true;
            } else {
                Maas360Logger.i(LOG_TAG, "webservice call to update a user Sync file failed.");
                returnVal = false;
            }
        } else {
            Maas360Logger.e(LOG_TAG,
                    "Status has invalid value for file : " + this.fileDao.getDisplayName());
            return false;
        }
        return returnVal;
    }

}
