/*
 * Uploads a locally stored, encrypted document to its server and reports the outcome through the
 * UploadTask listener. FileUploadTask decrypts the file while reading it through
 * UploadingInputStream, streams it in an HTTP PUT to the URL derived from getDocId, and maps the
 * status code or exception to an error type; subclasses supply the document id, headers, client
 * and database update. BoxUpload does the same job with the Box client library and receives
 * progress, completion and cancel events as an IFileTransferListener. In both, params must be
 * filled by the constructor or initWithParams before setRequest runs, and the cancelled flag turns
 * a later failure into a cancel report.
 */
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
import java.io.FileNotFoundException;

import ch.boye.httpclientandroidlib.entity.InputStreamEntity;
import com.box.boxandroidlibv2.dao.BoxAndroidFile;
import com.box.boxjavalibv2.BoxClient;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxJSONException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.filetransfer.BoxFileUpload;
import com.box.boxjavalibv2.filetransfer.IFileTransferListener;
import com.box.restclientv2.exceptions.BoxRestException;
import com.box.restclientv2.requestsbase.BoxFileUploadRequestObject;
import com.zalrenex.maas360.android.sync.model.SyncOperation.ERROR_TYPES;

/**
 * Abstract FileUploadTask providing basic upload functionality.
 */
public abstract class FileUploadTask implements ConnectionHandler {

    /**
     * Only connect assigns this, always to 200; setRequest does not change it.
     */
    public int responseCode;

    /**
     * The PUT being sent; close aborts it to stop a running upload.
     */
    public HttpPutRequest request;

    public UploadTask uploadTask;

    /**
     * Running count of decrypted bytes read for the upload, reset to 0 before each request and
     * increased by UploadingInputStream.
     */
    public int bytesUploaded;

    public String message;

    public String fileId;

    public DocsConstants.DocsSource source;

    public DocsStore docStore;

    public DocsDBItem docItem;

    /**
     * Set by close; when a request then fails, the failure is reported through handleCancel
     * instead of onException.
     */
    public boolean cancelled = false;

    public static final String TAG = "kf0";

    /**
     * Non-null once setRequest has opened the file; close uses it as the sign that an upload has
     * started.
     */
    public UploadingInputStream inputStream;

    /**
     * Holds the file id at index 0 and the DocsSource constant name at index 1, as read by
     * setRequest.
     */
    public String[] params;

    /**
     * Only stores the arguments in params; the fileId and source fields are filled later by
     * setRequest from params.
     */
    public FileUploadTask(String fileId, DocsConstants.DocsSource source) {
        this.params = new String[] {
                fileId, source.name()
        };

    }

    /**
     * Leaves params null, so initWithParams must run before setRequest or reading params[0] throws
     * NullPointerException.
     */
    public FileUploadTask() {
    }

    /**
     * Supplies the id that DocsUtils.normalizeUrl turns into the upload URL and that is stored as
     * _docId on success.
     */
    public abstract String getDocId();

    public abstract void updateUploadValues(String id, ContentValues contentValues);

    public abstract Map<String, String> getHeaders();

    /**
     * Returns the client that then executes the prepared request; it receives the item's root
     * parent id.
     */
    public abstract HttpClient sendRequest(String folderDocId, BaseHttpRequest httpRequest)
        throws IOException;

