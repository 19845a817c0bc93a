/*
 * Uploads one locally stored file to an IBM Connections server through an OpenCMIS session. It
 * either creates a new document in the parent folder or replaces the content of an existing one.
 * The six params (local file id, path, local parent id, server id, name, MIME type) come from the
 * constructor or initWithParams and are read by upload. upload streams the file through
 * ProgressInputStream, whose reads drive onProgress, and reports the outcome through onComplete,
 * onCanceled or the worker's onException. stopDataTransfer, which may run on another thread,
 * closes the content stream so that the blocked CMIS call fails and is reported as a cancel.
 */
package com.zalrenex.maas360.android.control.docstore.uploads;

import android.content.Context;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISConnectionExceptions;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.IBMConnDBHelper;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnDirDao;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnFileDao;
import com.zalrenex.maas360.android.control.docstore.keystore.IKeyStoreService;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.android.dlpsdk.encrypt.MaaS360SecureInputStream;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.uploads.connection.IUploadConnection;
import com.zalrenex.maas360.android.uploads.service.UploadWorker;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.commons.PropertyIds;
import org.apache.chemistry.opencmis.commons.data.ContentStream;
import org.apache.chemistry.opencmis.commons.enums.VersioningState;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class IBMConnUploadConnection implements IUploadConnection {
    private static final String TAG = IBMConnUploadConnection.class.getSimpleName();
    /**
     * Running count of bytes pulled from the file during the current transfer; it is reset to 0
     * just before the CMIS call and pushed to the worker by onProgress.
     */
    private long bytesTransferred;
    UploadWorker worker;
    private int responseCode;
    String fileId;
    private ContentStream contentStream;
    /**
     * Volatile because stopDataTransfer sets it from another thread; the catch block in upload
     * reads it to tell a user stop from a real failure, and ProgressInputStream stops counting
     * once it is set.
     */
    private volatile boolean isInterrupted = false;
    private Context context = MaaS360DocsApplication.getApplication();
    String[] params;
    public IBMConnUploadConnection(){
        
    }
    /**
     * Packs the arguments in the fixed order upload expects: index 0 local file id, 1 path, 2
     * local parent id, 3 server id, 4 name, 5 MIME type.
     */
    public IBMConnUploadConnection(String fileId, String filePath, String parentId, String shareId, String fileName, String mimeType) {
        this.params = new String[]{fileId, filePath, parentId, shareId, fileName, mimeType};
    }
    @Override
    public void initWithParams(String url, String[] params) {
        this.params = params;
    }
    @Override
    public String[] getParams() {
        return this.params;
    }
    @Override
    public void connect() throws IOException {
        // No network work happens here because the CMIS session is obtained inside upload, so the
        // response code is simply set to 200.
        responseCode = HttpURLConnection.HTTP_OK;
    }

    @Override
    public int getResponseCode() throws IOException {
        return  responseCode;
    }

    @Override
    public void upload(UploadWorker workerIn) {
        fileId = params[0];
        String filePath = params[1];
        String parentId = params[2];
        String serverId = params[3];
        String fileName = params[4];
        String mimeType = params[5];
        worker = workerIn;

        File file = new File(filePath);
        // When the file is missing, the method returns without calling any worker callback.
        if (file.exists()) {
            IBMConnDBHelper dbHelper = new IBMConnDBHelper(context);
            IBMConnDirDao parentDir = (IBMConnDirDao) dbHelper.getDirByLocalId(Long.parseLong(parentId));
            String realParentId = null;
            String sharedParentId= null;
            if (null != parentDir) {
                realParentId = parentDir.getServerId();
                // The parent's own parent is resolved to a server id, which is stored as the new
                // record's shared parent id. This runs before the try, so a NumberFormatException
                // from a non-numeric id reaches the caller rather than the worker callback.
                sharedParentId = dbHelper.getServerIdFromLocalId(Long.parseLong(parentDir.getParentId()), DOCUMENT_TYPE.DIR);
            }

            ProgressInputStream inputStreamOut = null;
            boolean uploadDone = false;
            try {
                IKeyStoreService mKeyStoreService=MaaS360DocsApplication.getApplication().getKeyStoreService();
                if(mKeyStoreService==null){
                    throw new IllegalStateException("Key store Service not initialized.");
                }
                // The encryption info is looked up by file path under the DOWNLOAD_MANAGER source.
                // If it is missing, the exception lands in the catch block and is reported as an
                // ordinary upload error.
                EncryptionInfo encInfo=mKeyStoreService.getEncryptionInfo(KEY_SOURCE.DOWNLOAD_MANAGER, filePath);
                if(encInfo==null){
                    throw new IllegalArgumentException("Encryption Info not found for filePath: "+filePath);
                }
                inputStreamOut = new ProgressInputStream(new FileInputStream(file),encInfo);

                Session mSession = IBMConnCredentialsDao.getClient(serverId);

                // Translates the local file id to its server id; a temporary id means the file
                // does not yet exist on the server.
                String realFileId = dbHelper.getServerIdFromLocalId(Long.parseLong(fileId), DOCUMENT_TYPE.FILE);

                Map<String, Object> properties = new HashMap<String, Object>();
                properties.put(PropertyIds.OBJECT_TYPE_ID, "snx:file");
                properties.put(PropertyIds.BASE_TYPE_ID, "cmis:document");
                properties.put(PropertyIds.NAME, fileName);

                Folder folder = (org.apache.chemistry.opencmis.client.api.Folder) mSession.getObject(mSession.createObjectId(realParentId) );

                // Reset before the stream is exposed, so a stop from then on counts as a cancel.
                isInterrupted = false;
                // The declared length is the worker's recorded total, not the size of the file on
                // disk.
                contentStream = mSession.getObjectFactory().createContentStream(fileName, worker.getUpload().getTotalBytes(), mimeType, inputStreamOut);

                Document newDocument;
                bytesTransferred = 0;
                // A new file is created as a major version in the parent folder; an existing one
                // has its content replaced, with overwrite set to true.
                if( DocStoreCommonUtils.isTemporaryId(realFileId) ) {
                    Maas360Logger.i(TAG, "Upload connection beginning for new file id:" + fileId);
                    newDocument = folder.createDocument(properties, contentStream, VersioningState.MAJOR);
                } else {
                    Maas360Logger.i(TAG, "Upload connection beginning for updating file id:" + fileId);
                    newDocument = (Document) mSession.getObject(mSession.createObjectId(realFileId));
                    newDocument.setContentStream(contentStream, true);
                }

                // Success is reported before the local record is updated, so uploadDone keeps the
                // catch block from reporting a failure or cancel for an upload that already
                // completed.
                onComplete("Success!");
                uploadDone = true;

                IBMConnFileDao oldFile = (IBMConnFileDao) dbHelper.getFileByLocalId(Long.parseLong(fileId));
                IBMConnFileDao newFile = new IBMConnFileDao(newDocument, serverId,  parentId,  sharedParentId);
                newFile = newFile.populateLocalProperties(oldFile);

                // The new record keeps local-only fields copied from the old row and is written
                // back under the same local file id.
                dbHelper.updateItem(fileId, DOCUMENT_TYPE.FILE, newFile.toContentValues());

            } catch (Exception e) {
                // There are three outcomes: after a completed upload only a log line is written, a
                // stop flagged by stopDataTransfer becomes a cancel, and anything else is mapped
                // to a sync error type and sent to onException.
                IOUtils.closeQuietly(inputStreamOut);
                if (uploadDone) {
                    Maas360Logger.i(TAG, "Local record update failed after upload for file id:" + fileId);
                } else if(isInterrupted) {
                    onCanceled();
                } else {
                    SyncOperation.ERROR_TYPES errorType = CMISConnectionExceptions.getErrorForException(e, TAG, fileId, FilenameUtils.getBaseName(fileName));
                    worker.getCallBack().onException(worker.getUpload(), e, errorType);
                }
            }

        }
    }
    public void onComplete(String response) {
        // Marks the upload as fully sent (for example 5000 of 5000 bytes) before notifying the
        // callback, then flags the worker's stream as finished.
        worker.getUpload().setCompletedBytes(worker.getUpload().getTotalBytes());
        Maas360Logger.i(TAG, "Upload complete " + response + " for: " + worker.getUpload());
        worker.getCallBack().onUploadComplete(worker.getUpload());
        worker.setStreamFinished(true);
    }

    public void onCanceled() {
        Maas360Logger.i(TAG, "Upload cancelled by user " + worker.getUpload());
        worker.getCallBack().onUploadCancelled(worker.getUpload());
    }

    public void onProgress() {
        // Runs after every counted read. The worker's shared ContentValues is cleared before
        // COMPLETED_BYTES is set. The database write happens only when UploadManager allows it,
        // while the in-memory count and the callback update every time.
        Maas360Logger.d(TAG, "Uploaded " + bytesTransferred + " of total:" + worker.getUpload().getTotalBytes());
        worker.getUpload().setCompletedBytes(bytesTransferred);
        if(UploadManager.getInstance().shouldUpdateUploadProgressInDB()){
            worker.getContentValues().clear();
            worker.getContentValues().put("COMPLETED_BYTES", bytesTransferred);
            UploadManager.getInstance().updateUploadInfoInDB(worker.getContentValues(), worker.getUpload().getId());
        }
        worker.getCallBack().onUploadProgress(worker.getUpload());
    }


    /**
     * Reads the file through MaaS360SecureInputStream with its EncryptionInfo and counts what the
     * CMIS client pulls from it.
     */
    private class ProgressInputStream extends MaaS360SecureInputStream{


        public ProgressInputStream(InputStream inputStream,EncryptionInfo encInfo) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
            super(inputStream,encInfo);
        }


        @Override
        public int read(byte[] buffer, int byteOffset, int byteCount)
                throws IOException {
            int bytesRead=0;
            bytesRead=super.read(buffer, byteOffset, byteCount);
            // Only positive counts are added, so end of stream (-1) and empty reads are skipped.
            // For example, reads of 8192 and then 1808 bytes give 8192 and then 10000, each
            // followed by onProgress.
            if(!isInterrupted && bytesRead > 0) {
                bytesTransferred += bytesRead;
                onProgress();
            }
            return bytesRead;
        }



    }

    @Override
    public void stopDataTransfer() {
        // Does nothing until upload has created the content stream. The flag is set before the
        // close so that the resulting read failure in upload is treated as a cancel.
        if (null != contentStream) {
            isInterrupted = true;
            IOUtils.closeQuietly(contentStream.getStream());
        }
    }

    @Override
    public boolean needsPostProcessing() {
        return false;
    }
}
