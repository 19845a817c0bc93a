/*
 * Carries out a queued delete of one CMIS item for one account. The constructor loads the local
 * record for the item, and isSyncOperationValid decides whether to go ahead. sync deletes the item
 * on the server and removes the local row only after that delete succeeds. revertOperation
 * restores the record's parent folder from its temporary parent. sync dereferences fileRecord, so
 * it relies on isSyncOperationValid having first confirmed that the record exists.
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

public class DeleteConnectionOperation implements SyncOperationHandler {

    //the app context
    public Context context;
    //the sync operation representing the delete request
    public SyncOperation operation;

    /**
     * Chooses between a single document delete and a tree delete in sync, and is part of the key
     * for every local lookup and update.
     */
    public ItemType itemType;
    //the account on which the operation will be performed.
    public DeleteOperationInfo accountData;

    /**
     * Selects both the local store and the CMIS session used for this operation.
     */
    public DocsConstants.DocsSource operationType = null;

    //the docs database, used to access the resources database
    public IbmConnDocsStore docsDatabase;
    //file record from resources database
    public DocsDBItem fileRecord;
    public String fileId;

    public String tag = DeleteConnectionOperation.class.getSimpleName();

    public DeleteConnectionOperation(SyncOperation fileOperation,
                                     DocsConstants.DocsSource operationType) {
        this.operation = fileOperation;
        this.operationType = operationType;
        this.context = MaaS360DocsApplication.getInstance();
        // The payload must be a DeleteOperationInfo (as the sync store reads a DELETE payload back),
        // or this cast throws ClassCastException; fileId must parse as a long, or Long.parseLong
        // throws NumberFormatException.
        this.accountData = (DeleteOperationInfo) operation.getPayload();
        this.docsDatabase = new IbmConnDocsStore(context, operationType);
        this.fileId = operation.getFileId();
        this.itemType = operation.getItemType();
        // Returns null when no local row matches; isSyncOperationValid turns that into a
        // rejection.
        this.fileRecord = docsDatabase.findItem(Long.parseLong(fileId),
                itemType, accountData.getAccountId());
    }

    @Override
    public boolean isSyncOperationValid() {

        Logger3.debug(tag, "Evaluating Is sync operation valid for delete connection for file id:" + fileId);
        // Rejects the operation when no record exists or when the record's server id still starts
        // with the temp_ prefix.
        if (null == fileRecord || fileRecord.getServerId().startsWith("temp_")) {
            return false;
        }

        return true;
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
        Session sphSession = CmisSessionManager.getSession(accountData.getAccountId(), operationType);
        Logger3.debug(tag, "Delete connection beginning for item id:" + fileId);
        try {

            // The server object is found by the record's server id, not by the local fileId.
            CmisObject docItemFactory = sphSession.getObject(sphSession.createObjectId(fileRecord.getServerId()));
            // A FILE is deleted outright; every other item type goes through deleteTree with UNFILE
            // instead.
            if (itemType == ItemType.FILE) {
                ((Document) docItemFactory).delete();
            } else {
                // Deletes all versions, unfiles rather than deletes any multi-filed objects, and
                // continues past failures; the returned list holds the ids that could not be
                // deleted.
                List<String> failedIds = ((Folder) docItemFactory).deleteTree(true,
                        UnfileObject.UNFILE, true);
                // A partial tree delete is reported as SERVER_SIDE, and the local record is kept.
                if (failedIds != null && !failedIds.isEmpty()) {
                    Logger3.error(tag, "Folder tree delete incomplete for item id:" + fileId);
                    return SyncOperation.ERROR_TYPES.SERVER_SIDE;
                }
            }
            // deleteItems takes a map from item type to ids, so this single id is wrapped in both.
            final Map<ItemType, List<String>> deleteItemsDatabaseValues = new HashMap<ItemType, List<String>>();
            final List<String> deleteItemIds = new ArrayList<String>();
            deleteItemIds.add(fileId);
            deleteItemsDatabaseValues.put(itemType, deleteItemIds);
            docsDatabase.deleteItems(deleteItemsDatabaseValues, accountData.getAccountId());
            return errorType;
        } catch (Exception e) {
            // Any exception, including a failed cast when the server object is not of the expected
            // kind, is mapped to an error type by the helper, and the local database is left
            // unchanged.
            errorType = CMISConnectionExceptions.getErrorForException(e, tag, fileId,
                    fileRecord.getDisplayName());
            return errorType;
        }
    }

    /**
     * Restores the file record to an initial values
     */
    @Override
    public boolean revertOperation() {
        // Moves tempParentId back into parentFolderId and blanks tempParentId; the result comes
        // from the store's update.
        boolean status = false;
        final ContentValues values = new ContentValues();
        values.put("parentFolderId",
                fileRecord.getTempParentId());
        if (ItemType.FILE == itemType) {
            values.put("tempParentId",
                    "");
        } else {
            values.put("tempParentId",
                    "");

        }
        status =  docsDatabase.updateItemValues(fileId, itemType, values);
        return status;
    }

    @Override
    public void disconnect() {
    }

}
