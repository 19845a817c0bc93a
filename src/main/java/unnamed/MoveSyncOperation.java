/*
 * Carries out a pending move of a document or folder on a CMIS server and keeps the local store in
 * step. The constructor loads the item from the local store by the operation's file id, item type
 * and root parent id. isSyncOperationValid must run before sync, because it resolves the two
 * parent server ids that sync uses; without it those fields are null and sync ends in its error
 * path. The item's temporary parent id names the folder the item leaves, the payload's destination
 * id names the folder it enters, and "0" stands for the root. After a successful server move the
 * temporary parent id is cleared, whereas revertOperation restores the local parent folder from
 * it.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISConnectionExceptions;

public class MoveSyncOperation implements SyncOperationHandler {
    public SyncOperation syncOperation;
    public DocumentChangeParams operationData;
    public IbmConnDocsStore dataStore;
    public Context context;
    public String fileId;
    public DocsDBItem item;
    public ItemType itemType;
    public DocsConstants.DocsSource storeType;
    public String tag = MoveSyncOperation.class.getSimpleName();
    /**
     * Server id of the folder named by the payload's destination id, which is where the item is
     * moved to.
     */
    public String originalParentServerId;
    /**
     * Server id of the folder named by the item's temporary parent id, which is where the item is
     * moved from.
     */
    public String targetParentServerId;

    /**
     * Constructor
     * 
     * @param op
     *            The sync operation to process
     * @param storeType
     *            The docs source of the item
     */
    public MoveSyncOperation(SyncOperation op, DocsConstants.DocsSource storeType) {
        this.syncOperation = op;
        this.storeType = storeType;
        context = MaaS360DocsApplication.getInstance();
        dataStore = new IbmConnDocsStore(context, storeType);        
        operationData = (DocumentChangeParams) syncOperation.getPayload();
        fileId = syncOperation.getFileId();
        itemType = syncOperation.getItemType();
        // Long.parseLong throws for a non-numeric file id, so construction fails. A null lookup
        // result is reported later by isSyncOperationValid.
        item = dataStore.findItem(Long.parseLong(fileId), itemType, operationData.getRootParentId());
    }

    /**
     * Checks if the sync operation is valid.
     * 
     * @return boolean value if the operation is valid
     */
    @Override
    public boolean isSyncOperationValid() {
        if (item == null) {
            Logger3.warn(tag,
                    "Evaluating Is sync operation valid for move connection-failed for file id" + fileId
                            + " as item not found in db");
            return false;
        }
        Logger3.debug(tag, "Evaluating Is sync operation valid for move connection for file id:" + fileId);
        String tempFileId;
        // A destination of "0" means the root and is kept as "0" for sync to resolve. Any other
        // value is a local id, looked up as a directory to get its server id.
        if (operationData.getDestinationId().equals("0")) {
            originalParentServerId = "0";
        } else {
            tempFileId = operationData.getDestinationId();

            originalParentServerId = dataStore.getServerId(Long.parseLong(tempFileId),
                    ItemType.DIR);
        }
        // The same rule applies to the temporary parent id: "0" stays as the root marker, and
        // anything else is resolved through the store.
        if (item.getTempParentId().equals("0")) {
            targetParentServerId = "0";
        } else {
            targetParentServerId = dataStore.getServerId(Long.parseLong(item.getTempParentId()),
                    ItemType.DIR);
        }
        // Valid only when all three server ids are non-empty and none starts with "temp_", which
        // means the item and both folders already exist on the server.
        return !originalParentServerId.startsWith("temp_") && !TextUtils.isEmpty(originalParentServerId)
                && !targetParentServerId.startsWith("temp_") && !TextUtils.isEmpty(targetParentServerId)
                && !item.getServerId().startsWith("temp_") && !TextUtils.isEmpty(item.getServerId());
    }

    /**
     * Reverts the sync operation with the original values. 
     *  
     * @return boolean value if the operation was successful
     */
    @Override
    public boolean revertOperation() {
        // Puts the item back under the folder recorded in tempParentId and clears that field. Only
        // the local store is touched, and the store's update result is returned.
        ContentValues values = new ContentValues();
        values.put("parentFolderId", item.getTempParentId());
        values.put("tempParentId", "");        
        return dataStore.updateItemValues(item.getItemId(),itemType, values);
    }

    /**
     * Moves the item on the server and clears its temporary parent id.
     * 
     * @return the error type of the operation
     */
    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
        // The session is chosen by the operation's root parent id and the store type. This call is
        // outside the try, so an exception it throws is not mapped to an error type.
        Session connection = CmisSessionManager.getSession(operationData.getRootParentId(),storeType);
        Logger3.debug(tag, "Move connection beginning for id:" + fileId);
        try {
            String strObjectId = item.getServerId();
            CmisObject remoteItem = connection.getObject(connection.createObjectId(strObjectId));
            String targetFolderId = targetParentServerId;
            String originalFolderId = originalParentServerId;
            // The "0" marker is replaced by the server's real root folder id, and the field is
            // updated so later code sees the resolved id.
            if (targetFolderId.equals("0")) {
                targetFolderId = connection.getRootFolder().getId();
                targetParentServerId= targetFolderId;
            }
            if (originalFolderId.equals("0")) {
                originalFolderId = connection.getRootFolder().getId();
                originalParentServerId= originalFolderId;
            }
            // Any type other than FILE is treated as a folder. If the server object is of another
            // kind the cast throws, and the catch below maps that to an error type.
            if(itemType==ItemType.FILE){
                Document fileRemoteItem=(Document) remoteItem;
                // OpenCMIS move takes the source folder first and the target second, so the item
                // leaves the temporary parent's folder and lands in the destination folder.
                fileRemoteItem.move(connection.createObjectId(targetFolderId), connection.createObjectId(originalFolderId));     
            }
            else{
                Folder folderRemoteItem=(Folder)remoteItem;
                folderRemoteItem.move(connection.createObjectId(targetFolderId), connection.createObjectId(originalFolderId));    
            }
            // Reached only after the server move succeeds. Clearing tempParentId marks the move as
            // done, and the modified time is set to now.
            ContentValues values = new ContentValues();
            values.put("tempParentId", "");
            values.put("_modifiedTime", Long.valueOf(System.currentTimeMillis()));
            dataStore.updateItemValues(fileId, itemType, values);            
        } catch (Exception e) {
            // Any failure, including a null session or a failed cast, becomes an error type
            // instead of an exception. NONE is returned only when every step in the try completes.
            errorType = CMISConnectionExceptions.getErrorForException(e, tag, fileId, item.getDisplayName());
        }
        return errorType;
    }

    /**
     * Nothing is released here, and the session is left open.
     */
    @Override
    public void disconnect() {
    }

}
