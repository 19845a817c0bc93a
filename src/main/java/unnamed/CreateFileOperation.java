/*
 * Handles one queued sync operation that creates a user sync file on the server and then queues
 * its content upload. isSyncOperationValid must run before sync: it loads the file row, the
 * parent-folder payload and the destination server id into fields that sync reads. When the row's
 * create state is 0, sync sends a create request, merges the response into the row with
 * applyFileDetails, marks the row created and hands it to uploadFile. A row that is already
 * created goes straight to uploadFile. uploadFile registers the upload, records its id on the
 * operation and the row, notifies the listener and starts it.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.SyncOperation.ERROR_TYPES;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.CreateFile;
import com.zalrenex.secure.EncryptionInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * A {@link SyncOperationHandler} implementation for a create file operation
 */
public class CreateFileOperation implements SyncOperationHandler {

    public static final String TAG = "Fc0";

    public SyncOperation operation;
    /**
     * Set by isSyncOperationValid. While it is null, sync reports UNKNOWN.
     */
    public UserSyncFile fileItem;
    public DocDatabase repository;
    public MaaS360DocsApplication app;
    public WebServiceContext settings;
    public FileUploadInfo parentFolder;
    /**
     * Server id of the parent folder. sync replaces it with an empty string when it is empty or
     * "0".
     */
    public String destinationId;
    /**
     * Told the upload id after uploadFile has queued the upload and before the upload starts.
     */
    public UploadQueuedListener listener;

    /**
     * Constructor
     *
     * @param op the {@link SyncOperation}
     */
    public CreateFileOperation(SyncOperation op, UploadQueuedListener listener) {
        operation = op;
        this.listener = listener;
        app = MaaS360DocsApplication.getInstance();
        settings = app.getWebServicesManager();
        repository = new DocDatabase(app);
    }

    @Override
    public boolean isSyncOperationValid() {
        String fileId = operation.getFileId();
        // The operation's file id must parse as a long, or Long.valueOf throws
        // NumberFormatException.
        fileItem = (UserSyncFile) repository.getItemById(Long.valueOf(fileId));
        parentFolder = (FileUploadInfo) operation.getPayload();
        // Resolved before the fileItem null check, so this lookup runs even when the row is
        // missing.
        destinationId = repository.getServerId(Long.valueOf(parentFolder.getParentId()), ItemType.DIR);

        if (fileItem == null) {
            return false;
        } else if (fileItem.getTempParentId() != null) {
            return !destinationId.startsWith("temp_");
        } else {
            return true;
        }
    }

    @Override
    public boolean revertOperation() {
        try {
            // Reverting a create removes the local row. Any failure is logged and reported as
            // false instead of being thrown.
            repository.deleteItem(operation.getFileId());
            return true;
        } catch (Exception dbException) {
            Logger3.errorWithException(TAG, dbException, "Error reverting create file operation");
            return false;
        }
    }

    @Override
    public ERROR_TYPES sync() {
        Logger3.debug(TAG, "webservice call to create a user Sync File.");
        ERROR_TYPES errorType = ERROR_TYPES.NONE;
        // This local hides the settings field. Here it is the preferences store, used only to read
        // the user id below.
        AppPreferenceStore settings = app.getDaoService().getPreferences();

        String billingId;
        try {
            // Without an activated user, the ConfigException becomes an IllegalAccessError, which
            // ends the sync instead of returning an error type.
            billingId = SdkManager.getUserInfo().getBillingId();
        } catch (ConfigException e) {
            throw new IllegalAccessError("Create user sync file attempt when SDK not activated");
        }

        String smcId = settings.getDecryptedString("docs.webservice.user.id");
        if (fileItem != null) {
            // Create state 0 means the server has not created the file yet. Any other value skips
            // straight to the upload.
            if (fileItem.getCreateState() == 0) {
                boolean autocreatedParent = false;
                // An empty or "0" destination is sent as an empty string. autocreatedParent then
                // makes applyFileDetails store parent server id "0".
                if (TextUtils.isEmpty(destinationId) || destinationId.equals("0")) {
                    destinationId = "";
                    autocreatedParent = true;
                }
                CreateFile createUserFile = new CreateFile(billingId,
                        fileItem.getDisplayName(),
                        destinationId,
                        fileItem.getShaChecksum(),
                        fileItem.getShaChecksumEnc(),
                        fileItem.getEncryptionInfo(),
                        Long.toString(fileItem.getSettingsBitMask()),
                        Long.toString(fileItem.getFileSize()),
                        fileItem.getDescription(),
                        fileItem.getName(),
                        fileItem.getCreatedBy(),
                        fileItem.getFileType(),
                        fileItem.getFilePath());
                createUserFile.setUserId(smcId);
                // The request passes through the request processor first. The processed copy is
                // cast back to CreateFile and sent, and the docs web service returns the response
                // object.
                CreateFile createFileRequest = (CreateFile) app.getWebServicesManager().getRequestProcessor().process(createUserFile);
                CreateFile createFileResponse = this.settings.getDocsWebService().createFile(createFileRequest);
                // A null response fails here in the same way as an unsuccessful one.
                if (createFileResponse != null && createFileResponse.isRequestSuccessful()) {

                    UserSyncFile file = applyFileDetails(createFileResponse, fileItem, autocreatedParent);
                    // Create state 1 is saved before the upload is queued. A retry then takes the
                    // already-created branch and only re-queues the upload.
                    file.setCreateState(1);
                    repository.saveItem(ItemType.FILE, file);
                    uploadFile(file);

                    Logger3.debug(TAG,
                            "Create File Request was successful for the file with " + fileItem.getLocalId(),
                            " at destinationId ", destinationId);
                } else {
                    // The error type is derived even from a null response. The HTTP details are
                    // logged only when a response exists.
                    errorType = SyncErrorMapper.parseError(createFileResponse, operation.getId(), TAG);
                    Logger3.error(TAG, "Create File Request Not Successful for Operation " + operation);
                    Logger3.error(TAG, "File Details " + fileItem);
                    if (createFileResponse != null) {
                        Logger3.error(TAG, "HttpStatus: " + createFileResponse.getHttpStatusCode());
                        Logger3.error(TAG, "ErrorCode: " + createFileResponse.getErrorCode());
                        Logger3.error(TAG, "Error Description: ", createFileResponse.getErrorDescription());
                    }
                }
            } else {
                Logger3.warn(TAG, "File was already created. Directly enqueing upload in Create File. " + operation);
                uploadFile(fileItem);
            }
        } else {
            Logger3.error(TAG, "File Info not found for Operation " + operation);
            // fileItem is null when the row was not found or when isSyncOperationValid has not
            // run.
            errorType = ERROR_TYPES.UNKNOWN;
        }
        return errorType;
    }

