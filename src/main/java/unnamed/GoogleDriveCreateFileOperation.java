/*
 * Queues the upload of a Google Drive file that exists only in the local database, as one step of
 * a sync operation. The constructor loads the file record using the operation's file id.
 * isSyncOperationValid passes only when that record exists and the parent folder's server id is
 * not a temporary name. sync then gets encryption info for the file's path and registers an
 * upload. It saves the upload id on both the sync operation and the file row, tells the listener,
 * and starts the upload. revertOperation deletes the local file row.
 */
package unnamed;

import android.content.ContentValues;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.secure.EncryptionInfo;

public class GoogleDriveCreateFileOperation implements SyncOperationHandler {

    public static final String TAG = "lu";
    public SyncOperation syncOperation;
    public UploadQueuedListener listener;
    public GoogleDriveFile item;
    public String fileId;
    public DocumentDatabase dao;

    public GoogleDriveCreateFileOperation(SyncOperation syncOperation, UploadQueuedListener listener) {
        this.syncOperation = syncOperation;
        this.listener = listener;
        dao = new DocumentDatabase(MaaS360DocsApplication.getInstance());
        fileId = this.syncOperation.getFileId();
        // Long.valueOf throws NumberFormatException if the operation's file id is not numeric. A
        // missing record leaves item null, and only isSyncOperationValid checks for that case.
        item = (GoogleDriveFile) dao.findFileById(Long.valueOf(fileId) );
    }

    @Override
    public void disconnect() {

    }

    @Override
    public boolean isSyncOperationValid() {
        if (item == null) {
            Logger3.logWarning(TAG, "Evaluating Is sync operation valid for create file connection-failed for file id: ", fileId, " as item not found in db");
            return false;
        } else {
            // The parent is looked up as a directory; for example, if its server id is still a
            // temporary name, this operation reports invalid and no upload is queued.
            String remoteIdForParent = dao.getServerIdForItem(Long.valueOf(item.getParentId()), ItemType.DIR);
            if (DocsUtils.isTempFileName(remoteIdForParent)) {
                Logger3.logWarning(TAG, (new StringBuilder()).append("Evaluating Is sync operation valid for create file connection-failed for file id: ").append(fileId).toString(), " as parent dir is not yet synced");
                return false;
            } else {
                Logger3.logDebug(TAG, "Evaluating Is sync operation valid for create file connection-passed for file id: ", fileId);
                return true;
            }
        }
    }

    @Override
    public boolean revertOperation() {
        try {
            // Any exception from the delete is logged and turned into a false result rather than
            // thrown.
            dao.deleteFileById(this.fileId);
            Logger3.logDebug(TAG, "Reverted create file connection for item id: ", this.fileId);
            return true;
        } catch (Exception e) {
            Logger3.logError(TAG, e, "Exception while reverting create file connection for item id:", this.fileId);
            return false;
        }
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        // UNKNOWN when no upload was queued for lack of encryption info.
        SyncOperation.ERROR_TYPES errTyp = SyncOperation.ERROR_TYPES.NONE;
        Logger3.logDebug(TAG, "Create file connection beginning for id:", fileId);
        // enqueueUpload uses item without a null check, so it relies on isSyncOperationValid
        // having screened out a missing record.
        errTyp = enqueueUpload();
        return errTyp;
    }

    private SyncOperation.ERROR_TYPES enqueueUpload() {

        UploadManagerService uploadManagerService = UploadManagerService.getInstance();
        // The same Wi-Fi setting is passed to two separate addUpload parameters; it defaults to
        // false when unset.
        boolean onWifi = MaaS360DocsApplication.getInstance().getDaoService().getSettings().getBoolean("DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", false);
        String sourceName = DocsConstants.DocsSource.GOOGLE_DRIVE.toString();

        String filePath = item.getFilePath();
        // Encryption info is keyed by the file path. Without it nothing is queued, and neither the
        // sync operation nor the file row is changed.
        EncryptionInfo encryptionInfo = MaaS360DocsApplication.getInstance().getKeyStoreService().getEncryptionInfo(CacheRequest.DOWNLOAD_MANAGER, filePath);
        if (encryptionInfo == null) {
            Logger3.logWarning(TAG, "No encryption info found in DB for file id: ", fileId);
            return SyncOperation.ERROR_TYPES.UNKNOWN;
        } else {
            // The protected and hidden states of the file are merged into one flags value by
            // DocsUtils.combineFlags.
            long uploadId = uploadManagerService.addUpload("", filePath, item.getDisplayName(), true, encryptionInfo,
                    onWifi, onWifi, true, sourceName, new FileUploadTask2(item.getItemId()), false, item.getName(),
                    DocsUtils.combineFlags(item.isProtected(), item.isHidden()));
            ContentValues values = new ContentValues();
            values.put("UPLOAD_ID", uploadId);
            // Saving UPLOAD_ID on the sync operation row links the operation to the upload it
            // started.
            SyncManager.getInstance().updateOperation(values, syncOperation.getId());
            item.setUploadManagerId(uploadId);
            listener.onUploadQueued(syncOperation, uploadId);
            ContentValues value2 = new ContentValues();
            value2.put("_uploadMgrID", uploadId);
            dao.updateItemValues(fileId, ItemType.FILE, value2);
            Logger3.logDebug(TAG, "Enqueued upload id:" + uploadId, " for file id:", fileId);
            // The upload starts only after its id is saved in both tables and the listener has
            // been told, so those records exist before any upload progress.
            uploadManagerService.startUpload(uploadId);
        }
        return SyncOperation.ERROR_TYPES.NONE;
    }
}