    @Override
    public void setRequest(UploadTask uploadTask) {
        // params[1] must be an exact DocsSource constant name, or valueOf throws
        // IllegalArgumentException.
        this.fileId = params[0];
        this.source = DocsConstants.DocsSource.valueOf(params[1]);
        docStore = DocsSourceFactory.createSourceHandler(MaaS360DocsApplication.getInstance(),
                source);
        // Long.valueOf throws NumberFormatException if the id is not a decimal number.
        docItem = docStore.getFileItem(Long.valueOf(this.fileId));
        final String filePath = docItem.getFilePath();
        final String mimeType = docItem.getMimeType();
        this.uploadTask = uploadTask;

        File file = new File(filePath);
        // A missing local file is reported to the listener as a client-side error.
        if (!file.exists()) {
            Logger3.warn(TAG, "Not uploading file as file does not exist at path for id: ",
                    fileId);
            uploadTask.getListener().onException(uploadTask.getUpload(), null,
                    SyncOperation.ERROR_TYPES.CLIENT_SIDE);
            return;
        }

        KeyStoreService keyStoreService =
            MaaS360DocsApplication.getInstance().getKeyStoreService();
        if (keyStoreService == null) {
            throw new IllegalStateException("Key store Service not initialized.");
        }

        // Encryption info is looked up by file path; it is what UploadingInputStream needs to
        // decrypt the file as it is read.
        EncryptionInfo info =
            keyStoreService.getEncryptionInfo(CacheRequest.DOWNLOAD_MANAGER, filePath);
        if (null == info) {
            throw new IllegalArgumentException(
                    "Encryption Info not found for filePath: " + filePath);
        }
        
        String docId = getDocId();
        String normalizedUrl = DocsUtils.normalizeUrl(docId);

        Logger3.info(TAG, "Upload connection beginning for new file id: ", fileId);
        

        // An empty URL returns here, after the file and key checks, with no stream opened and no
        // request made.
        if (TextUtils.isEmpty(normalizedUrl)) {
            Logger3.warn(TAG, "Request url empty. Not making upload request ");
            return;
        }

        FileInputStream fileStream = null;
        try {
            fileStream = new FileInputStream(file);
            inputStream = new UploadingInputStream(fileStream, info);

        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception in creating input stream for item: " + fileId);
            // If the decrypting stream cannot be built, the plain file stream is closed here
            // because nothing else holds it yet.
            if (fileStream != null) {
                FileNameUtils.closeQuietly(fileStream);
            }
            uploadTask.getListener().onException(uploadTask.getUpload(), e,
                    SyncOperation.ERROR_TYPES.CLIENT_SIDE);

            return;
        }
        try {
            // Reset per attempt so a close from an earlier attempt does not mark this one
            // cancelled and progress starts from zero.
            cancelled = false;
            bytesUploaded = 0;
            // The entity length comes from the upload record's file size, not from the file on
            // disk.
            InputStreamEntity progressInputStream =
                new InputStreamEntity(inputStream, uploadTask.getUpload().getFileSize());
            request =
                new HttpPutRequest(normalizedUrl);
            // Content-Type comes from the stored item; subclass headers are added after it.
            request.addHeader("Content-Type", mimeType);
                Map<String, String> headers = getHeaders();
                if (headers != null && !headers.isEmpty()) {
                    for (String headerName : headers.keySet()) {
                        request.addHeader(headerName, headers.get(headerName));
                    };
                }

            request.setEntity(progressInputStream);
            // sendRequest only provides the client; the PUT is sent by execute on the next line,
            // and reading the entity there drives UploadingInputStream and so the progress
            // reports.
            HttpClient httpclient = sendRequest(docItem.getRootParentId(), request);
            
            int statusCode = httpclient.execute(request).getStatusLine().getStatusCode();
            // Both 201 and 200 count as success; either stores _docId through updateUploadValues
            // and marks the upload complete.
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
                // A 401 or 403 after close is reported as a cancel; otherwise it becomes a
                // PERMISSION error.
                if (cancelled) {
                    handleCancel();
                } else {
                    Logger3.warn(TAG, "Http Error: " + statusCode,
                            " while uploading file with id: ", fileId);
                    uploadTask.getListener().onException(uploadTask.getUpload(), null,
                            SyncOperation.ERROR_TYPES.PERMISSION);
                }
            } else {
                // Any other status, for example 500, becomes an UNKNOWN error unless the upload
                // was cancelled.
                if (cancelled) {
                    handleCancel();
                } else {
                    Logger3.warn(TAG, "Http Error: " + statusCode,
                            " while uploading file with id: ", fileId);
                    uploadTask.getListener().onException(uploadTask.getUpload(), null,
                            SyncOperation.ERROR_TYPES.UNKNOWN);
                }
            }
        } catch (DocsIOException e) {
            // Each catch checks cancelled first, because close closes the stream and aborts the
            // request while it runs, which can make these calls throw.
            if (cancelled) {
                handleCancel();
            } else {
                Logger3.error(TAG, e, "Exception for item id: ",
                        fileId);
                uploadTask.getListener().onException(uploadTask.getUpload(), e,
                        SyncOperation.ERROR_TYPES.CLIENT_SIDE);
            }
        } catch (NetworkCommunicationException e) {
            // NetworkCommunicationException maps to NETWORK; DocsIOException above maps to
            // CLIENT_SIDE and any other exception below to UNKNOWN.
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
        // Returns false in every state, so it cannot be used to detect a running upload.
        return false;
    }

    @Override
    public void close() {

        // With no stream opened yet there is nothing to cancel, so close does nothing and
        // cancelled stays false.
        if (null != inputStream) {
            cancelled = true;
            FileNameUtils.closeQuietly(inputStream);
            // The field is copied to a local so the null check and abort use the same reference.
            HttpPutRequest currentRequest = request;
            if (currentRequest != null) {
                currentRequest.abort();
            }
        }
    }

