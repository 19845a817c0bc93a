package com.zalrenex.maas360.android.control.docstore.boxnet.connections;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.boxnet.dao.BoxFileDao;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.BoxDBHelper;
import com.zalrenex.maas360.android.control.docstore.uploads.BoxUploadConnection;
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
 * Performs the High Level File Creation Sync Operation
 * 
 */
public class BoxCreateFileConnection implements ISyncConnection {

    private static final Context context = MaaS360DocsApplication.getApplication();

    private static final String loggerName = BoxCreateFileConnection.class.getSimpleName();

    private SyncWorkerCallback mCallBack;

    private SyncOperation syncOperation;

    private BoxDBHelper boxDBHelper;

    private String fileId;

    private BoxFileDao boxFile;

    /**
     * The local file row is resolved here; the operation's file id must be a numeric local id, or
     * Long.valueOf throws NumberFormatException.
     */
    public BoxCreateFileConnection(SyncOperation syncOperation, SyncWorkerCallback callBack) {
        this.syncOperation = syncOperation;
        mCallBack = callBack;
        boxDBHelper = new BoxDBHelper(context);
        fileId = syncOperation.getFileId();
        boxFile = (BoxFileDao) boxDBHelper.getFileByLocalId(Long.valueOf(fileId));
    }

    /**
     * Queues the encrypted local copy for upload. Without encryption info nothing is queued and
     * UNKNOWN is returned. The upload id is stored on the sync operation, passed to the
     * callback and saved on the file row before enqueueUpload starts the transfer.
     */
    private SyncOperation.ERROR_TYPES enqueueUpload() {
        Maas360Logger.i(loggerName, "Enqueuing upload");
        UploadManager uMgr = UploadManager.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so uploads are not limited to wifi unless the setting is on.
        boolean requireWifi = prefs.getBoolean("DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", false);
        String source = DocsConstants.Source.BOX.toString();
        String filePath = boxFile.getFilePath();
        int defaultResourceId = MimeTypeUtils.getResIdForFileName(boxFile.getName());
        EncryptionInfo encInfo = MaaS360DocsApplication.getApplication().getKeyStoreService()
                .getEncryptionInfo(KEY_SOURCE.DOWNLOAD_MANAGER, filePath);
        if (encInfo == null) {
            Maas360Logger.e(loggerName, "No encryption info found in DB for: " + boxFile.getName());
            return SyncOperation.ERROR_TYPES.UNKNOWN;
        } else {
            BoxUploadConnection uploadConn = new BoxUploadConnection(boxFile.getItemId());
            // Upload mode for wifi only networks is a configurable option in settings
            long uploadId = uMgr.addUpload("", 
                                    filePath, 
                                    boxFile.getDisplayName(), 
                                    true, 
                                    encInfo, 
                                    requireWifi, 
                                    requireWifi, 
                                    true, 
                                    source,
                                    defaultResourceId, 
                                    uploadConn, 
                                    false);
            ContentValues values = new ContentValues();
            values.put("UPLOAD_ID", uploadId);
            SyncManager.getInstance().updateSyncOperationInDB(values, syncOperation.getId());
            boxFile.setUploadMgrId(uploadId);
            mCallBack.onUploadQueued(syncOperation, uploadId);
            boxDBHelper.updateDbItem(DOCUMENT_TYPE.FILE, boxFile);
            uMgr.enqueueUpload(uploadId);
        }
        return SyncOperation.ERROR_TYPES.NONE;
    }

    @Override
    public void disconnect() throws IOException {

    }

    /**
     * Returns UNKNOWN when nothing was queued, else NONE; the outcome of the transfer itself is not
     * known at this point.
     */
    @Override
    public SyncOperation.ERROR_TYPES sync() {
        return enqueueUpload();
    }

    /**
     * Returns false while the parent folder still holds a temporary id, i.e. it exists only
     * locally and has no Box id to upload into.
     */
    @Override
    public boolean isSyncOperationValid() {
        // Check if the parent server id is Valid, return true

        String parentServerId 
                = boxDBHelper.getServerIdFromLocalId(Long.valueOf(boxFile.getParentId()), DOCUMENT_TYPE.DIR);
        return !DocStoreCommonUtils.isTemporaryId(parentServerId);

    }

    @Override
    public boolean revertOperation() {

        try {
            // If no server Id is available for the File,
            // We are reverting the complete operation as no operation was performed
            if (DocStoreCommonUtils.isTemporaryId(boxFile.getServerId())) {
                boxDBHelper.deleteBoxFile(this.fileId);
            } else {
                // Server Id for the file is available, Hence the file was uploaded
                // Only the metadata operation didn't complete.
                // Reverting it by cancelling the upload
                long uploadId = syncOperation.getUploadId();
                // An id of 0 or less means no upload was queued for this operation, so there is
                // nothing to cancel.
                if (uploadId > 0) {
                    UploadManager.getInstance().cancelUpload(uploadId);
                }
            }
            // Any exception from deleting the row or cancelling the upload is logged and reported
            // as false.
            return true;
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception reverting create file operation", e);
            return false;
        }
    }

}
