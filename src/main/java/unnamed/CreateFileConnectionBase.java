package unnamed;

import android.content.ContentValues;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.secure.EncryptionInfo;

/**
 * Creates on the server a file that was made locally by handing it to the upload manager, with
 * the upload connection the subclass gives. This class makes no network call itself; the outcome
 * comes back through the upload callback.
 */
public abstract class CreateFileConnectionBase implements SyncOperationHandler {
	public static final String TAG = CreateFileConnectionBase.class.getSimpleName();

	protected SyncOperation syncOperation;
	protected UploadQueuedListener mCallBack;
	protected DocsConstants.DocsSource source;
	protected String fileId;
	protected DocsStore dbHelper;
	protected DocsDBItem fileDao;
	protected String parentServerId;

	/**
	 * The file id must parse as a long. A parent id of "0" marks a file made directly under the
	 * root share.
	 */
	public CreateFileConnectionBase(SyncOperation syncOperation, UploadQueuedListener listener,
			DocsConstants.DocsSource source) {
		this.syncOperation = syncOperation;
		this.mCallBack = listener;
		this.source = source;
		this.fileId = syncOperation.getFileId();
		this.dbHelper = DocsSourceFactory.createSourceHandler(MaaS360DocsApplication.getInstance(), source);
		this.fileDao = dbHelper.getFileDetails(Long.parseLong(fileId));
		if (fileDao == null || "0".equals(fileDao.getParentId())) {
			parentServerId = "0";
		} else {
			parentServerId = dbHelper.getServerId(Long.parseLong(fileDao.getParentId()), fileDao.getParentType());
		}
	}

	/**
	 * Removes the local row of the file whose creation is reverted.
	 */
	public abstract void deleteFileByItemId(String itemIdToDelete);

	/**
	 * The connection the upload manager sends the file through.
	 */
	public abstract ConnectionHandler getUploadConnection();

	public abstract void updateFileDetails(String itemIdToUpdate, ContentValues contentValuesToUpdate);

	@Override
	public boolean isSyncOperationValid() {
		if (fileDao == null) {
			Logger3.warn(TAG, "Evaluating Is sync operation valid for create file connection-failed for file id: ",
					fileId, " as item not found in db");
			return false;
		}
		if (DocsUtils.isTempFileName(parentServerId)) {
			Logger3.warn(TAG, "Evaluating Is sync operation valid for create file connection-failed for file id: ",
					fileId, " as parent dir is not yet synced");
			return false;
		}
		Logger3.info(TAG, "Evaluating Is sync operation valid for create file connection-passed for file id: ", fileId);
		return true;
	}

	@Override
	public SyncOperation.ERROR_TYPES sync() {
		Logger3.info(TAG, "Create file connection beginning for id: ", fileId);
		return enqueueUpload();
	}

	private SyncOperation.ERROR_TYPES enqueueUpload() {
		UploadManagerService uploadMgr = UploadManagerService.getInstance();
		// The single Wi-Fi setting is passed for both network-restriction arguments.
		boolean onWifi = MaaS360DocsApplication.getInstance().getDaoService().getSettings()
				.getBoolean("DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", false);
		String filePath = fileDao.getFilePath();
		// Encryption info is keyed by the local file path. Without it nothing is enqueued.
		EncryptionInfo encryptionInfo = MaaS360DocsApplication.getInstance().getKeyStoreService()
				.getEncryptionInfo(CacheRequest.DOWNLOAD_MANAGER, filePath);
		if (encryptionInfo == null) {
			Logger3.error(TAG, "No encryption info found in DB for file id: " + fileId);
			return SyncOperation.ERROR_TYPES.UNKNOWN;
		}
		// The file is decrypted while uploading, and the upload can't be resumed.
		long uploadId = uploadMgr.addUpload("", filePath, fileDao.getDisplayName(), true, encryptionInfo,
				onWifi, onWifi, true, source.name(), getUploadConnection(), false, fileDao.getName(),
				DocsUtils.combineFlags(fileDao.isProtected(), fileDao.isHidden()));
		// The upload id goes on the sync operation and the item row before the upload starts.
		ContentValues contentValues = new ContentValues();
		contentValues.put("UPLOAD_ID", Long.valueOf(uploadId));
		SyncManager.getInstance().updateOperation(contentValues, syncOperation.getId());

		ContentValues values = new ContentValues();
		values.put("_uploadMgrID", uploadId);
		updateFileDetails(fileDao.getItemId(), values);
		mCallBack.onUploadQueued(syncOperation, uploadId);
		Logger3.info(TAG, "Enqueued upload id: " + uploadId, " for file id: ", fileId);
		uploadMgr.startUpload(uploadId);
		return SyncOperation.ERROR_TYPES.NONE;
	}

	/**
	 * Drops the local file, which never reached the server.
	 */
	@Override
	public boolean revertOperation() {
		try {
			deleteFileByItemId(fileId);
			Logger3.info(TAG, "Reverted create file connection for item id: " + fileId);
			return true;
		} catch (Exception e) {
			Logger3.error(TAG, e, "Exception while reverting create file connection for item id:" + fileId);
			return false;
		}
	}

	@Override
	public void disconnect() {
	}
}
