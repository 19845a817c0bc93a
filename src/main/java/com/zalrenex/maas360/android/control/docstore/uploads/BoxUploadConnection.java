/*
 * Uploads one locally stored Box file and reports the result to the UploadWorker's callback.
 * connect only sets response code 200, and upload does the actual work. It looks up the file row
 * by the local id in params[0] and wraps the file stream with its encryption info. It then builds
 * a request with this object as listener and either uploads a new version or creates a new file,
 * after which it rewrites the local row from the server's reply. Progress, IO errors and
 * cancellation arrive through the listener callbacks. stopDataTransfer cancels the pending
 * request, and the isInterrupted flag lets the BoxRestException handler tell a cancel from a
 * network failure.
 */
package com.zalrenex.maas360.android.control.docstore.uploads;

import android.text.TextUtils;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidFile;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxJSONException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.filetransfer.BoxFileUpload;
import com.box.boxjavalibv2.filetransfer.IFileTransferListener;
import com.box.restclientv2.exceptions.BoxRestException;
import com.box.restclientv2.requestsbase.BoxFileUploadRequestObject;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.boxnet.dao.BoxCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.boxnet.dao.BoxFileDao;
import com.zalrenex.maas360.android.control.docstore.boxnet.services.BoxOperationUtils;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.BoxDBHelper;
import com.zalrenex.maas360.android.control.docstore.keystore.IKeyStoreService;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.android.dlpsdk.encrypt.MaaS360SecureInputStream;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.uploads.connection.IUploadConnection;
import com.zalrenex.maas360.android.uploads.contracts.UploadsContract;
import com.zalrenex.maas360.android.uploads.service.UploadWorker;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class BoxUploadConnection implements IFileTransferListener, IUploadConnection{
    private static final String TAG = BoxUploadConnection.class.getSimpleName();

    /**
     * Set by upload. Every listener callback dereferences it, so they rely on upload having
     * started first.
     */
    UploadWorker worker;
    /**
     * Set by onCanceled and reset just before each request is sent.
     */
    private boolean isInterrupted = false;
    /**
     * Set only by connect (to 200) and 0 before that.
     */
    private int responseCode;
    /**
     * Kept as a field so stopDataTransfer can cancel the request upload is running. It stays null
     * until upload builds it.
     */
    private BoxFileUploadRequestObject mFileUploadRequest = null;
    
    /**
     * params[0] must be the file row's local id as a decimal string.
     */
    String[] params;
    /**
     * Length of the local file, recorded after the attempt. It stays null if the file is missing
     * or the Box client was unavailable.
     */
    Long fileSize;
    String fileId;
    String fileServerId;
    
    public BoxUploadConnection(){
        
    }
    
    /**
     * Stores the id as the only param, the same shape initWithParams expects.
     */
    public BoxUploadConnection(final String fileId) {
        this.params = new String[] { fileId };        
    }
    
    @Override
    public void initWithParams(String url, String[] params) {
        this.params = params; 
    }
    
    @Override
    public String[] getParams() {
        return params;
    }
    
    @Override
    public void connect() throws IOException {
        responseCode = 200;
    }
    
    @Override
    public int getResponseCode() throws IOException {
        return responseCode;
    }
    
    @Override
    public void upload(UploadWorker worker) {
        fileId = params[0];
        BoxDBHelper docstoreDBHelper = new BoxDBHelper(MaaS360DocsApplication.getApplication());
        // These lookups run before the try block, so their exceptions, such as a non-numeric id,
        // propagate to the caller instead of reaching the worker callback.
        BoxFileDao dbFile = (BoxFileDao) docstoreDBHelper.getFileByLocalId(Long.valueOf(fileId));
        fileServerId = dbFile.getServerId();
        String filePath = dbFile.getFilePath();
        // The parent's local id is mapped to its Box server id, which is used as the target folder
        // of the upload.
        String parentServerId = docstoreDBHelper.getServerIdFromLocalId(Long.valueOf(dbFile.getParentId()),DOCUMENT_TYPE.DIR);
        // The root parent id selects the Box client below and is passed into the rebuilt dao after
        // upload.
        String originalparentId = dbFile.getRootParentId();
        String fileName = dbFile.getName();
        SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
        this.worker = worker;
        File file = new File(filePath);
        if(file.exists()){
            FileInputStream fileStream = null;
            try {
                IKeyStoreService keyStoreService =MaaS360DocsApplication.getApplication().getKeyStoreService();
                if(null == keyStoreService) {
                    throw new IllegalStateException("Key store Service not initialized.");
                }
                // The encryption info is looked up under the DOWNLOAD_MANAGER key source by file
                // path. If it is null, an IllegalArgumentException is thrown, which the
                // CLIENT_SIDE handler reports.
                final EncryptionInfo encryptionInfo = keyStoreService.getEncryptionInfo(KEY_SOURCE.DOWNLOAD_MANAGER, filePath);
                if (encryptionInfo == null){
                    throw new IllegalArgumentException("Encryption Info not found for filePath: " + filePath);
                }
                fileStream = new FileInputStream(file);
                MaaS360SecureInputStream response = new MaaS360SecureInputStream(fileStream, encryptionInfo);
                // When no client exists, the upload is reported as an AUTHENTICATION error and the
                // method returns. The finally block still closes the stream, but fileSize is not
                // set.
                final BoxAndroidClient client = BoxCredentialsDao.getClient(originalparentId, null);
                if (client == null) {
                    Maas360Logger.e(TAG, "Box client unavailable for upload.");
                    worker.getCallBack().onException(worker.getUpload(),
                            new IllegalStateException("Box client unavailable"), SyncOperation.ERROR_TYPES.AUTHENTICATION);
                    return;
                }
                final BoxFileUpload fileUpload =  new BoxFileUpload(client.getConfig());
                // Targets the parent folder's server id, using the row's name as the file name.
                mFileUploadRequest = BoxFileUploadRequestObject.uploadFileRequestObject(parentServerId, fileName, response);
                mFileUploadRequest.setListener(this);
                mFileUploadRequest.getRequestExtras().addQueryParam("nav", "0"); 
                mFileUploadRequest.getRequestExtras().addQueryParam("sdk_source", "base_chooser");
                // Add the fields that we want returned from the server.
                mFileUploadRequest.getRequestExtras().addField("name");
                mFileUploadRequest.getRequestExtras().addField("type");
                mFileUploadRequest.getRequestExtras().addField("modified_at");
                mFileUploadRequest.getRequestExtras().addField("created_at");
                mFileUploadRequest.getRequestExtras().addField("size");
                mFileUploadRequest.getRequestExtras().addField("created_by");
                mFileUploadRequest.getRequestExtras().addField("permissions");
                mFileUploadRequest.getRequestExtras().addField("version_number");
            
                // Cleared so that a cancel from an earlier run cannot make a later network error
                // look like a cancel.
                isInterrupted = false;
                
                BoxAndroidFile f = null;
                // A real server id, e.g. one not flagged by isTemporaryId, uploads a new version
                // of that Box file. An empty or temporary id creates a new file in the parent
                // folder.
                if (!TextUtils.isEmpty(fileServerId) && !DocStoreCommonUtils.isTemporaryId(fileServerId)) {
                    f = (BoxAndroidFile) fileUpload.execute(fileServerId, client.getFilesManager(), mFileUploadRequest);
                }
                else{
                     f = (BoxAndroidFile) fileUpload.execute(client.getFilesManager(), mFileUploadRequest);
                }
               // Success is reported to the worker before the local row is rewritten from the
               // server's reply.
               onComplete("Success");
               BoxDBHelper boxDBHelper = new BoxDBHelper(MaaS360DocsApplication.getApplication());
               // Re-reads the row to get its current parent. getFileToUpdate then combines the
               // server's returned file with the stored row before the update.
               BoxFileDao tempFile = (BoxFileDao) boxDBHelper.getFileByLocalId(Long.parseLong(fileId));
               BoxFileDao boxFileDao = new BoxFileDao(f , originalparentId, tempFile.getParentId());
               boxFileDao = BoxOperationUtils.getFileToUpdate(boxFileDao,tempFile);
               // After the upload, the stored row carries no temporary parent id.
               boxFileDao.setTempParentId("");
               boxDBHelper.updateDbItem(DOCUMENT_TYPE.FILE, boxFileDao);
         
                } catch (InvalidKeyException e) {
                    Maas360Logger.e(TAG, "Exception retreiving the input stream", e);
                    worker.getCallBack().onException(worker.getUpload(), e, SyncOperation.ERROR_TYPES.CLIENT_SIDE);
                } catch (NoSuchAlgorithmException e) {
                    Maas360Logger.e(TAG, "Exception retreiving the input stream", e);
                    worker.getCallBack().onException(worker.getUpload(), e, SyncOperation.ERROR_TYPES.CLIENT_SIDE);
                } catch (NoSuchPaddingException e) {
                    Maas360Logger.e(TAG, "Exception retreiving the input stream", e);
                    worker.getCallBack().onException(worker.getUpload(), e, SyncOperation.ERROR_TYPES.CLIENT_SIDE);
                } catch (FileNotFoundException e) {
                    Maas360Logger.e(TAG, "Exception retreiving the input stream", e);
                    worker.getCallBack().onException(worker.getUpload(), e, SyncOperation.ERROR_TYPES.CLIENT_SIDE);
                } catch (IllegalArgumentException e) {
                    Maas360Logger.e(TAG, "Exception retreiving the input stream", e);
                    worker.getCallBack().onException(worker.getUpload(), e, SyncOperation.ERROR_TYPES.CLIENT_SIDE);
                } catch (IllegalStateException e){
                    Maas360Logger.e(TAG, "Exception retreiving the input stream", e);
                    worker.getCallBack().onException(worker.getUpload(), e, SyncOperation.ERROR_TYPES.CLIENT_SIDE);
                }catch (BoxRestException e) {
                    if (isInterrupted){
                        Maas360Logger.i(TAG, "Upload request ended after cancel");
                    }else{
                        Maas360Logger.e(TAG, "Exception getting the request object", e);
                        worker.getCallBack().onException(worker.getUpload(), e, SyncOperation.ERROR_TYPES.NETWORK);
                    }
                }catch (BoxJSONException e) {
                    Maas360Logger.e(TAG, "Exception getting the request object", e);
                    worker.getCallBack().onException(worker.getUpload(), e, SyncOperation.ERROR_TYPES.CLIENT_SIDE);
                } catch (BoxServerException e) {
                    // Maps the HTTP status to an error type. A 403 with message "Account storage
                    // limit reached" gives OUT_OF_SPACE and any other 403 gives PERMISSION. 409
                    // gives DUPLICATE_OR_INVALID_NAME, 404 gives NOT_FOUND, 401 gives
                    // AUTHENTICATION, and anything else, e.g. 500, gives SERVER_SIDE.
                    Maas360Logger.e(TAG, "Exception perfoming upload",e);
                    if (e.getStatusCode() == 403) {
                        if(e.getMessage().equals("Account storage limit reached"))
                            errorType = SyncOperation.ERROR_TYPES.OUT_OF_SPACE;
                        else
                            errorType = SyncOperation.ERROR_TYPES.PERMISSION;
                    }
                    else if (e.getStatusCode() == 409) {
                        errorType = SyncOperation.ERROR_TYPES.DUPLICATE_OR_INVALID_NAME;
                    }
                    else if (e.getStatusCode() == 404) {
                        errorType = SyncOperation.ERROR_TYPES.NOT_FOUND;
                    }
                    else if (e.getStatusCode() == 401) {
                        errorType = SyncOperation.ERROR_TYPES.AUTHENTICATION;
                    }
                    else{
                        errorType = SyncOperation.ERROR_TYPES.SERVER_SIDE;
                    }
                    worker.getCallBack().onException(worker.getUpload(), e, errorType);
                } catch (AuthFatalFailureException e) {
                    Maas360Logger.e(TAG, "Exception perfoming upload",e);
                    worker.getCallBack().onException(worker.getUpload(), e, SyncOperation.ERROR_TYPES.AUTHENTICATION);
                } catch (InterruptedException e) {
                    // The upload ends this way once stopDataTransfer has cancelled the request.
                    onCanceled();
                } finally {
                    // Closing the underlying file stream here covers both success and every
                    // handled failure.
                    if (fileStream != null) {
                        try {
                            fileStream.close();
                        } catch (IOException e) {
                            Maas360Logger.e(TAG, "Exception closing the input stream", e);
                        }
                    }
                }
            // Runs after every handled outcome except the early return for a missing client.
            fileSize = file.length();
        }
    }
    
    
    @Override
    public void onComplete(String status) {
        Maas360Logger.i(TAG,"Upload complete "+status);
        worker.getCallBack().onUploadComplete(worker.getUpload());
        worker.setStreamFinished(true);
    }

    @Override
    public void onCanceled() {
        isInterrupted = true;
        Maas360Logger.i(TAG, "Upload cancelled " + worker.getUpload());
        worker.getCallBack().onUploadCancelled(worker.getUpload());
    }
    
    @Override
    public void onProgress(long completedBytes) {
        Maas360Logger.d(TAG,"Uploaded "+completedBytes+" of total:"+worker.getUpload().getTotalBytes());
        worker.getUpload().setCompletedBytes(completedBytes);
        if(UploadManager.getInstance().shouldUpdateUploadProgressInDB()) {
            worker.getContentValues().clear();
            worker.getContentValues().put("COMPLETED_BYTES", completedBytes);
            UploadManager.getInstance().updateUploadInfoInDB(worker.getContentValues(),worker.getUpload().getId());
        }
        worker.getCallBack().onUploadProgress(worker.getUpload());
    }

    @Override
    public void onIOException(IOException ioe) {
        if(worker.getUpload().getState() == UploadsContract.UploadState.USER_CANCELLED) {
            Maas360Logger.d(TAG,"Ignoring exception since upload is already cancelled",ioe);
        } else {
            worker.getUpload().setCompletedBytes(0);
            if(UploadManager.getInstance().shouldUpdateUploadProgressInDB()) {
                worker.getContentValues().clear();
                worker.getContentValues().put("COMPLETED_BYTES", 0);
                UploadManager.getInstance().updateUploadInfoInDB(worker.getContentValues(),worker.getUpload().getId());
            }
            worker.getCallBack().onUploadProgress(worker.getUpload());
            Maas360Logger.e(TAG,"Exception during upload ",ioe);
            worker.getCallBack().onException(worker.getUpload(),ioe, SyncOperation.ERROR_TYPES.UNKNOWN);
        }
    }

    @Override
    public void stopDataTransfer() {
        if (mFileUploadRequest != null){
            mFileUploadRequest.cancelUpload();
        }
    }

    @Override
    public boolean needsPostProcessing() {
        return false;
    }
    
}
