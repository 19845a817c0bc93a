package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.NetworkCommunicationException;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;
import java.util.Map;

import ch.boye.httpclientandroidlib.entity.InputStreamEntity;

/**
 * Abstract FileUploadTask providing basic upload functionality.
 */
public abstract class FileUploadTask implements ConnectionHandler {

    public int responseCode;

    public HttpPutRequest request;

    public UploadTask uploadTask;

    public int bytesUploaded;

    public String message;

    public String fileId;

    public DocsConstants.DocsSource source;

    public DocsStore docStore;

    public DocItem2 docItem;

    public boolean cancelled = false;

    public static final String TAG = "kf0";

    public UploadingInputStream inputStream;

    public String[] params;

    /**
     * Packs the id and source name into params, the only place setRequest reads them from; the
     * no-arg constructor leaves params null until initWithParams sets it.
     */
    public FileUploadTask(String fileId, DocsConstants.DocsSource source) {
        this.params = new String[] {
                fileId, source.name()
        };

    }

    public FileUploadTask() {
    }

    public abstract String getDocId();

    public abstract void updateUploadValues(String id, ContentValues contentValues);

    public abstract Map<String, String> getHeaders();

    public abstract HttpClient sendRequest(String folderDocId, BaseHttpRequest httpRequest)
        throws IOException;

    /**
     * Runs the whole upload synchronously. params[0] must parse as a long, and params[1] must be a
     * DocsSource constant name, or valueOf throws.
     */
    @Override
    public void setRequest(UploadTask uploadTask) {
        this.fileId = params[0];
        this.source = DocsConstants.DocsSource.valueOf(params[1]);
        docStore = DocsSourceFactory.createSourceHandler(MaaS360DocsApplication.getInstance(),
                source);
        docItem = docStore.getFileItem(Long.valueOf(this.fileId));
        final String filePath = docItem.getFilePath();
        final String mimeType = docItem.getMimeType();
        // Stored before any early return so that close() and handleCancel() can reach the task.
        this.uploadTask = uploadTask;

        File file = new File(filePath);
        // A missing local file ends the call with a log entry only; no listener callback is made.
        if (!file.exists()) {
            Logger3.warn(TAG, "Not uploading file as file does not exist at path for id: ",
                    fileId);
            return;
        }

        EncryptionInfoStore2 keyStoreService =
            MaaS360DocsApplication.getInstance().getKeyStoreService();
        // Missing key store or encryption info is thrown to the caller instead of going to the
        // listener as an upload error.
        if (keyStoreService == null) {
            throw new IllegalStateException("Key store Service not initialized.");
        }

        EncryptionInfo info =
            keyStoreService.getEncryptionInfo(CacheRequest.DOWNLOAD_MANAGER, filePath);
        if (null == info) {
            throw new IllegalArgumentException(
                    "Encryption Info not found for filePath: " + filePath);
        }
        
        String docId = getDocId();
        String normalizedUrl = DocsUtils.normalizeUrl(docId);

        Logger3.info(TAG, "Upload connection beginning for new file id: ", fileId);
        

        // An empty target URL also returns without notifying the listener.
        if (TextUtils.isEmpty(normalizedUrl)) {
            Logger3.warn(TAG, "Request url empty. Not making upload request ");
            return;
        }

        try {
            // The stored file is decrypted while it is streamed. The wrapper is kept in a field so
            // close() can shut it from another thread.
            inputStream = new UploadingInputStream(new FileInputStream(file), info);

        } catch (Exception e1) {
            Logger3.error(TAG, e1, "Exception in creating input stream for item: " + fileId);

            return;
        }
        try {
            // Reset per attempt; only close() sets cancelled, so any failure seen afterwards is
            // reported as a cancel.
            cancelled = false;
            bytesUploaded = 0;
            InputStreamEntity progressInputStream =
                new InputStreamEntity(inputStream, uploadTask.getUpload().getFileSize());
            request =
                new HttpPutRequest(normalizedUrl);
            // Content-Type goes first, and subclass headers are added after it.
            request.addHeader("Content-Type", mimeType);
                Map<String, String> headers = getHeaders();
                if (headers != null && !headers.isEmpty()) {
                    for (String headerName : headers.keySet()) {
                        request.addHeader(headerName, headers.get(headerName));
                    };
                }

            request.setEntity(progressInputStream);
            HttpClient httpclient = sendRequest(docItem.getRootParentId(), request);
            
            int statusCode = httpclient.execute(request).getStatusLine().getStatusCode();
            // Both 200 and 201 count as success; the doc id is then saved under "_docId" before
            // listeners hear of completion.
            if (HttpURLConnection.HTTP_CREATED == statusCode
                    || HttpURLConnection.HTTP_OK == statusCode) {
                ContentValues values = new ContentValues();
                values.put("_docId", docId);
                updateUploadValues(fileId, values);
                completeUpload("Success!");
                Logger3.info(TAG, "Upload connection successful for new file id: ",
                        fileId);
            } else if (HttpURLConnection.HTTP_UNAUTHORIZED == statusCode
                    || HttpURLConnection.HTTP_FORBIDDEN == statusCode) {
                // Aborting in close() makes the request fail, so a cancelled flag turns that
                // failure into onCancelled rather than an error.
                if (cancelled) {
                    handleCancel();
                } else {
                    Logger3.warn(TAG, "Http Error: " + statusCode,
                            " while uploading file with id: ", fileId);
                    uploadTask.getListener().onException(uploadTask.getUpload(), null,
                            SyncOperation.ERROR_TYPES.PERMISSION);
                }
            } else {
                if (cancelled) {
                    handleCancel();
                } else {
                    Logger3.warn(TAG, "Http Error: " + statusCode,
                            " while uploading file with id: ", fileId);
                    uploadTask.getListener().onException(uploadTask.getUpload(), null,
                            SyncOperation.ERROR_TYPES.UNKNOWN);
                }
            }
        } catch (DocsIOException e1) {
            if (cancelled) {
                handleCancel();
            } else {
                Logger3.error(TAG, e1, "Exception for item id: ",
                        fileId);
                uploadTask.getListener().onException(uploadTask.getUpload(), e1,
                        SyncOperation.ERROR_TYPES.CLIENT_SIDE);
            }
        } catch (NetworkCommunicationException e) {
            if (cancelled) {
                handleCancel();
            } else {
                Logger3.error(TAG, e, "Exception for item id: " + fileId);
                uploadTask.getListener().onException(uploadTask.getUpload(), e,
                        SyncOperation.ERROR_TYPES.NETWORK);
            }
        } catch (Exception e) {
            if (cancelled) {
                handleCancel();
            } else {
                Logger3.error(TAG, e, "Exception for item id: " + fileId);
                uploadTask.getListener().onException(uploadTask.getUpload(), e,
                        SyncOperation.ERROR_TYPES.UNKNOWN);
            }
        }

    }

