/*
 * Runs a create-file sync operation for the O365 Azure SharePoint source by passing the local file
 * to the upload manager instead of calling the server itself. The constructor loads the file row
 * and resolves its parent's server id. isSyncOperationValid checks both values before sync is
 * allowed to run. sync delegates to enqueueUpload, which registers the upload, records its id on
 * the sync operation and the item row, notifies the callback, and then starts it. Revert and
 * disconnect do nothing.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.connections;

import android.content.ContentValues;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.SyncOperation.ERROR_TYPES;
import com.zalrenex.secure.EncryptionInfo;

import unnamed.CacheRequest;
import unnamed.DocsDBItem;
import unnamed.DocsSourceFactory;
import unnamed.DocsStore;
import unnamed.DocsUtils;
import unnamed.ItemType;
import unnamed.Logger3;
import unnamed.SharePointDocsStore;
import unnamed.SharePointFileUploader;
import unnamed.SyncManager;
import unnamed.SyncOperationHandler;
import unnamed.UploadQueuedListener;
import unnamed.UploadManagerService;

public class O365AzureSPCreateFileConnection implements SyncOperationHandler {
	/**
	 * Fixed upload flag; with the two constants below it is passed unchanged into the addUpload
	 * call.
	 */
	protected final static boolean showInSettings = true;
	
	/**
	 * Passed to addUpload as the resume flag, so these uploads are registered as not resumable.
	 */
	protected final static boolean supportsResume = false;
	
	protected final static boolean decyptWhileUploading = true;

	protected final static String LOG_TAG = O365AzureSPCreateFileConnection.class.getSimpleName();

	/**
	 * Taken from the sync operation and parsed as a long, so a non-numeric value throws
	 * NumberFormatException in the constructor.
	 */
	protected String fileId;
	
	/**
	 * Null when no row exists for fileId; isSyncOperationValid then rejects the operation before
	 * sync can use it.
	 */
	protected DocsDBItem fileDao;
	
	protected DocsStore dbHelper;
	
	protected SyncOperation syncOperation;
	
	/**
	 * "0" for a root-level file, otherwise the parent's server id; stays null when the file row is
	 * missing.
	 */
	protected String parentServerId;
	
	protected UploadQueuedListener mCallBack;

	public O365AzureSPCreateFileConnection(SyncOperation syncOperation,UploadQueuedListener callBack) {
		this.syncOperation = syncOperation;
		this.mCallBack = callBack;
		fileId = syncOperation.getFileId();
		
		dbHelper = DocsSourceFactory.createSourceHandler(MaaS360DocsApplication.getInstance(), DocsConstants.DocsSource.O365_AZURE_SHARE_POINT);
		fileDao = dbHelper.getFileItem(Long.valueOf(fileId));
		if (fileDao == null) {
			// Leaves parentServerId null, which is safe only because isSyncOperationValid tests
			// fileDao before it reads parentServerId.
			return;
		}
		
		// "0" is the parent id of the root
		if ("0".equals(fileDao.getParentId())) {
			parentServerId = "0";
		} else {
			// A non-root parent id must be numeric, or parseLong throws.
			parentServerId = dbHelper.getServerId(Long.parseLong(fileDao.getParentId()), fileDao.getParentType());	
		}
	}

	private ERROR_TYPES enqueueUpload() {
		UploadManagerService uploadMgr = UploadManagerService.getInstance();
		// The Wi-Fi-only setting defaults to false and is passed to addUpload in two argument
		// positions.
		boolean onWifi = MaaS360DocsApplication.getInstance().getDaoService().getSettings().getBoolean("DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", false);
		String source = DocsConstants.DocsSource.O365_AZURE_SHARE_POINT.name();
		String filePath = fileDao.getFilePath();
		CacheRequest originator = CacheRequest.DOWNLOAD_MANAGER;
		// The key material is looked up by the file's local path under the DOWNLOAD_MANAGER
		// originator.
		EncryptionInfo encryptionInfo = MaaS360DocsApplication.getInstance().getKeyStoreService().getEncryptionInfo(originator, filePath);
		
		if (encryptionInfo == null) {
			Logger3.error(LOG_TAG,"No encryption info found in DB for file id: ", fileId);
			// Returns before addUpload, so no upload id is created or written anywhere.
			return ERROR_TYPES.UNKNOWN;
		}
		SharePointFileUploader spUploader = new SharePointFileUploader(fileDao.getItemId());
		// Packs the protected and hidden states into one int that travels with the upload.
		int actionFlags = DocsUtils.combineFlags(fileDao.isProtected(), fileDao.isHidden());
		
		long uploadId = uploadMgr.addUpload("", filePath, fileDao.getDisplayName(), true, encryptionInfo, onWifi, onWifi, decyptWhileUploading, source, spUploader, supportsResume,fileDao.getName(),actionFlags);
		ContentValues contentValues = new ContentValues();
		// The upload id is stored on the sync operation and on the item row, and the callback is
		// notified, all before startUpload enqueues it. Anything reacting to the upload can then already find
		// the id.
		contentValues.put("UPLOAD_ID", Long.valueOf(uploadId));
		SyncManager.getInstance().updateOperation(contentValues, syncOperation.getId());
		
		ContentValues values = new ContentValues();
		values.put("_uploadMgrID", uploadId);
		
		((SharePointDocsStore) dbHelper).updateItemValues(fileDao.getItemId(), ItemType.FILE, values);
		// mCallBack must be non-null here; a null callback throws after both database writes have
		// already happened.
		mCallBack.onUploadQueued(syncOperation, uploadId);
		Logger3.info(LOG_TAG, "Enqueued upload id: "+uploadId, " for file id: ", fileId);
		uploadMgr.startUpload(uploadId);
		return ERROR_TYPES.NONE;
	}
	
	@Override
	public boolean isSyncOperationValid() {
		// Checked first because every later check depends on the file row being present.
		if (fileDao == null) {
			Logger3.warn(LOG_TAG, "Evaluating Is sync operation valid for create file connection-failed for file id: ", fileId, " as item not found in db");
			return false;
		}
		
		if (DocsUtils.isTempFileName(parentServerId)) {
			Logger3.warn(LOG_TAG, "Evaluating Is sync operation valid for create file connection-failed for file id: ", fileId, " as parent dir is not yet synced");
			return false;
		}
		
		Logger3.info(LOG_TAG, "Evaluating Is sync operation valid for create file connection-passed for file id: ", fileId);
		return true;
	}

	@Override
	public ERROR_TYPES sync() {
		// The NONE default is always replaced by enqueueUpload's result.
		ERROR_TYPES errorType = ERROR_TYPES.NONE;
		
		Logger3.info(LOG_TAG, "Create file connection beginning for id: ", fileId);
		errorType = enqueueUpload();
		return errorType;
	}
	
	@Override
	public boolean revertOperation() {
		// Reports that nothing was reverted; the queued upload and the stored ids stay in place.
		return false;
	}

	@Override
	public void disconnect() {
		
		
	}
	
	
}
