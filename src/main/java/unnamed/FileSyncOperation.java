/*
 * Pushes a changed user-sync file to the server as one queued sync operation. The constructor
 * loads the operation payload and the file row, and isSyncOperationValid rejects a missing file or
 * a temp server id. sync clears any unfinished upload, then either uncommits a file with status 1
 * and hands it back to the user-sync handler, or fetches a presigned PUT URL, saves it on the file
 * row and enqueues the upload. revertOperation deletes the queued upload and, unless status is 2,
 * the file row. The upload id written by enqueueUpload links these steps across runs.
 */
package unnamed;

import android.content.ContentValues;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.CommitFile;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.PreSignedUrlDetails;
import com.zalrenex.secure.EncryptionInfo;

public class FileSyncOperation implements SyncOperationHandler {

	/**
	 * Null when no row matches the payload's file id; isSyncOperationValid reports that case as
	 * invalid.
	 */
	public UserSyncFile file;
	public SyncOperation operation;
	/**
	 * Told the upload id by enqueueUpload before the upload is started.
	 */
	public UploadQueuedListener callback;
	public MaaS360DocsApplication application;
	public WebServiceContext storage;
	public String tag = FileSyncOperation.class.getSimpleName();
	public SyncPayload syncData;
	public DocDatabase dao;

	/**
	 * The payload and file are read once here, so file reflects the row at construction time; sync
	 * re-reads the row only after saving the presigned URL.
	 */
	public FileSyncOperation(SyncOperation operation, UploadQueuedListener callback) {
		this.operation = operation;
		this.callback = callback;
		this.application = MaaS360DocsApplication.getInstance();
		this.storage = application.getWebServicesManager();
		this.dao = new DocDatabase(this.application);
		// The payload must be a SyncPayload, or this cast throws ClassCastException.
		this.syncData = (SyncPayload) this.operation.getPayload();
		this.file = (UserSyncFile) dao.getItem(this.syncData.getFileId());
	}


	/**
	 * Method to enqueue Upload in the Upload manager service
	 *
	 * @param updatedFile the updated file
	 */
	private void enqueueUpload(UserSyncFile updatedFile) {
		UploadManagerService uploadMgr = UploadManagerService.getInstance();
		// The same wifi-only setting is passed for two addUpload arguments.
		boolean wifiOnly = application.getDaoService().getSettings()
				.getBoolean("DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", false);

		// This local tag shadows the log tag field and is what addUpload receives as the upload's
		// tag.
		String tag = DocsConstants.DocsSource.USER_SYNC.toString();
		String path = updatedFile.getFilePath();
		// Encryption info is looked up under the user-sync cache key and the file path, so the
		// upload uses the key of the stored file.
		EncryptionInfo enInfo = application.getKeyStoreService().getEncryptionInfo(CacheRequest.USER_SYNC, path);
		int contentFlags = DocsUtils.combineFlags(updatedFile.isProtected(), updatedFile.isHidden());
		UploadCallback callback = new UploadCallback();
		long uploadId = uploadMgr.addUpload(updatedFile.getFileUrl(), path, updatedFile.getDisplayName(), false, enInfo, wifiOnly, wifiOnly, true, tag, callback, false, updatedFile.getName(), contentFlags);
		ContentValues values = new ContentValues();
		// The upload id is stored on the operation row and on the file row: revertOperation reads
		// it via operation.getUploadId, and a later sync finds it via file.getUploadManagerId.
		values.put("UPLOAD_ID", uploadId);
		SyncManager.getInstance().updateOperation(values, operation.getId());
		updatedFile.setUploadMgrId(uploadId);
		dao.updateItem(ItemType.FILE, updatedFile);
		uploadMgr.registerListener(uploadId, null);
		// The callback hears the id before startUpload runs.
		this.callback.onUploadQueued(operation, uploadId);
		uploadMgr.startUpload(uploadId);
	}


	/**
	 * Tells the server the file is not committed and records the outcome on the file row: on
	 * success status 0, share count -1 and a doc id prefixed with temp_; on failure status 1
	 * again.
	 */
	public final void uncommitFile() {
		MaaS360DocsApplication application = MaaS360DocsApplication.getInstance();
		BaseDocItemStore mDatabase = new DocDatabase(application);
		ContentValues values = new ContentValues();
		WebServiceContext webStorage = application.getWebServicesManager();
		AppPreferenceStore mSettingsStore = application.getDaoService().getSettings();
		String billingID = null;
		try {
			// A ConfigException becomes IllegalAccessError, an Error that a catch of Exception
			// does not stop.
			billingID = SdkManager.getUserInfo().getBillingId();
		} catch (ConfigException e) {
			throw new IllegalAccessError("Commit user sync file as false attempt when SDK not activated");
		}
		String userID = mSettingsStore.getDecryptedString("docs.webservice.user.id");
		ItemTransformer transformer = webStorage.getRequestTransformer();
		Logger3.info(tag, "File has been created. Calling webservice to UnCommit the file after a new operation was queued");
		CommitFile commitFile = new CommitFile();
		String docsId = file.getServerId();
		commitFile.setBillingId(billingID);
		commitFile.setUserId(userID);
		commitFile.setFileId(docsId);
		commitFile.setState(false);
		// The request is transformed before send; send may return null, which is handled as a
		// failure.
		commitFile = (CommitFile) transformer.transform(commitFile);
		commitFile = webStorage.getResponseHandler().send(commitFile);
		if (commitFile != null && commitFile.isRequestSuccessful()) {
			Logger3.info(tag, "Committed successfully File : ", docsId, " with value : false");
			values.put("status", 0);
			values.put("publicShareCount", -1);
			// For a server id abc the doc id becomes temp_abc.
			values.put("_docId", "temp_" + file.getServerId());
			mDatabase.updateItemValues(file.getItemId(), ItemType.FILE, values);
		} else {
			Logger3.warn(tag, "Request for Committing File for ", docsId, " did not succeed");
			if (commitFile != null) {
				Logger3.warn(tag, "HttpStatus: " + commitFile.getHttpStatusCode());
				Logger3.warn(tag, "ErrorCode: " + commitFile.getErrorCode());
				Logger3.warn(tag, "Error Description: ", commitFile.getErrorDescription());
			}
			// Mark the file as not committed
			values.put("status", 1);
			mDatabase.updateItemValues(file.getItemId(), ItemType.FILE, values);
		}

	}

