/*
 * Sync handler that creates, on Box, a folder first recorded in the local docs store. The
 * constructor takes the account from the operation payload and the local folder id from its file
 * id. sync() sends the create request under the parent's server id and merges the server reply
 * into the local record. It also maps failures to SyncOperation error types.
 * isSyncOperationValid() holds the operation back while the parent still has only a temporary id,
 * and revertOperation() deletes the local folder.
 */
package unnamed;

import android.content.Context;

import com.box.boxandroidlibv2.dao.BoxAndroidFolder;
import com.box.boxjavalibv2.BoxClient;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

public class CreateFolderOperation implements SyncOperationHandler {

    public static final String TAG = "c9";

    /**
     * The queued operation; its file id is the local folder id and its payload must be an Account,
     * or the constructor's cast fails.
     */
    public SyncOperation operation;

    public Context context;

    public BoxDocsProvider docsProvider;

    public Account account;

    /**
     * Local folder id kept for the validity check and the revert, which read it instead of
     * re-reading the operation.
     */
    public String operationId;


    public CreateFolderOperation(SyncOperation operation) {
        this.operation = operation;
        context = MaaS360DocsApplication.getInstance();
        docsProvider = new BoxDocsProvider(context);
        account = (Account) operation.getPayload();
        operationId = this.operation.getFileId();
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        // The file id must parse as a long, since it is used as a local directory key.
        String fileId = operation.getFileId();

        SyncOperation.ERROR_TYPES syncResponse = SyncOperation.ERROR_TYPES.NONE;
        // The folder must already exist locally: its name and parent id are read from this record
        // before any network call.
        BoxFolderRecord folder = (BoxFolderRecord) docsProvider.getDirectoryById(Long.valueOf(fileId));
        BoxClient client = BoxAuthHelper.createBoxClient(account.getAccountId(), context);
        Logger3.log(TAG, "Beginning operation to create Folder " + folder.getName());
        try {
            // The parent is addressed by its server id, looked up from the local parent id.
            BoxFolderRequestObject boxFolderRequestObject = BoxFolderRequestObject.createFolderRequestObject(folder.getName(),
                    docsProvider.getItemServerId(Long.valueOf(folder.getParentId()), ItemType.DIR));
            // The extra query parameters and the field list shape the server's reply, whose fields
            // then fill the new BoxFolderRecord.
            boxFolderRequestObject.getRequestExtras().addQueryParam("nav", "0");
            boxFolderRequestObject.getRequestExtras().addQueryParam("sdk_source", "base_chooser");
            boxFolderRequestObject.getRequestExtras().addField("name");
            boxFolderRequestObject.getRequestExtras().addField("type");
            boxFolderRequestObject.getRequestExtras().addField("modified_at");
            boxFolderRequestObject.getRequestExtras().addField("created_at");
            boxFolderRequestObject.getRequestExtras().addField("size");
            boxFolderRequestObject.getRequestExtras().addField("created_by");
            boxFolderRequestObject.getRequestExtras().addField("permissions");

            BoxAndroidFolder createdFolder =
                    (BoxAndroidFolder) client.getFoldersManager().createFolder(boxFolderRequestObject);
            // The record is built from the server reply and then merged with the local record, so
            // the local row is updated with the server's data.
            BoxFolderRecord folderRecord = new BoxFolderRecord(createdFolder, account.getAccountId(), folder.getParentId());
            folderRecord = FileRecordMerger.mergeFolderRecord(folderRecord, folder);
            docsProvider.updateDbItem(ItemType.DIR, folderRecord);
            Logger3.log(TAG, "Creation of folder " + folderRecord.getName() + " was successful");
        } catch (BoxRestException boxRestException) {
            Logger3.logException(TAG, boxRestException, "Exception during create folder");
            syncResponse = SyncOperation.ERROR_TYPES.NETWORK;
        } catch (BoxServerException serverException) {
            Logger3.logException(TAG, serverException, "Exception during create folder");
            syncResponse = SyncOperation.ERROR_TYPES.SERVER_SIDE;
            if (serverException.getStatusCode() == 403) {
                String cause = serverException.getCause().toString();
                if (cause.toLowerCase().contains("permission")) {
                    syncResponse = SyncOperation.ERROR_TYPES.PERMISSION;
                } else if (serverException.getStatusCode() == 401) {
                    syncResponse = SyncOperation.ERROR_TYPES.AUTHENTICATION;
                } else {
                    syncResponse = SyncOperation.ERROR_TYPES.OUT_OF_SPACE;
                }
            } else if (serverException.getStatusCode() == 409) {
                syncResponse = SyncOperation.ERROR_TYPES.DUPLICATE_OR_INVALID_NAME;
            } else if (serverException.getStatusCode() == 404) {
                syncResponse = SyncOperation.ERROR_TYPES.NOT_FOUND;
            }
        } catch (AuthFatalFailureException authFailedException) {
            Logger3.logException(TAG, authFailedException, "Exception during create folder");
            syncResponse = SyncOperation.ERROR_TYPES.AUTHENTICATION;

        }
        // NONE is returned only when no listed exception was caught.
        return syncResponse;
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean isSyncOperationValid() {

        BoxFolderRecord folder = (BoxFolderRecord) docsProvider.getDirectoryById(Long.valueOf(operationId));
        String parentId = docsProvider.getItemServerId(Long.valueOf(folder.getParentId()), ItemType.DIR);

        if (DocsUtils.isTempFileName(parentId)) {
            return false;

        }
        return true;
    }

    @Override
    public boolean revertOperation() {
        boolean isSuccess = true;
        try {
            docsProvider.deleteFolder(operationId);
        } catch (Exception e) {
            isSuccess = false;
            Logger3.logException(TAG, e, "Exception reverting create folder operation");
        }
        return isSuccess;
    }

}