    @Override
    public void disconnect() {
        // No-OP
    }

    /**
     * Uploads to the URL stored on the row. The local file path is both the upload key and the key
     * for the encryption info lookup.
     */
    public final void uploadFile(UserSyncFile file) {
        UploadManagerService uploadManager = UploadManagerService.getInstance();

        final boolean uploadOnWifi =
                app.getDaoService().getPreferences().getBoolean("DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", false);
        final String source = DocsConstants.DocsSource.USER_SYNC.toString();
        String key = file.getFilePath();
        EncryptionInfo encryptionInfo = app.getKeyStoreService().getEncryptionInfo(CacheRequest.USER_SYNC, key);
        // The protected and hidden flags are combined into one int, which becomes the upload's
        // file settings.
        int fileSettings = DocsUtils.combineFlags(file.isProtected(), file.isHidden());
        UploadCallback workerCallback = new UploadCallback();

        long uploadId = uploadManager.addUpload(
                file.getUploadUrl(),
                key,
                file.getDisplayName(),
                false,
                encryptionInfo,
                uploadOnWifi,
                uploadOnWifi,
                true,
                source,
                workerCallback,
                false,
                file.getName(),
                fileSettings);

        // The upload id is stored on the sync operation and on the file row before the listener is
        // told and the upload starts, so both records exist while the upload runs.
        ContentValues values = new ContentValues();
        values.put("UPLOAD_ID", uploadId);
        SyncManager.getInstance().updateOperation(values, operation.getId());

        file.setUploadMgrId(uploadId);
        repository.saveItem(ItemType.FILE, file);
        listener.onUploadQueued(operation, uploadId);

        uploadManager.startUpload(uploadId);
    }

    /**
     * Copies the server's fields from the create response onto the given row and returns that same
     * object. It does not save the row; the caller does.
     */
    public final UserSyncFile applyFileDetails(CreateFile fileDetails, UserSyncFile userSyncFile, boolean autocreatedParent) {
        userSyncFile.setName(fileDetails.getName());
        userSyncFile.setDescription(fileDetails.getDescription());
        userSyncFile.setPath(fileDetails.getPath());
        String updatedDate = fileDetails.getUpdatedDate();
        if (updatedDate != null) {
            // The updated date is parsed as a UTC timestamp with milliseconds and a literal Z. On
            // a parse failure the error is logged and the old modified time is kept.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                long modifiedTime = dateFormat.parse(updatedDate).getTime();
                userSyncFile.setModifiedTime(modifiedTime);
            } catch (ParseException pe) {
                Logger3.exception(TAG, pe);
            }
        }
        // An autocreated parent is recorded as server id "0". Otherwise the temp parent link is
        // cleared, because the destination was already checked not to be a temp id.
        if (autocreatedParent) {
            userSyncFile.setParentServerId("0");
        } else {
            userSyncFile.setTempParentId(null);
        }

        try {
            // A non-numeric or null size string makes Long.parseLong throw NumberFormatException.
            // The error is logged and the existing size is kept; the bit mask below is handled the
            // same way.
            userSyncFile.setFileSize(Long.parseLong(fileDetails.getFileSize()));
        } catch (NumberFormatException nfe) {
            Logger3.exception(TAG, nfe);
        }
        userSyncFile.setVersion(fileDetails.getVersion());
        userSyncFile.setOwnerId(fileDetails.getOwnerId());
        userSyncFile.setCreatedBy(fileDetails.getCreateUser());

        try {
            userSyncFile.setSettingsBitMask(Long.parseLong(fileDetails.getSettingsBitMask()));
        } catch (NumberFormatException nfe) {
            Logger3.exception(TAG, nfe);
        }

        userSyncFile.setCategory(fileDetails.getCategory());
        userSyncFile.setFileId(fileDetails.getFileId());

        //update the parameters that come as part of the create file call.
        userSyncFile.setFileName(fileDetails.getFileName());
        userSyncFile.setPreSignedUrl(fileDetails.getPreSignedUrl());
        userSyncFile.setFileType(fileDetails.getFileType());
        userSyncFile.setFileId(fileDetails.getFileId());
        userSyncFile.setEncryptionInfo(fileDetails.getMaasEncryptionInfo().getEncryptionInfo());
        userSyncFile.setShaChecksum(fileDetails.getShaChecksum());
        userSyncFile.setShaChecksumEnc(fileDetails.getShaChecksumEnc());
        userSyncFile.setDownloadState(-1);
        userSyncFile.setFileUrl(fileDetails.getFileUrl());
        return userSyncFile;
    }
}
