/*
 * Uploads a file that exists only on the device to IBM Connections by handing it to the shared
 * UploadManager rather than calling the server directly. The constructor reads the local file row
 * and takes the destination folder's local id from the create-file payload. isSyncOperationValid
 * checks that the parent folder already has a non-temporary server id. sync builds an
 * IBMConnUploadConnection for the transfer, registers the upload with the file's encryption info,
 * records the upload id on the sync operation row and the file row, notifies the worker callback,
 * and enqueues the upload last. revertOperation deletes the local file row.
 */
package com.zalrenex.maas360.android.control.docstore.ibmconn.connections;

import android.content.ContentValues;
import android.preference.PreferenceManager;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.IBMConnDBHelper;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnFileDao;
import com.zalrenex.maas360.android.control.docstore.uploads.IBMConnUploadConnection;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.sync.SyncManager;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.payload.CreateFileOperationPayload;
import com.zalrenex.maas360.android.sync.service.SyncWorkerCallback;
import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.secure.EncryptionInfo;

import java.io.IOException;

/**
 * Connection class for create file operation in case the file is available on local device
 * and needs to be uploaded on server. 
 */
public class IBMConnCreateFileConnection implements ISyncConnection {
	private static final String TAG = IBMConnCreateFileConnection.class.getSimpleName();
	private SyncOperation syncOperation;
	private CreateFileOperationPayload payload;
	/**
	 * Told through onUploadQueued once the upload id is known, so the worker can follow the queued
	 * upload.
	 */
	private SyncWorkerCallback mCallBack;
	private IBMConnFileDao fileDao;
	private String fileId;
	private String destinationId;
	private IBMConnDBHelper dbHelper;

	/**
	 * Constructor for this class. Retrieves item details from db based on the file id provided.
	 * @param syncOperation which is currently being processed.
	 * @param callback to return progress and error back to SyncWorker thread.
	 */
	public IBMConnCreateFileConnection(
			SyncOperation syncOperation,
			SyncWorkerCallback callback) {
		this.syncOperation = syncOperation;
		this.mCallBack = callback;
		
		dbHelper = new IBMConnDBHelper(MaaS360DocsApplication.getApplication());
		payload = (CreateFileOperationPayload) syncOperation.getOperationPayload();
		// A local folder id from the payload, passed unchanged to IBMConnUploadConnection as the
		// destination.
		destinationId = payload.getParentFolderLocalId();
		fileId = syncOperation.getFileId();
		
		// Long.valueOf throws NumberFormatException for a non-numeric file id; if the lookup
		// yields null, isSyncOperationValid rejects the operation.
		fileDao = (IBMConnFileDao) dbHelper.getFileByLocalId(Long.valueOf(fileId));
	}

	/**
	 * Enqueues upload request to upload manager.
	 */
	private SyncOperation.ERROR_TYPES enqueueUpload(){
		UploadManager uploadManager = UploadManager.getInstance();
		// Read from the default shared preferences; false when the setting has never been stored.
		boolean uploadOnWifiOnly = PreferenceManager.getDefaultSharedPreferences(
				MaaS360DocsApplication.getApplication()).getBoolean(
						"DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", Boolean.FALSE);
		String source = DocsConstants.Source.IBM_CONNECTIONS.toString();
		String filePath = fileDao.getFilePath();
		int resId = MimeTypeUtils.getResIdForFileName(fileDao.getName());
		// The local-delete flag takes the same value as the Wi-Fi-only setting, and both go to
		// addUpload.
		boolean localDeleteAllowed = uploadOnWifiOnly;
		// Encryption info is looked up by the file path under KEY_SOURCE.DOWNLOAD_MANAGER.
		EncryptionInfo encryptionInfo = MaaS360DocsApplication.getApplication()
        		.getKeyStoreService().getEncryptionInfo(KEY_SOURCE.DOWNLOAD_MANAGER, filePath);
		// Without encryption info no upload is created, and sync() returns UNKNOWN.
		if(encryptionInfo == null){
			Maas360Logger.e(TAG, "No encryption info found in DB for file id: " + fileId);
			return SyncOperation.ERROR_TYPES.UNKNOWN;
		}
		else{
			// Carries the item id, path, local destination id, root parent id, name and MIME type,
			// and is passed to addUpload as the connection for this upload.
			IBMConnUploadConnection serverSyncConnection = new IBMConnUploadConnection(fileDao.getItemId(),
					fileDao.getFilePath(), 
					destinationId,
					fileDao.getRootParentId(),
					 fileDao.getName(), 
					 fileDao.getMimeType());
			// The returned upload id links the upload to the sync operation and to the file row in
			// the steps that follow.
			long uploadId = uploadManager.addUpload("",
					filePath, 
					fileDao.getDisplayName(), 
					true,
					encryptionInfo,
					localDeleteAllowed,
					uploadOnWifiOnly, 
					true,
					source, 
					resId, 
					serverSyncConnection , 
					false);
			
			ContentValues values = new ContentValues();
			values.put("UPLOAD_ID", uploadId);
			// The upload id is stored on the sync operation row, then on the in-memory DAO, then
			// handed to the callback, all before the upload is enqueued.
			SyncManager.getInstance().updateSyncOperationInDB(values, syncOperation.getId());
			fileDao.setUploadManagerId(uploadId);
			mCallBack.onUploadQueued(syncOperation, uploadId);
			
			values=new ContentValues();
			values.put("_uploadMgrID", uploadId);
			// The same id is persisted on the local file row under _uploadMgrID.
			dbHelper.updateItem(fileId, DOCUMENT_TYPE.FILE, values);
			Maas360Logger.i(TAG, "Enqueue upload id:" + uploadId + " for file id:" + fileId);
			// Enqueuing comes last, so each record above already names the upload id when the
			// transfer can start.
			uploadManager.enqueueUpload(uploadId);
		}
		return SyncOperation.ERROR_TYPES.NONE;
	}
	
	@Override
	public boolean isSyncOperationValid() {
		boolean isValid = false;
		if (fileDao == null) {
			Maas360Logger.e(TAG, "Evaluating Is sync operation valid for create file connection-failed for file id" + fileId
					+ " as item not found in db");
		} else {
			Maas360Logger.i(TAG, "Evaluating Is sync operation valid for create file connection for file id:" + fileId);
			// The parent's local id is parsed with Long.valueOf and looked up as a DIR to get its
			// server id.
			String parentServerId = dbHelper.getServerIdFromLocalId(Long.valueOf(fileDao.getParentId()), DOCUMENT_TYPE.DIR);
			// Validity rests only on the parent folder's server id passing
			// DocStoreCommonUtils.isTemporaryId; the file's own server id is not checked.
			if (!DocStoreCommonUtils.isTemporaryId(parentServerId)) {
				isValid = true;
			}
		}
		return isValid;
	}

	@Override
	public SyncOperation.ERROR_TYPES sync() {
		SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
		Maas360Logger.i(TAG, "Create file connection beginning for id:" + fileId);
		// NONE means only that the upload was queued. How it ended is not reported by this return
		// value.
		errorType = enqueueUpload();
		return errorType;
	}

	@Override
	public void disconnect() throws IOException {
		// No action is required here.
	}

	@Override
	public boolean revertOperation() {
		boolean success = true;
		try {
			// A failed delete is logged and returned as false so the caller sees the revert did
			// not complete.
			dbHelper.deleteFileByLocalId(fileId);
		} catch (Exception exception) {
			Maas360Logger.e(TAG, "Exception while reverting create file connection for item id:" + fileId, exception);
			success = false;
		}
		return success;
	}
}