	/**
	 * Nothing to disconnect.
	 */
	@Override
	public void disconnect() {
	}

	/**
	 * The operation is invalid when the file is missing or is a temp file.
	 */
	@Override
	public boolean isSyncOperationValid() {
		if (file == null) {
			Logger3.info(tag, "File dao is null, operation invalid");
			return false;
		}

		if (DocsUtils.isTempFileName(file.getServerId())) {
			Logger3.info(tag, "File is temp, operation invalid");
			return false;
		}
		return true;
	}

	/**
	 * Reverts the operation: stops its upload and removes the row for
	 * this file unless the file status is 2.
	 */
	@Override
	public boolean revertOperation() {

		boolean hasReverted;
		try {

			// Check the status of the file
			int status = file.getStatus();
			// An id above 0 means enqueueUpload stored one on the operation.
			if (operation.getUploadId() > 0) {
				UploadManagerService.getInstance().deleteUpload(operation.getUploadId());
			}

			// A file with status 2 keeps its row; other statuses have it deleted.
			if (status != 2) {
				// Remove the row for this file
				dao.deleteFileById(file.getItemId());
			}

			hasReverted = true;
		} catch (Exception e) {
			Logger3.error(tag, e, "Exception reverting update file content operation");
			hasReverted = false;
		}

		return hasReverted;
	}

	/**
	 * Updates the file content: removes a pending upload, then fetches a presigned URL
	 * and enqueues the upload of the file.
	 */
	@Override
	public SyncOperation.ERROR_TYPES sync() {
		SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
		// Set by enqueueUpload on an earlier run; above 0 means an upload may still be queued.
		long pendingDMId = file.getUploadManagerId();
		if (pendingDMId > 0) {
			// There is an on going or pending upload for this file. This should be cleared.
			UploadManagerService uploadMgr = UploadManagerService.getInstance();
			DownloadItem upload = uploadMgr.getUpload(pendingDMId);
			if (upload != null) {
				// Only unfinished uploads are removed; a COMPLETE upload row is left in place.
				if (upload.getState() != UploadState.COMPLETE) {
					uploadMgr.deleteUploadRow(upload.getId());
					Logger3.info(tag, "Ongoing upload for ID: " + file.getItemId() + " Name: " + file.getName() + " deleted");
				}
			}
		}
		int status = file.getStatus();
		// Status 1 skips the presigned URL: the file is uncommitted and a new upload is requested
		// through the user-sync handler, and NONE is returned.
		if (status == 1) {
			Logger3.info(tag, "File was not committed. Commit False and new operation queued ");
			uncommitFile();
			DocsUserSyncHandler userSyncHandler = new DocsUserSyncHandler(application);
			userSyncHandler.uploadFile(file.getItemId(), file.getParentId(), file.getRootParentId(), null);
			return errorType;
		}
		// Contact the server to get the presigned URL
		AppPreferenceStore mSettingsStore = this.application.getDaoService().getSettings();
		String billingId = null;
		try {
			billingId = SdkManager.getUserInfo().getBillingId();
		} catch (ConfigException e) {
			throw new IllegalAccessError("Update user sync file content attempt when SDK not activated");
		}
		String userId = mSettingsStore.getDecryptedString("docs.webservice.user.id");
		ItemTransformer transformer = this.storage.getRequestTransformer();
		// Asks for a URL the upload can PUT to, keyed by the file's server id.
		PreSignedUrlDetails preSignedUrlDetails = new PreSignedUrlDetails(billingId, userId, file.getServerId(), "PUT");
		preSignedUrlDetails = (PreSignedUrlDetails) transformer.transform(preSignedUrlDetails);
		// execute may return null, which the error branch maps to NETWORK.
		preSignedUrlDetails = this.storage.getResponseHandler().execute(preSignedUrlDetails);
		AbstractWebserviceResource resource = preSignedUrlDetails;
		if (resource != null && resource.isRequestSuccessful()) {
			Logger3.info(tag, "Fetching presignedURL for ", file.getDisplayName(), " is successful. Enqueue upload");
			ContentValues values = new ContentValues();
			values.put("_fileURL", preSignedUrlDetails.getPreSignedUrl());
			this.dao.updateItemValues(file.getItemId(), ItemType.FILE, values);
			// The row is read again so updatedFile carries the new _fileURL, which enqueueUpload
			// passes on through getFileUrl.
			UserSyncFile updatedFile = (UserSyncFile) dao.findItem(Long.valueOf(file.getItemId()), ItemType.FILE, null);
			enqueueUpload(updatedFile);
		} else {
			Logger3.warn(tag, "Fetching presigned url failed with error : " + (resource != null ? resource.getHttpStatusCode() : null));
			// A response that came back unsuccessful is mapped by SyncErrorMapper; no response at
			// all gives NETWORK.
			errorType = resource != null ? SyncErrorMapper.parseError(resource, operation.getId(), tag)
					: SyncOperation.ERROR_TYPES.NETWORK;
		}
		return errorType;
	}
}
