package unnamed;

import android.content.ContentValues;
import android.content.Context;

import com.box.boxjavalibv2.BoxClient;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.requests.requestobjects.BoxFileRequestObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.io.UnsupportedEncodingException;

/**
 * Sends a local rename or move of a Box file or folder to Box. The previous parent stays in
 * tempParentId until Box accepts the change; a revert restores the old name and parent.
 */
public class BoxUpdateOperation implements SyncOperationHandler {
    public static final String TAG = BoxUpdateOperation.class.getSimpleName();
    public Context context;
    public SyncOperation operation;
    public BoxDocsProvider database;
    public DocumentChangeParams change;
    public String fileId;
    public ItemType itemType;
    public DocsDBItem item;
    public String destinationId;

    public BoxUpdateOperation(SyncOperation operation) {
        this.operation = operation;
        this.context = MaaS360DocsApplication.getInstance();
        this.database = new BoxDocsProvider(context);
        this.change = (DocumentChangeParams) operation.getPayload();
        this.fileId = operation.getFileId();
        this.itemType = operation.getItemType();
        this.item = database.findItem(Long.parseLong(fileId), itemType, change.getAccountId());
        this.destinationId = database.getServerIdForItem(Long.valueOf(change.getDestinationFolderId()), ItemType.DIR);
    }

    @Override
    public boolean isSyncOperationValid() {
        // Items or destinations still holding a temp_ id are not on Box yet.
        return item != null && destinationId != null && !DocsUtils.isTempFileName(destinationId)
                && !DocsUtils.isTempFileName(item.getServerId());
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES error = SyncOperation.ERROR_TYPES.NONE;
        BoxClient client = BoxAuthHelper.createBoxClient(change.getAccountId(), context);
        // the local root folder stands for Box's root folder, whose id is 0
        String parentId = change.getDestinationFolderId().equals(change.getAccountId()) ? "0" : destinationId;
        Logger3.info(TAG, "Beginning operation to move/rename " + item.getName());
        try {
            if (ItemType.FILE == itemType) {
                BoxFileRequestObject request = BoxFileRequestObject.getRequestObject();
                request.setParent(parentId);
                request.setName(item.getName());
                client.getFilesManager().updateFileInfo(item.getServerId(), request);
            } else {
                BoxFolderRequestObject request = BoxFolderRequestObject.getRequestObject();
                request.setParent(parentId);
                request.setName(item.getDisplayName());
                client.getFoldersManager().updateFolderInfo(item.getServerId(), request);
            }
            ContentValues values = new ContentValues();
            values.put("tempParentId", "");
            values.put("_modifiedTime", System.currentTimeMillis());
            database.updateItemValues(fileId, itemType, values);
            Logger3.info(TAG, "Move/Update operation was successful");
        } catch (BoxRestException e) {
            error = SyncOperation.ERROR_TYPES.NETWORK;
            Logger3.error(TAG, e, "Exception during move/rename");
        } catch (BoxServerException e) {
            Logger3.error(TAG, e, "Exception during move/rename");
            if (e.getStatusCode() == 403) {
                error = SyncOperation.ERROR_TYPES.PERMISSION;
            } else if (e.getStatusCode() == 409) {
                error = SyncOperation.ERROR_TYPES.DUPLICATE_OR_INVALID_NAME;
            } else if (e.getStatusCode() == 404) {
                error = SyncOperation.ERROR_TYPES.NOT_FOUND;
            } else if (e.getStatusCode() == 401) {
                error = SyncOperation.ERROR_TYPES.AUTHENTICATION;
            } else {
                error = SyncOperation.ERROR_TYPES.SERVER_SIDE;
            }
        } catch (AuthFatalFailureException e) {
            error = SyncOperation.ERROR_TYPES.AUTHENTICATION;
            Logger3.error(TAG, e, "Exception during move/rename");
        } catch (UnsupportedEncodingException e) {
            error = SyncOperation.ERROR_TYPES.CLIENT_SIDE;
            Logger3.error(TAG, e, "Exception during move/rename");
        }
        return error;
    }

    @Override
    public boolean revertOperation() {
        ContentValues values = new ContentValues();
        if (ItemType.FILE == itemType) {
            values.put("_fileName", change.getOriginalName());
            values.put("_displayName", DocsUtils.stripFileSuffix(change.getOriginalName()));
        } else {
            values.put("_displayName", change.getOriginalName());
        }
        values.put("parentFolderId", item.getTempParentId());
        values.put("tempParentId", "");
        return database.updateItemValues(fileId, itemType, values);
    }

    @Override
    public void disconnect() {
    }
}
