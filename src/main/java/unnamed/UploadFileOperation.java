package unnamed;

import android.content.ContentValues;
import android.content.Context;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.secure.EncryptionInfo;

/**
 * Class to handle CREATE_FILE SyncOperation
 */
public class UploadFileOperation implements SyncOperationHandler {

    /**
     * Resolved once when the class loads; every instance builds its BoxDocsProvider on this shared
     * context.
     */
    public static final Context appContext = MaaS360DocsApplication.getInstance();

    public static final String TAG = UploadFileOperation.class.getSimpleName();
    public SyncOperation syncOperation;
    public UploadQueuedListener uploadListener;
    public BoxDocsProvider docsDatabase;
    public BoxFileRecord item;
    public String fileId;

    /**
     * Create UploadFileOperation instance
     *
     * @param operation Sync operation
     * @param listener UploadQueuedListener
     */
    public UploadFileOperation(final SyncOperation operation, final UploadQueuedListener listener) {
        this.syncOperation = operation;
        this.uploadListener = listener;
        this.docsDatabase = new BoxDocsProvider(appContext);
        // The file id is parsed as a long, so a non-numeric id throws NumberFormatException in the
        // constructor.
        fileId = syncOperation.getFileId();
        item = (BoxFileRecord)docsDatabase.getFileById(Long.valueOf(fileId));
    }

    /**
     * Enqueue upload to {@link UploadManagerService}
     */
    public final SyncOperation.ERROR_TYPES enqueueUpload() {

        Logger3.debug(TAG, "Enqueuing upload");
        UploadManagerService service = UploadManagerService.getInstance();

        boolean uploadOnWifiRestricted = MaaS360DocsApplication.getInstance().getDaoService().getSettings()
                .getBoolean("DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", false);
        String docRepo = DocsConstants.DocsSource.BOX.toString();
        String filePath = item.getFilePath();
        EncryptionInfo encryptionInfo = MaaS360DocsApplication.getInstance().getKeyStoreService()
                .getEncryptionInfo(CacheRequest.DOWNLOAD_MANAGER, filePath);

        // Without encryption info nothing is enqueued, and neither the operation nor the item gets
        // an upload id.
        if(encryptionInfo == null) {
        	Logger3.warn(TAG, "No encryption info found in DB for: " + item.getName());
        	return SyncOperation.ERROR_TYPES.UNKNOWN;
        }

        FileUploadTask.BoxUpload uploadTask = new FileUploadTask.BoxUpload(item.getItemId());
        int extraFlags = DocsUtils.combineFlags(item.isProtected(), item.isHidden());
        long uploadId = service.addUpload("", filePath, item.getDisplayName(), true,
                encryptionInfo, uploadOnWifiRestricted, uploadOnWifiRestricted, true,
                docRepo, uploadTask, false, item.getName(), extraFlags);

        // The new upload id is written to the sync operation, because revertOperation reads it
        // from there to cancel the upload.
        ContentValues values = new ContentValues();
        values.put("UPLOAD_ID", uploadId);
        SyncManager.getInstance().updateOperation(values, syncOperation.getId());
        item.setUploadId(uploadId);
        uploadListener.onUploadQueued(syncOperation, uploadId);
        docsDatabase.updateDbItem(ItemType.FILE, item);
        service.startUpload(uploadId);
        return SyncOperation.ERROR_TYPES.NONE;
    }

    @Override
    public void disconnect() {
    }

    /**
     * It is valid to upload a file if the parent is already synced with Box
     */
    @Override
    public boolean isSyncOperationValid() {
        // A parent folder whose server id is still a temporary name has not reached Box yet, so
        // its children cannot upload.
        long parentId = Long.parseLong(item.getParentId());
        String parentServerId = docsDatabase.getServerId(parentId, ItemType.DIR);
        return !DocsUtils.isTempFileName(parentServerId);
    }

    /**
     * Deletes the item if it has not been synced yet, otherwise cancels the pending upload in
     * {@link UploadManagerService}. Returns false if reverting failed.
     */
    @Override
    public boolean revertOperation() {
        try {
            // A temporary server id means the file never reached the server, so reverting only
            // deletes the local item.
            if(DocsUtils.isTempFileName(item.getServerId())) {
                docsDatabase.deleteFileById(fileId);
            } else {
                // An upload id of zero or below means nothing was enqueued, so there is nothing to
                // cancel.
                if(syncOperation.getUploadId() > 0) {
                    UploadManagerService.getInstance().cancelUpload(syncOperation.getUploadId());
                }
            }
            return true;
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception reverting create file operation");
            return false;
        }
    }

    /**
     * Only enqueues upload to {@link UploadManagerService}
     */
    @Override
    public SyncOperation.ERROR_TYPES sync() {
        /* Since only enqueuing the upload operation report no errors, but UNKNOWN for missing encryption info. */
        return enqueueUpload();
    }

}
