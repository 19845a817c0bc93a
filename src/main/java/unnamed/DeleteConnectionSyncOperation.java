/*
 * Deletes one synced file or folder on a CMIS server and then drops its local record. The
 * constructor resolves everything up front: the payload as DeleteOperationInfo, a CmisDataSource
 * for the docs type, and the local item found by numeric file id and account. sync and
 * revertOperation both read serverItem, and isSyncOperationValid is the only member that tests it
 * for null, so validity is to be checked first. sync returns ERROR_TYPES.NONE on success and
 * otherwise a server-side or exception-derived error.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.commons.enums.UnfileObject;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISConnectionExceptions;

public class DeleteConnectionSyncOperation implements SyncOperationHandler{

    public static final String TAG = "wa";

    public SyncOperation syncOperation;
    public String fileId;
    public CmisDataSource dataStore;
    public ItemType itemType;
    public Context context;
    public DocsConstants.DocsSource docsType;
    public DeleteOperationInfo account;
    public DocsDBItem serverItem;

    public DeleteConnectionSyncOperation(SyncOperation operation, DocsConstants.DocsSource type) {
        syncOperation = operation;
        docsType = type;
        context = MaaS360DocsApplication.getInstance();
        // The cast assumes the operation's payload is a DeleteOperationInfo, and any other payload
        // type throws ClassCastException here.
        account = (DeleteOperationInfo) syncOperation.getPayload();
        dataStore = new CmisDataSource(context, docsType);

        fileId = syncOperation.getFileId();
        itemType = syncOperation.getItemType();
        // fileId must parse as a long or Long.parseLong throws NumberFormatException. serverItem
        // is whatever findItem returns for that id, type and account.
        serverItem = dataStore.findItem(Long.parseLong(fileId), itemType, account.getAccountId());
    }


    @Override
    public void disconnect() {
    }

    @Override
    public boolean isSyncOperationValid() {
        // An item whose server id still starts with "temp_" has not reached the server, so there
        // is nothing remote to delete and the operation is rejected.
        if (serverItem != null && !serverItem.getServerId().
                startsWith("temp_")) {
            Logger3.log(TAG, "Evaluating Is sync operation valid for " +
                    "delete connection - passed for file id:" + fileId);
            return true;
        }
        Logger3.log(TAG, "Evaluating Is sync operation valid for " +
                "delete connection - failed for file id: " + fileId
                + " as item is not synced yet");
        return false;
    }

    @Override
    public boolean revertOperation() {
        Logger3.log(TAG, "Reverting delete connection for id: " + fileId);
        ContentValues cv = new ContentValues();
        // parentFolderId is restored from tempParentId, and tempParentId is then set to an empty
        // string for files and folders alike.
        cv.put("parentFolderId", serverItem.getTempParentId());
        if (ItemType.FILE == itemType) {
            cv.put("tempParentId", "");
        } else {
            cv.put("tempParentId", "");
        }
        return dataStore.updateItemValues(fileId, itemType, cv);
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES error = SyncOperation.ERROR_TYPES.NONE;
        Session cs = CmisSessionManager.getSession(account.getAccountId(), docsType);
        Logger3.log(TAG, "Delete connection beginning for item id:" + fileId);
        try {
            CmisObject cmisObject = cs.getObject(cs.createObjectId(serverItem.getServerId()));
            // Files are deleted directly; folders go through deleteTree with a DELETE action.
            if (itemType == ItemType.FILE) {
                ((Document) cmisObject).delete();
            } else {
                // With continueOnFailure set, deleteTree keeps going past failures and returns the
                // ids it could not delete. Any such id ends sync with SERVER_SIDE before the local
                // record is touched, so the item stays listed locally.
                List<String> failedIds = ((Folder) cmisObject).deleteTree(true, UnfileObject.DELETE, true);
                if (failedIds != null && !failedIds.isEmpty()) {
                    Logger3.error(TAG, "Folder tree delete incomplete for item id:" + fileId);
                    return SyncOperation.ERROR_TYPES.SERVER_SIDE;
                }
            }
            Logger3.log(TAG, "Delete connection successful for item id:" + fileId);
            // deleteItems takes a map from item type to ids, so the one id is wrapped in a
            // single-entry map.
            Map<ItemType, List<String>> map = new HashMap<ItemType, List<String>>();
            List<String> list = new ArrayList<String>();
            list.add(fileId);
            map.put(itemType, list);
            dataStore.deleteItems(map, account.getAccountId());
        } catch (Exception e) {
            // Any exception thrown inside the try, remote or local, is turned into an error type
            // by CMISConnectionExceptions. A failure in getSession above the try is not caught
            // here.
            error = CMISConnectionExceptions.getErrorForException(e, TAG, fileId,
                    serverItem.getDisplayName());
        }
        return error;
    }
}
