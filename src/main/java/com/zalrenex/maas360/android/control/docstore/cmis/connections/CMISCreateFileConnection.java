/*
 * Turns a locally created file into a queued CMIS upload for the sync engine. The constructor
 * loads the file row by its numeric local id. isSyncOperationValid passes only when that row
 * exists and its parent directory's server id is no longer temporary. sync hands the work to
 * enqueueUpload, which builds an upload entry carrying the file's encryption info. It records the
 * returned upload id on the sync operation row, the in-memory DAO, the worker callback and the
 * file row, and only then puts the upload in the queue. revertOperation removes the local file
 * row.
 */
package com.zalrenex.maas360.android.control.docstore.cmis.connections;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISFileDao;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CMISDBHelper;
import com.zalrenex.maas360.android.control.docstore.uploads.CMISUploadConnection;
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

public class CMISCreateFileConnection implements ISyncConnection {

    private static final String TAG = CMISCreateFileConnection.class.getSimpleName();

    private SyncOperation syncOperation;
    private SyncWorkerCallback mCallBack;
    private CMISDBHelper dbHelper;
    private String fileId;
    private CMISFileDao fileDao;

    public CMISCreateFileConnection(SyncOperation syncOperation, SyncWorkerCallback callBack) {
        this.syncOperation = syncOperation;
        this.mCallBack = callBack;
        dbHelper = new CMISDBHelper(MaaS360DocsApplication.getApplication());
        fileId = syncOperation.getFileId();
        // Long.valueOf throws NumberFormatException if the file id is not numeric. A missing row
        // leaves fileDao null, which isSyncOperationValid reports, so that check must pass before
        // sync(), whose upload code dereferences fileDao.
        fileDao = (CMISFileDao) dbHelper.getFileByLocalId(Long.valueOf(fileId));
    }

    private SyncOperation.ERROR_TYPES enqueueUpload() {
        UploadManager uploadManager = UploadManager.getInstance();
        SharedPreferences preff = PreferenceManager.getDefaultSharedPreferences(MaaS360DocsApplication.getApplication());
        // Defaults to false when the setting has never been stored; the same value is passed for
        // two of the addUpload arguments.
        boolean isWifiEnabled = preff.getBoolean("DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", false);
        String cmis = DocsConstants.Source.CMIS.toString();
        String filePath = fileDao.getFilePath();
        int resId = MimeTypeUtils.getResIdForFileName(fileDao.getName());

        // The encryption info is looked up by the file's local path under the download-manager key
        // source.
        EncryptionInfo encryptionInfo = MaaS360DocsApplication.getApplication().getKeyStoreService()
                .getEncryptionInfo(KEY_SOURCE.DOWNLOAD_MANAGER, filePath);
        // Without encryption info nothing is queued and no ids are stored, and sync() returns
        // UNKNOWN.
        if (encryptionInfo == null) {
            Maas360Logger.e(TAG, "No encryption info found in DB for file id: " + fileId);
            return SyncOperation.ERROR_TYPES.UNKNOWN;
        } else {

            // The upload connection is built from the file's item id and is handed to
            // UploadManager along with the upload entry.
            CMISUploadConnection connection = new CMISUploadConnection(fileDao.getItemId());
            long uploadMgrId = uploadManager.addUpload("", filePath, fileDao.getDisplayName(), true, encryptionInfo,
                    isWifiEnabled, isWifiEnabled, true, cmis, resId, connection, false);

            // The new upload id is stored on the sync operation row, the DAO, the callback and the
            // file row before enqueueUpload(uploadMgrId) is called, so every holder already has
            // the id when the upload enters the queue.
            ContentValues syncValues = new ContentValues();
            syncValues.put("UPLOAD_ID", uploadMgrId);
            SyncManager.getInstance().updateSyncOperationInDB(syncValues, syncOperation.getId());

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

    @Override
    public boolean isSyncOperationValid() {
        boolean isValid = false;
        if (fileDao == null) {
            Maas360Logger.e(TAG, "Evaluating Is sync operation valid for create file connection-failed for file id"
                    + fileId + " as item not found in db");
        } else if (DocStoreCommonUtils.isTemporaryId(dbHelper.getServerIdFromLocalId(Long.valueOf(fileDao.getParentId()),
                DOCUMENT_TYPE.DIR))) {
            // The parent's server id is read from the directory table by the file's parent local
            // id. A temporary id means the parent folder has not been created on the server yet,
            // so the operation is reported invalid.
            Maas360Logger.e(TAG, "Evaluating Is sync operation valid for create file connection-failed for file id"
                    + fileId + " as parent dir is not synced yet");
        } else {
            isValid = true;
            Maas360Logger.i(TAG, "Evaluating Is sync operation valid for create file connection - passed for file id:"
                    + fileId);
        }
        return isValid;
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        // NONE once the upload is queued; this method reports nothing about the upload's outcome.
        SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
        Maas360Logger.i(TAG, "Create file connection beginning for id:" + fileId);
        errorType = enqueueUpload();
        return errorType;
    }

    /**
     * Nothing to close: the upload is run by UploadManager, and this object holds no stream of its
     * own.
     */
    @Override
    public void disconnect() throws IOException {
    }

    @Override
    public boolean revertOperation() {
        try {
            // Deletes only the local file row; the upload entry and the UPLOAD_ID stored on the
            // sync operation are left as they are. Any exception is logged and reported as false.
            dbHelper.deleteFileByLocalId(fileId);
            Maas360Logger.i(TAG, "Reverted create file connection for item id:" + fileId);
            return true;
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Exception while reverting create file connection for item id:" + fileId, e);
            return false;
        }
    }

}
