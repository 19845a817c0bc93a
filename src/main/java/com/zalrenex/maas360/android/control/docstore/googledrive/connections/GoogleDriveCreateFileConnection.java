/*
 * Turns a pending create-file sync operation into an upload job. The constructor loads the local
 * file row named by the operation's file id. isSyncOperationValid accepts the operation only when
 * that row exists and its parent folder already has a non-temporary server id. sync then registers
 * the upload, records the upload id in the sync-operation row, the file row and the callback, and
 * only after that enqueues the upload. The network transfer itself is handled by the upload
 * manager, so sync returns as soon as the job is queued.
 */
package com.zalrenex.maas360.android.control.docstore.googledrive.connections;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.GoogleDriveDBHelper;
import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveFileDao;
import com.zalrenex.maas360.android.control.docstore.uploads.GoogleDriveUploadConnection;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.sync.SyncManager;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.service.SyncWorkerCallback;
import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.secure.EncryptionInfo;

import java.io.IOException;

/**
 * Used to enqueue the upload of a file to the Upload Manager.
 */
public class GoogleDriveCreateFileConnection implements ISyncConnection {

    private static final String TAG = GoogleDriveCreateFileConnection.class.getSimpleName();

    private SyncOperation syncOperation;

    private GoogleDriveFileDao fileDao;

    /**
     * Local database id of the file, kept as a string. It must be numeric, because it is parsed
     * with Long.valueOf both here and when reading the parent.
     */
    private String fileId;

    private GoogleDriveDBHelper dbHelper;

    private SyncWorkerCallback mCallBack;

    /**
     * Long.valueOf throws NumberFormatException for a non-numeric file id. A missing row leaves
     * fileDao null, which isSyncOperationValid reports as invalid. Callers must check validity
     * before sync, because sync dereferences fileDao.
     */
    public GoogleDriveCreateFileConnection(SyncOperation syncOperation, SyncWorkerCallback callBack) {
        this.syncOperation = syncOperation;
        this.mCallBack = callBack;
        this.dbHelper = new GoogleDriveDBHelper(MaaS360DocsApplication.getApplication());
        fileId = syncOperation.getFileId();
        fileDao = (GoogleDriveFileDao) dbHelper.getFileByLocalId(Long.valueOf(fileId));
    }

    /**
     * Builds and queues the upload and returns NONE, or returns UNKNOWN when no encryption info
     * exists for the file path.
     */
    private SyncOperation.ERROR_TYPES enqueueUpload() {
        UploadManager uploadManager = UploadManager.getInstance();
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(MaaS360DocsApplication.getApplication());
        // The Wi-Fi-only preference defaults to false when it is unset, and the same value is
        // passed for both Wi-Fi arguments of addUpload.
        boolean uploadOnWifi = preferences.getBoolean("DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", false);
        String source = DocsConstants.Source.GOOGLE_DRIVE.toString();
        String filePath = fileDao.getFilePath();
        int thumbnailResource = MimeTypeUtils.getResIdForFileName(fileDao.getName());
        // The key is looked up by file path under the DOWNLOAD_MANAGER source. Without it nothing
        // is uploaded, and the failure is returned.
        EncryptionInfo encInfo = MaaS360DocsApplication.getApplication().getKeyStoreService()
                .getEncryptionInfo(KEY_SOURCE.DOWNLOAD_MANAGER, filePath);
        if (encInfo == null) {
            Maas360Logger.e(TAG, "No encryption info found in DB for file id: " + fileId);
            return SyncOperation.ERROR_TYPES.UNKNOWN;
        } else {
            GoogleDriveUploadConnection uploadConnection = new GoogleDriveUploadConnection(fileDao.getItemId());
            // addUpload only registers the job and returns its id. The job does not run until
            // enqueueUpload is called below.
            long uploadMgrId = uploadManager.addUpload("", filePath, fileDao.getDisplayName(), true, encInfo,
                    uploadOnWifi, uploadOnWifi, true, source, thumbnailResource, uploadConnection, false);
            ContentValues contentValues = new ContentValues();
            contentValues.put("UPLOAD_ID", uploadMgrId);
            // The upload id is stored in the sync-operation row, on the in-memory DAO, through the
            // callback and in the file row. Enqueueing comes after all of these, so any later
            // lookup by upload id finds the operation and the file.
            SyncManager.getInstance().updateSyncOperationInDB(contentValues, syncOperation.getId());
            fileDao.setUploadManagerId(uploadMgrId);
            mCallBack.onUploadQueued(syncOperation, uploadMgrId);
            ContentValues values = new ContentValues();
            values.put("_uploadMgrID", uploadMgrId);
            dbHelper.updateItem(fileId, DOCUMENT_TYPE.FILE, values);
            Maas360Logger.i(TAG, "Enqueued upload id:" + uploadMgrId + " for file id:" + fileId);
            uploadManager.enqueueUpload(uploadMgrId);
        }
        return SyncOperation.ERROR_TYPES.NONE;
    }

    /**
     * A file can only be created under a folder the server already knows. A parent whose server id
     * is still temporary makes the operation wait rather than fail.
     */
    @Override
    public boolean isSyncOperationValid() {
        boolean valid = false;
        if (fileDao == null) {
            Maas360Logger
                    .e(TAG,
                            "Evaluating Is sync operation valid for create file connection-failed for file id: "
                                    + fileId + " as item not found in db");
        } else {
            String parentServerId = dbHelper.getServerIdFromLocalId(Long.valueOf(fileDao.getParentId()),
                    DOCUMENT_TYPE.DIR);
            if (DocStoreCommonUtils.isTemporaryId(parentServerId)) {
                Maas360Logger.e(
                        TAG,
                        "Evaluating Is sync operation valid for create file connection-failed for file id: " + fileId
                                + " as parent dir is not yet synced");
            } else {
                Maas360Logger.i(TAG, "Evaluating Is sync operation valid for create file connection-passed for file id: "
                        + fileId);
                valid = true;
            }
        }
        return valid;
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES error = SyncOperation.ERROR_TYPES.NONE;
        Maas360Logger.i(TAG, "Create file connection beginning for id:" + fileId);
        // UNKNOWN when no upload was queued for lack of encryption info.
        error = enqueueUpload();
        return error;
    }

    @Override
    public void disconnect() throws IOException {
    }

    /**
     * Removes the local file row that the create produced. It returns false instead of throwing
     * when the delete fails.
     */
    @Override
    public boolean revertOperation() {
        boolean revertSuccess = false;
        try {
            dbHelper.deleteFileByitemId(fileId);
            Maas360Logger.i(TAG, "Reverted create file connection for item id: " + fileId);
            revertSuccess = true;
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Exception while reverting create file connection for item id:" + fileId, e);
        }
        return revertSuccess;
    }
}