    @Override
    public void connect() {
        // Only records 200; the request itself is made in setRequest.
        responseCode = HttpURLConnection.HTTP_OK;
    }

    /**
     * Reports the cancel to the listener; called only from setRequest when a failure follows
     * close.
     */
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

    /**
     * Sets completed bytes to the full file size so the record shows the whole file done even if
     * fewer bytes were counted, then notifies the listener and flags the task to complete on
     * finish.
     */
    public void completeUpload(String message) {

        uploadTask.getUpload().setCompletedBytes(
                uploadTask.getUpload().getFileSize());
        Logger3.info(TAG, "Upload complete " + message,
                " for: " + uploadTask.getUpload());
        uploadTask.getListener().onCompleted(uploadTask.getUpload());
        uploadTask.setCompleteOnFinish(true);
    }

    /**
     * Called after every read; the count is written to the upload store only when the upload
     * manager has been asked to stop, so a stopped upload's stored COMPLETED_BYTES matches what
     * was read so far.
     */
    public void publishProgress() {
        Logger3.debug(
                TAG,
                "Uploaded " + bytesUploaded, " of total:"
                        + uploadTask.getUpload()
                                .getFileSize());
        uploadTask.getUpload().setCompletedBytes(
                bytesUploaded);
        if (UploadManagerService.getInstance().isStopRequested()) {
            // The shared values map is cleared first so only COMPLETED_BYTES is written.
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

        /**
         * Throws GeneralSecurityException when decryption cannot be set up from encInfo, which
         * setRequest reports as CLIENT_SIDE.
         */
        public UploadingInputStream(InputStream stream, EncryptionInfo encInfo)
                throws GeneralSecurityException {
            super(stream, encInfo);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            // Every read call publishes progress after the decrypting read runs.
            int bytesRead = super.read(buffer, offset, length);
            // End of stream returns -1, so only positive counts are added; for example reads of
            // 4096 and then -1 leave bytesUploaded at 4096.
            if (bytesRead > 0) {
                bytesUploaded += bytesRead;
            }
            publishProgress();
            return bytesRead;
        }

    }

    /**
     * Uploads a Box file record's local file through the Box client library, which calls back
     * onProgress, onComplete, onCanceled and onIOException on this object.
     */
    public static class BoxUpload implements ConnectionHandler, IFileTransferListener {

        /**
         * Index 0 holds the local item id that setRequest looks up.
         */
        public String[] params;
        public int responseCode;
        public static final String TAG;
        /**
         * Set by onCanceled; a BoxRestException or InterruptedException is reported as a cancel
         * once it is true.
         */
        public boolean cancelled = false;
        public String itemId;
        /**
         * Box id of the file; empty or a temporary name means the file is new on the server.
         */
        public String serverId;
        public UploadTask transferContext;
        public BoxFileUploadRequestObject requestObject;
        public Long fileSize;

        static {
            TAG = "q9";
        }

        public BoxUpload(String mUri) {
            requestObject = null;
            params = new String[] { mUri };
        }

        @Override
        public void setRequest(UploadTask mCommand) {
            // itemId must parse as a long for both database lookups in this method.
            itemId = params[0];
            BoxDocsProvider dp = new BoxDocsProvider(MaaS360DocsApplication.getInstance());
            BoxFileRecord fr = (BoxFileRecord) dp.getFileById(Long.valueOf(itemId));
            serverId = fr.getServerId();
            String filePath = fr.getFilePath();
            // The parent's server id is the folder a new file is created in; userId, the root
            // parent id, selects the Box client.
            String serverParentId = dp.getServerId(Long.valueOf(fr.getParentId()), ItemType.DIR);
            String userId = fr.getRootParentId();
            String name = fr.getName();
            ERROR_TYPES errorType = ERROR_TYPES.OUT_OF_SPACE;
            transferContext = mCommand;
            File currentFile = new File(filePath);
            // The upload runs only if the local file exists; fileSize is set only in that case.
            if (currentFile.exists()) {
            	try {
            InputStream is = null;
            KeyStoreService keyStorageService = MaaS360DocsApplication.getInstance().getKeyStoreService();
            // Unlike FileUploadTask, a missing key store or encryption info is thrown inside the
            // try and caught below as CLIENT_SIDE.
            if (keyStorageService != null) {
                EncryptionInfo info = keyStorageService.getEncryptionInfo(CacheRequest.DOWNLOAD_MANAGER, filePath);
                if (info != null) {
                    is = new DecryptingInputStream(new FileInputStream(currentFile), info);
                } else {
                    throw new IllegalArgumentException("Encryption Info not found for filePath: " + filePath);
                }
            } else {
                throw new IllegalStateException("Key store Service not initialized.");
            }
                BoxClient client = BoxAuthHelper.createBoxClient(userId, null);
                BoxFileUpload fileUpload = new BoxFileUpload(client.getConfig());
                // The request sends the decrypted stream under the record's name into
                // serverParentId; setListener routes transfer events back to this object.
                requestObject = BoxFileUploadRequestObject.uploadFileRequestObject(serverParentId, name, is);
                requestObject.setListener(this);
                // These query parameters and fields ask the server for the properties of the
                // uploaded file that are used to build the BoxFileRecord after the upload.
                requestObject.getRequestExtras().addQueryParam("nav", "0");
                requestObject.getRequestExtras().addQueryParam("sdk_source", "base_chooser");
                requestObject.getRequestExtras().addField("name");
                requestObject.getRequestExtras().addField("type");
                requestObject.getRequestExtras().addField("modified_at");
                requestObject.getRequestExtras().addField("created_at");
                requestObject.getRequestExtras().addField("size");
                requestObject.getRequestExtras().addField("created_by");
                requestObject.getRequestExtras().addField("permissions");
                requestObject.getRequestExtras().addField("version_number");
                BoxAndroidFile boxItem;
                cancelled = false;
            // No real server id means a new file in the parent folder; otherwise the call with
            // serverId targets the existing file.
            if (TextUtils.isEmpty(serverId) || DocsUtils.isTempFileName(serverId)) {
                boxItem = (BoxAndroidFile) fileUpload.execute(client.getFilesManager(), requestObject);
            } else {
                boxItem = (BoxAndroidFile) fileUpload.execute(serverId, client.getFilesManager(), requestObject);
            }
                // The listener hears of completion before the database record is refreshed from
                // the server's response.
                onComplete("Success");
                BoxDocsProvider dbf = new BoxDocsProvider(MaaS360DocsApplication.getInstance());
                BoxFileRecord tr = (BoxFileRecord) dbf.getFileById(Long.parseLong(itemId));
                // The server's file data is merged into the stored record, keeping its parent id,
                // and the temporary parent id is then cleared.
                tr = FileRecordMerger.mergeFileItem(new BoxFileRecord(boxItem, userId, tr.getParentId()), tr);
                tr.setTempParentId("");
                dbf.updateDbItem(ItemType.FILE, tr);
                    } catch (FileNotFoundException fe) {
                        Logger3.error(TAG, fe, "Exception retreiving the input stream");
                        mCommand.getListener().onException(mCommand.getUpload(), fe, SyncOperation.ERROR_TYPES.CLIENT_SIDE);
                    } catch (IllegalArgumentException fe) {
                        Logger3.error(TAG, fe, "Exception retreiving the input stream");
                        mCommand.getListener().onException(mCommand.getUpload(), fe, SyncOperation.ERROR_TYPES.CLIENT_SIDE);
                    } catch (IllegalStateException fe) {
                        Logger3.error(TAG, fe, "Exception retreiving the input stream");
                        mCommand.getListener().onException(mCommand.getUpload(), fe, SyncOperation.ERROR_TYPES.CLIENT_SIDE);
                    } catch (GeneralSecurityException fe) {
                        Logger3.error(TAG, fe, "Exception retreiving the input stream");
                        mCommand.getListener().onException(mCommand.getUpload(), fe, SyncOperation.ERROR_TYPES.CLIENT_SIDE);
                    } catch (BoxRestException be) {
                        // A rest error after onCanceled counts as a cancel; otherwise it is a
                        // NETWORK error.
                        if(cancelled)
                            onCanceled();
                        else
                        {   Logger3.error(TAG, be, "Exception getting the request object");
                            mCommand.getListener().onException(mCommand.getUpload(), be, SyncOperation.ERROR_TYPES.NETWORK);}
                    } catch (BoxJSONException be) {
                        Logger3.error(TAG, be, "Exception getting the request object");
                        mCommand.getListener().onException(mCommand.getUpload(), be, SyncOperation.ERROR_TYPES.CLIENT_SIDE);
                    } catch (BoxServerException be) {
                        Logger3.error(TAG, be, "Exception perfoming upload");
                                    ERROR_TYPES type = null;
            		// Status codes map to error types: 403 is OUT_OF_SPACE only for the exact
            		// message "Account storage limit reached", else PERMISSION; 409 is
            		// DUPLICATE_OR_INVALID_NAME, 404 NOT_FOUND, 401 AUTHENTICATION and any other
            		// SERVER_SIDE.
            		if (be.getStatusCode() == 403) {
            			if (be.getMessage().equals("Account storage limit reached")) {
            				type = ERROR_TYPES.OUT_OF_SPACE;
            			} else {
            				type = ERROR_TYPES.PERMISSION;
            			}
            		} else if (be.getStatusCode() == 409) {
            			type = ERROR_TYPES.DUPLICATE_OR_INVALID_NAME;
            		} else if (be.getStatusCode() == 404) {
            			type = ERROR_TYPES.NOT_FOUND;
            		} else if(be.getStatusCode() == 401) {
            			type = ERROR_TYPES.AUTHENTICATION;
            		} else {
            			type = ERROR_TYPES.SERVER_SIDE;
            		}
                        mCommand.getListener().onException(mCommand.getUpload(), be, type);
                    } catch (AuthFatalFailureException af) {
                         Logger3.error(TAG, af, "Exception perfoming upload");
                        mCommand.getListener().onException(mCommand.getUpload(),af, SyncOperation.ERROR_TYPES.AUTHENTICATION);
                    } catch (InterruptedException e) {
                        // An interruption is reported as a cancel only when onCanceled already
                        // ran.
                        if(cancelled)
                            onCanceled();
                    }
                    // Records the local file's length after the attempt, whether it succeeded or
                    // ended in one of the handled exceptions.
                    fileSize = currentFile.length();
                }
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public void close() {
            // Before setRequest builds the request object there is nothing to cancel.
            if (requestObject != null) {
                requestObject.cancelUpload();
            }
        }

        @Override
        public void connect() {
            // Only records 200; the upload itself runs in setRequest.
            responseCode = 200;
        }

        @Override
        public String[] getParams() {
            return params;
        }

        @Override
        public int getResponseCode() {
            return responseCode;
        }

        @Override
        public void initWithParams(String uri, String[] params) {
            this.params = params;
        }

        @Override
        public void onCanceled() {
            // Setting cancelled lets later errors from the aborted request be treated as the
            // cancel already reported.
            cancelled = true;
            Logger3.info(TAG, "Upload cancelled " + transferContext.getUpload());
            transferContext.getListener().onCancelled(transferContext.getUpload());

        }

        @Override
        public void onComplete(String mComplete) {
            Logger3.info(TAG, "Upload complete " + mComplete);
            transferContext.getListener().onCompleted(transferContext.getUpload());
            transferContext.setCompleteOnFinish(true);
        }

        @Override
        public void onIOException(IOException mMsg) {
            // An I/O error after the user cancelled is only logged, so the listener gets no error
            // after its cancel.
            if(transferContext.getUpload().getState()== UploadState.USER_CANCELLED)
            {
                Logger3.warn(TAG,mMsg,"Ignoring exception since upload is already cancelled");
                return;
            }
            // Otherwise progress is reset to zero, stored if a stop was requested, and pushed to
            // the listener before the UNKNOWN error.
            transferContext.getUpload().setCompletedBytes(0L);
            if (UploadManagerService.getInstance().isStopRequested()) {
                transferContext.getValues().clear();
                transferContext.getValues().put("COMPLETED_BYTES", Integer.valueOf(0));
                UploadManagerService.getInstance().updateUpload(transferContext.getValues(),
                        transferContext.getUpload().getId());
            }
            transferContext.getListener().onProgress(transferContext.getUpload());
            Logger3.error(TAG, mMsg, "Exception during upload ");
            transferContext.getListener().onException(transferContext.getUpload(),mMsg, SyncOperation.ERROR_TYPES.UNKNOWN);
        }

        @Override
        public void onProgress(long msg) {
            Logger3.debug(TAG, "Uploaded " + msg + " of total:" + transferContext.getUpload().getFileSize());
            // msg is the byte count the library reports; for example 2048 of an 8192-byte file
            // sets completed bytes to 2048.
            transferContext.getUpload().setCompletedBytes(msg);
            if (UploadManagerService.getInstance().isStopRequested()) {
                transferContext.getValues().clear();
                transferContext.getValues().put("COMPLETED_BYTES", Long.valueOf(msg));
                UploadManagerService.getInstance().updateUpload(transferContext.getValues(),
                        transferContext.getUpload().getId());
            }
            transferContext.getListener().onProgress(transferContext.getUpload());
        }

        /**
         * Leaves params null, so initWithParams must run before setRequest.
         */
        public BoxUpload() {}
    }
}