    @Override
    public boolean isConnected() {
        // Always false.
        return false;
    }

    @Override
    public void close() {

        // Acts only once setRequest has opened the stream. cancelled is set before the abort so
        // the failure it causes is reported as a cancel.
        if (null != inputStream) {
            cancelled = true;
            FileNameUtils.closeQuietly(inputStream);
            request.abort();
        }
    }

    @Override
    public void connect() {
        // No network work happens here; it only records 200.
        responseCode = HttpURLConnection.HTTP_OK;
    }

    public void handleCancel() {
        Logger3.info(TAG, "Upload cancelled by user "
                + uploadTask.getUpload());
        uploadTask.getListener().onCancelled(uploadTask.getUpload());
    }

    @Override
    public void initWithParams(String contentUrl, String[] params) {
        this.params = params;
    }

    @Override
    public String[] getParams() {
        return params;
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    public void completeUpload(String message) {

        // Completed size is forced to the total, so progress ends at 100% whatever the read count
        // reached.
        uploadTask.getUpload().setCompletedBytes(
                uploadTask.getUpload().getFileSize());
        Logger3.info(TAG, "Upload complete " + message,
                " for: " + uploadTask.getUpload());
        uploadTask.getListener().onCompleted(uploadTask.getUpload());
        uploadTask.setCompleteOnFinish(true);
    }

    public void publishProgress() {
        Logger3.debug(
                TAG,
                "Uploaded " + bytesUploaded, " of total:"
                        + uploadTask.getUpload()
                                .getFileSize());
        uploadTask.getUpload().setCompletedBytes(
                bytesUploaded);
        // When a stop is requested, the shared values are cleared so that only COMPLETED_BYTES is
        // written for this upload.
        if (UploadManagerService.getInstance().isStopRequested()) {
            uploadTask.getValues().clear();
            uploadTask.getValues().put("COMPLETED_BYTES", bytesUploaded);
            UploadManagerService.getInstance().updateUpload(uploadTask.getValues(),
                    uploadTask.getUpload().getId());
        }
        uploadTask.getListener().onProgress(uploadTask.getUpload());
    }

    /**
     * Class used to monitor progress of upload progress.
     * 
     */
    public class UploadingInputStream extends DecryptingInputStream {

        public UploadingInputStream(InputStream stream, EncryptionInfo encInfo)
                throws GeneralSecurityException {
            super(stream, encInfo);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            // Every read call publishes progress before the decrypting read runs.
            bytesUploaded += length;
            publishProgress();
            return super.read(buffer, offset, length);
        }

    }

}
