/*
 * Deletes a Box file or folder on the server, then removes its local row. The constructor looks up
 * the item by the local id in the payload, using the item type of the sync operation.
 * isSyncOperationValid, sync and revertOperation all share that item, its type and the database
 * helper. sync changes local data only after the server call succeeds, and revertOperation moves
 * the item back by copying its temporary parent id into parentFolderId.
 */
package com.zalrenex.maas360.android.control.docstore.boxnet.connections;

import android.content.ContentValues;
import android.content.Context;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderDeleteRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;
import com.box.restclientv2.requestsbase.BoxDefaultRequestObject;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.boxnet.dao.BoxCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.BoxDBHelper;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.SyncOperation.ERROR_TYPES;
import com.zalrenex.maas360.android.sync.model.payload.DeleteOperationPayload;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Performs the High Level Delete Sync Operation
 * 
 */
public class BoxDeleteConnection implements ISyncConnection {

    private static final String loggerName = BoxDeleteConnection.class.getSimpleName();

    private SyncOperation syncOperation;

    private DeleteOperationPayload payload;

    private Context context;
    
    /**
     * These fields are set once in the constructor and read by all three operation methods.
     */
    BoxDBHelper helper;
    IDocsDBItem item;
    DOCUMENT_TYPE itemType;

    public BoxDeleteConnection(SyncOperation syncOperation) {
        this.syncOperation = syncOperation;
        context = MaaS360DocsApplication.getApplication();
        payload = (DeleteOperationPayload) syncOperation.getOperationPayload();
        helper = new BoxDBHelper(context);
        // The sync operation's item type is converted by enum name. A name with no matching
        // DOCUMENT_TYPE throws IllegalArgumentException during construction.
        itemType = DOCUMENT_TYPE.valueOf(syncOperation.getItemType().name());
        // The lookup may return null. isSyncOperationValid checks for that, but sync and
        // revertOperation dereference item directly, so they depend on a non-null result.
        item = helper.getItemDetailsByItemId(Long.valueOf(payload.getFileToDeleteLocalId()), itemType, "");
    }

    @Override
    public void disconnect() throws IOException {

    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        // The Box call uses the server id, while the local deletion further down uses the local
        // item id.
        String fileId = item.getServerId();
        ERROR_TYPES error = SyncOperation.ERROR_TYPES.NONE;
        BoxAndroidClient client = BoxCredentialsDao.getClient(payload.getRootParentId(), context);
        if (client == null) {
            Maas360Logger.e(loggerName, "Box client unavailable during Delete.");
            return SyncOperation.ERROR_TYPES.AUTHENTICATION;
        }
        Maas360Logger.i(loggerName, 
                "Beginning operation to delete item " + item.getName() + " " + fileId);
        try {
            // For an item type other than FILE or DIR, no server call is made, but the local
            // deletion below still runs.
            if (DOCUMENT_TYPE.FILE == itemType) {
                client.getFilesManager().deleteFile(fileId, new BoxDefaultRequestObject());
            } else if (DOCUMENT_TYPE.DIR == itemType) {
                // The true argument requests a recursive delete, so a folder is removed together
                // with its contents.
                BoxFolderDeleteRequestObject ro = BoxFolderDeleteRequestObject.deleteFolderRequestObject(true);
                client.getFoldersManager().deleteFolder(fileId, ro);
            }
            // This line is reached only when the server delete did not throw. The map holds a
            // single type with the one local item id, and the deletion is limited to the payload's
            // root parent.
            Map<DOCUMENT_TYPE, List<String>> toDelete = new HashMap<DOCUMENT_TYPE, List<String>>();
            List<String> itemIds = new ArrayList<String>();
            itemIds.add(item.getItemId());
            toDelete.put(itemType, itemIds);
            helper.deleteData(toDelete, payload.getRootParentId());
            Maas360Logger.i(loggerName, "Operation to delete item " + item.getName() + " was successfull");
        } catch (BoxRestException re) {
            // Every catch below leaves the local row in place, so the item is still present
            // locally when an error is returned.
            Maas360Logger.e(loggerName, "Exception during delete", re);
            error = ERROR_TYPES.NETWORK;
        } catch (BoxServerException bse) {
            Maas360Logger.e(loggerName, "Exception during delete", bse);
            // 403 maps to PERMISSION, 404 to NOT_FOUND, 401 to AUTHENTICATION, and any other
            // status code to SERVER_SIDE.
            if (bse.getStatusCode() == 403) {
                error = ERROR_TYPES.PERMISSION;
            } else if (bse.getStatusCode() == 404) {
                error = ERROR_TYPES.NOT_FOUND;
            } else if (bse.getStatusCode() == 401) {
                error = ERROR_TYPES.AUTHENTICATION;
            } else {
                error = ERROR_TYPES.SERVER_SIDE;
            }
        } catch (AuthFatalFailureException e) {
            Maas360Logger.e(loggerName, "Exception during delete", e);
            error = ERROR_TYPES.AUTHENTICATION;
        }
        return error;
    }

    @Override
    public boolean isSyncOperationValid() {
        // For a delete operation, if the item still has a temporary server id,
        // then we are not going to execute it for that case.
        // For ex, if the operation is of create dir and delete, then the delete operation
        // should not be performed
        return (item != null) && !DocStoreCommonUtils.isTemporaryId(item.getServerId());
    }

    @Override
    public boolean revertOperation() {
        // The temporary parent id becomes the real parent again and tempParentId is cleared, so
        // the item shows under its earlier folder. The result of updateItem is returned unchanged.
        ContentValues values = new ContentValues();
        values.put("parentFolderId", item.getTempParentId());
        values.put("tempParentId", "");
        return helper.updateItem(item.getItemId(), itemType, values);
    }

}
