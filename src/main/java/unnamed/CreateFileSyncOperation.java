/*
 * Carries out one queued "create file" sync operation by handing a locally stored file to the
 * upload manager. The constructor loads the file row that the operation names.
 * isSyncOperationValid then checks that the row exists and that its parent folder already has a
 * server id. sync queues and starts the upload and records the upload id in three places: the sync
 * operation row, the in-memory item and the file row. revertOperation deletes the file row
 * instead.
 */
package unnamed;

import android.content.ContentValues;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.secure.EncryptionInfo;

public class CreateFileSyncOperation implements SyncOperationHandler {

    public static final String TAG = "zP";
    /**
     * Opened against the application instance, so the constructor needs the application singleton
     * to be available.
     */
    public OneDriveDocStore dbHelper;
    public SyncOperation syncOperation;
    public LocalDocItem item;
    public String fileId;
    public UploadQueuedListener callback;

    public CreateFileSyncOperation(SyncOperation syncOperation, UploadQueuedListener callback) {
        this.syncOperation = syncOperation;
        this.callback = callback;
        dbHelper = new OneDriveDocStore(MaaS360DocsApplication.getInstance());
        this.fileId = syncOperation.getFileId();
        // The operation's file id has to be a decimal number, or Long.valueOf throws here. A
        // missing row leaves item null, which isSyncOperationValid reports as invalid.
        item = (LocalDocItem)dbHelper.getFileById(Long.valueOf(fileId));
    }

    @Override
    public boolean isSyncOperationValid() {
        if (item == null) {
            Logger3.warn(TAG, "Evaluating Is sync operation valid for create file connection-failed for file id: ", fileId, " as item not found in db");
            return false;
        }

        // The parent folder must have been created on the server first; a temporary name here
        // means its own create has not finished syncing.
        String parentId = dbHelper.getServerId(Long.valueOf(item.getParentId()), ItemType.DIR);
        if (DocsUtils.isTempFileName(parentId)) {
            Logger3.warn(TAG, "Evaluating Is sync operation valid for create file connection-failed for file id: ", fileId, " as parent dir is not yet synced");
            return false;
        }

        Logger3.debug(TAG, "Evaluating Is sync operation valid for create file connection-passed for file id: " + fileId);

        return true;
    }

    @Override
    public void disconnect() {
        // Nothing to disconnect
    }

    @Override
    public boolean revertOperation() {
        try {
            // Only the local file row is removed; the result is true whenever no exception is
            // thrown.
            dbHelper.deleteFileById(fileId);
            Logger3.debug(TAG, "Reverted create file connection for item id: ", fileId);
            return true;
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while reverting create file connection for item id:", fileId);
            return false;
        }

    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES operationSuccess = SyncOperation.ERROR_TYPES.NONE;
        Logger3.debug(TAG, "Create file connection beginning for id:" + fileId);
        operationSuccess = uploadFile();
        return operationSuccess;
    }

    /**
     * When the file has no encryption info, the method returns UNKNOWN before anything is queued,
     * so no upload id is stored anywhere.
     */
    private SyncOperation.ERROR_TYPES uploadFile() {
        UploadManagerService uploadManagerService = UploadManagerService.getInstance();

        // The wifi-only setting defaults to false when unset, and the same value is passed for
        // both of addUpload's network flags.
        boolean isWifiOnly = MaaS360DocsApplication.getInstance().getDaoService().getSettings().
                getBoolean("DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", false);

        String source = DocsConstants.DocsSource.ONE_DRIVE.toString();
        String filePath = item.getFilePath();
        EncryptionInfo encryptionInfo = MaaS360DocsApplication.getInstance().getKeyStoreService().getEncryptionInfo(CacheRequest.DOWNLOAD_MANAGER, filePath);
        if (encryptionInfo == null) {
            Logger3.warn(TAG, "No encryption info found in DB for file id: " + fileId);
            return SyncOperation.ERROR_TYPES.UNKNOWN;
        }
        long uploadId = uploadManagerService.addUpload("", filePath,
                item.getDisplayName(), true, encryptionInfo, isWifiOnly,
                isWifiOnly, true, source, new UploadItemCallback(item.getItemId()), false, item.getName(),
                DocsUtils.combineFlags(item.isProtected(), item.isHidden()));

        // The upload id is written to the sync operation row, the item, the callback and the
        // file's _uploadMgrID column, all before startUpload is called.
        ContentValues values = new ContentValues();
        values.put("UPLOAD_ID", uploadId);
        SyncManager.getInstance().updateOperation(values, syncOperation.getId());

        item.setUploadManagerId(uploadId);

        callback.onUploadQueued(syncOperation, uploadId);

        ContentValues updateValues = new ContentValues();
        updateValues.put("_uploadMgrID", uploadId);
        dbHelper.updateItemValues(fileId, ItemType.FILE, updateValues);
        Logger3.debug(TAG, "Enqueued upload id:" + uploadId + " for file id:" + fileId);
        uploadManagerService.startUpload(uploadId);
        return SyncOperation.ERROR_TYPES.NONE;
    }
}
