/*
 * Pushes a local move of a CMIS document or folder to the server and then finalizes the local row.
 * isSyncOperationValid must run before sync, because it fills sourceServerId and
 * destinationServerId. It takes the source from the item's tempParentId and the destination from
 * the payload's destination local id. For either one, "0" stands for the root folder. sync swaps
 * "0" for the real root folder id and calls the OpenCMIS move. It then clears tempParentId and
 * stamps the modified time. revertOperation puts tempParentId back into parentFolderId.
 */
package com.zalrenex.maas360.android.control.docstore.cmis.connections;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CMISDBHelper;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.payload.MoveOperationPayload;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.IOException;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;

/**
 * The connection used for Move operation in CMIS domain.
 */
public class CMISMoveConnection implements ISyncConnection {

    private static final String TAG = CMISMoveConnection.class.getSimpleName();
    private SyncOperation syncOperation;
    private Context context;
    private CMISDBHelper dbHelper;
    private String itemId;
    private DOCUMENT_TYPE itemType;
    private MoveOperationPayload payload;
    private IDocsDBItem item;
    private String destinationServerId;
    private String sourceServerId;

    /**
     * Loads the local item by numeric id, type and root parent id. A null result is handled by
     * validation rather than here.
     */
    public CMISMoveConnection(final SyncOperation syncOperation) {
        this.syncOperation = syncOperation;
        this.context = MaaS360DocsApplication.getApplication();
        this.dbHelper = new CMISDBHelper(context);
        this.payload = (MoveOperationPayload) syncOperation.getOperationPayload();
        this.itemId = syncOperation.getFileId();
        this.itemType = DOCUMENT_TYPE.valueOf(syncOperation.getItemType().name());
        this.item = dbHelper.getItemDetailsByItemId(Long.parseLong(itemId), itemType,
                payload.getRootParentId());
    }

    /**
     * Both Source and Destination items should be synced for a valid move operation
     */
    @Override
    public boolean isSyncOperationValid() {
        // Starts as false and becomes true only when the item, its source folder and its
        // destination folder all have real server ids.
        boolean isSyncOperationValid = false;
        if (item == null) {
            Maas360Logger.e(TAG,
                    "Evaluating Is sync operation valid for move connection-failed for file id"
                            + itemId + " as item not found in db");
        } else {
            // Example: destination local id "0" stays "0", meaning the root. "42" is parsed to 42
            // and replaced by the server id of directory row 42.
            if (payload.getDestinationLocalId().equals("0")) {
                // Destination is 0 implies that the file should be moved to Root Directory
                destinationServerId = "0";
            } else {
                destinationServerId = dbHelper.getServerIdFromLocalId(
                        Long.parseLong(payload.getDestinationLocalId()), DOCUMENT_TYPE.DIR);
            }
            // tempParentId holds the item's parent from before the move, so it names the source
            // folder the server object is leaving.
            if (item.getTempParentId().equals("0")) {
                // 0 indicates the file was at root directory before move
                sourceServerId = "0";
            } else {
                sourceServerId = dbHelper.getServerIdFromLocalId(
                        Long.parseLong(item.getTempParentId()), DOCUMENT_TYPE.DIR);
            }

            // The move is valid only if all three ids are non-empty and none starts with "temp_".
            // For example, a destination created offline as "temp_x" makes it invalid until that
            // folder syncs.
            if (destinationServerId.startsWith("temp_")
                    || TextUtils.isEmpty(destinationServerId)
                    || sourceServerId.startsWith("temp_")
                    || TextUtils.isEmpty(sourceServerId)
                    || item.getServerId().startsWith("temp_")
                    || TextUtils.isEmpty(item.getServerId())) {
                Maas360Logger.e(TAG,
                        "Evaluating Is sync operation valid for move connection-failed for file id"
                                + itemId + " as item is not synced yet");
            } else {
                Maas360Logger.i(
                        TAG,
                        "Evaluating Is sync operation valid for move connection - passed for file id:"
                                + itemId);
                isSyncOperationValid = true;
            }
        }
        return isSyncOperationValid;
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
        Session session = CMISCredentialsDao.getClient(payload.getRootParentId());
        Maas360Logger.i(TAG, "Move connection beginning for id:" + itemId);
        try {
            String objectId = item.getServerId();
            CmisObject object = session.getObject(session.createObjectId(objectId));
            // CMIS needs real object ids, so the "0" placeholders become the session's root folder
            // id. The fields keep the resolved values after this.
            if (sourceServerId.equals("0")) {
                sourceServerId = session.getRootFolder().getId();
            }
            if (destinationServerId.equals("0")) {
                destinationServerId = session.getRootFolder().getId();
            }
            if (itemType == DOCUMENT_TYPE.FILE) {
                // move needs both the source and the target folder ids, because a CMIS object can
                // be filed in more than one folder.
                Document toMove = (Document) object;
                toMove.move(session.createObjectId(sourceServerId),
                        session.createObjectId(destinationServerId));
            } else {
                Folder toMove = (Folder) object;
                toMove.move(session.createObjectId(sourceServerId),
                        session.createObjectId(destinationServerId));
            }
            Maas360Logger.i(TAG, "Move connection successful for id: " + itemId);
            ContentValues values = new ContentValues();
            // Clearing tempParentId ends the pending move. parentFolderId is left untouched, since
            // it already holds the destination that revertOperation would undo.
            values.put("tempParentId", "");
            values.put("_modifiedTime",
                    System.currentTimeMillis());
            // The result of updateItem is not checked, so the returned status reflects only the
            // server move.
            dbHelper.updateItem(itemId, itemType, values);
        } catch (Exception e) {
            // The exception is mapped to an error type, and the local row keeps tempParentId, so a
            // revert can still restore it.
            errorType = CMISConnectionExceptions.getErrorForException(e, TAG, itemId, item.getDisplayName());
        }
        return errorType;
    }

    @Override
    public void disconnect() throws IOException {
        // nothing
    }

    @Override
    public boolean revertOperation() {
        Maas360Logger.i(TAG, "Reverting move operation for id: " + itemId);
        ContentValues values = new ContentValues();
        // Reverting makes the remembered source parent the current parent again and empties
        // tempParentId.
        values.put("parentFolderId",
                item.getTempParentId());
        values.put("tempParentId", "");
        return dbHelper.updateItem(item.getItemId(), itemType, values);
    }

}
