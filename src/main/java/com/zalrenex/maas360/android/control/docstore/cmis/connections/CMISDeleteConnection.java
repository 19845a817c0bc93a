/*
 * Pushes a locally recorded delete of a CMIS document or folder to the server through OpenCMIS,
 * then drops the item's local row. The constructor loads the local item from the sync operation's
 * file id and type, scoped by the payload's root parent id. The caller checks isSyncOperationValid
 * before calling sync. sync requires a non-null item, because its error path reads the item's
 * display name. If the delete fails, revertOperation puts the item back under the parent held in
 * its tempParentId column.
 */
package com.zalrenex.maas360.android.control.docstore.cmis.connections;

import android.content.ContentValues;
import android.content.Context;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CMISDBHelper;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.payload.DeleteOperationPayload;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.commons.enums.UnfileObject;

public class CMISDeleteConnection implements ISyncConnection {

    private static final String TAG = CMISDeleteConnection.class.getSimpleName();
    private SyncOperation syncOperation;
    private Context context;
    private CMISDBHelper dbHelper;
    private String itemId;
    private DOCUMENT_TYPE itemType;
    private DeleteOperationPayload payload;
    private IDocsDBItem item;

    public CMISDeleteConnection(final SyncOperation syncOperation) {
        this.syncOperation = syncOperation;
        this.context = MaaS360DocsApplication.getApplication();
        // The cast throws ClassCastException if the operation carries any other payload type.
        this.payload = (DeleteOperationPayload) syncOperation
                .getOperationPayload();
        this.dbHelper = new CMISDBHelper(context);
        this.itemId = syncOperation.getFileId();
        // Maps the sync model's item type to DOCUMENT_TYPE by constant name; valueOf throws
        // IllegalArgumentException when no constant has that name.
        this.itemType = DOCUMENT_TYPE.valueOf(syncOperation.getItemType().name());
        // itemId must be numeric, or Long.parseLong throws NumberFormatException. The lookup may
        // return null, which isSyncOperationValid rejects.
        this.item = dbHelper.getItemDetailsByItemId(
                Long.parseLong(itemId), itemType, this.payload.getRootParentId());
    }

    @Override
    public boolean isSyncOperationValid() {
        // A server id starting with "temp_" marks an item that has no server object yet, so there
        // is nothing remote to delete.
        if (item == null || item.getServerId().startsWith("temp_")) {
            Maas360Logger.i(
                    TAG,
                    "Evaluating Is sync operation valid for delete connection - failed for file id: "
                            + itemId + " as item is not synced yet");
            return false;
        } else {
            Maas360Logger.i(
                    TAG,
                    "Evaluating Is sync operation valid for delete connection - passed for file id:"
                            + itemId);
            return true;
        }
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
        // The session is chosen by the root parent id, so each root uses its own CMIS connection.
        Session session = CMISCredentialsDao.getClient(payload.getRootParentId());
        Maas360Logger.i(TAG, "Delete connection beginning for item id:" + itemId);
        try {
            String objectId = item.getServerId();
            CmisObject object = session.getObject(session.createObjectId(objectId));
            if(itemType == DOCUMENT_TYPE.FILE) {
                // The cast trusts the local item type to match the server object's kind. A
                // mismatch throws ClassCastException, which the catch below turns into an error
                // type.
                Document toDelete = (Document) object;
                toDelete.deleteAllVersions();
            } else {
                Folder toDelete = (Folder) object;
                // The arguments are allVersions=true, unfile=DELETE and continueOnFailure=true.
                // The server keeps going past failures and returns the ids it could not delete.
                List<String> failedIds = toDelete.deleteTree(true, UnfileObject.DELETE, true);
                if (failedIds != null && !failedIds.isEmpty()) {
                    Maas360Logger.e(TAG, "Could not delete " + failedIds.size()
                            + " objects under folder for item id:" + itemId);
                    // Returning here skips the local delete, so the row stays while the server
                    // tree is only partly removed.
                    return SyncOperation.ERROR_TYPES.SERVER_SIDE;
                }
            }
            Maas360Logger.i(TAG, "Delete connection successful for item id:" + itemId);
            // deleteData takes a map from type to id lists. Here it holds one entry, for example
            // FILE -> ["17"].
            Map<DOCUMENT_TYPE, List<String>> delMap = new HashMap<DOCUMENT_TYPE, List<String>>();
            List<String> delList = new ArrayList<String>();
            delList.add(itemId);
            delMap.put(itemType, delList);
            dbHelper.deleteData(delMap, payload.getRootParentId());
        } catch (Exception e) {
            // Any failure, from the network or the server, leaves the local row in place and
            // becomes the returned error type.
            errorType = CMISConnectionExceptions.getErrorForException(e, TAG, itemId, item.getDisplayName());
        }
        return errorType;
    }

    @Override
    public void disconnect() throws IOException {
        //nothing
    }

    @Override
    public boolean revertOperation() {
        Maas360Logger.i(TAG, "Reverting delete connection for id: " + itemId);
        ContentValues values = new ContentValues();
        // The parent stored in tempParentId is copied back into parentFolderId, and tempParentId
        // is then cleared.
        values.put("parentFolderId",
                item.getTempParentId());
        if (DOCUMENT_TYPE.FILE == itemType) {
            values.put("tempParentId", "");
        } else {
            values.put("tempParentId", "");
        }
        // Returns the result of the database update, so the caller can tell whether the local row
        // was restored.
        return dbHelper.updateItem(itemId, itemType, values);
    }

}
