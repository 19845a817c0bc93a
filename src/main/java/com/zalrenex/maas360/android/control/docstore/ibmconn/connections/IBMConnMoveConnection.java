/*
 * Sends a locally queued move of a file or folder to the CMIS repository that the payload's root
 * parent id selects, then updates the local database to match. The constructor loads the item
 * record, isSyncOperationValid turns the local source and destination folder ids into server ids,
 * and sync uses those ids, so isSyncOperationValid has to run first. The item's tempParentId holds
 * the folder it came from: sync clears it once the server move succeeds, and revertOperation
 * copies it back into parentFolderId to undo the local move.
 */
package com.zalrenex.maas360.android.control.docstore.ibmconn.connections;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISConnectionExceptions;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.IBMConnDBHelper;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnCredentialsDao;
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

public class IBMConnMoveConnection implements ISyncConnection{
    private final String TAG = IBMConnMoveConnection.class.getSimpleName();
    
    private SyncOperation syncOperation;
    private Context context;
    private IBMConnDBHelper dbHelper;
    private MoveOperationPayload payload;
    private String itemId;
    private DOCUMENT_TYPE itemType;
    private IDocsDBItem item;
    private String destinationServerId;
    private String sourceServerId;
    public IBMConnMoveConnection(SyncOperation operation) {
        this.syncOperation = operation;
        this.context = MaaS360DocsApplication.getApplication();
        dbHelper = new IBMConnDBHelper(context);
        payload = (MoveOperationPayload)syncOperation.getOperationPayload();
        itemId = syncOperation.getFileId();
        itemType = DOCUMENT_TYPE.valueOf(syncOperation.getItemType().name());
        // Item ids are numeric strings, so a non-numeric id makes Long.parseLong throw here; a
        // missing record leaves item null, which isSyncOperationValid reports as invalid.
        item = dbHelper.getItemDetailsByItemId(Long.parseLong(itemId) , itemType, payload.getRootParentId());
    }

    @Override
    public void disconnect() throws IOException {
    }

    @Override
    public boolean isSyncOperationValid() {
        boolean isValid = false;
        if(item == null){
            Maas360Logger.e(TAG, "Evaluating Is sync operation valid for move connection-failed for file id" 
                        + itemId + " as item not found in db");
            return isValid;
        }
        Maas360Logger.i(TAG,
                "Evaluating Is sync operation valid for move connection for file id:" + itemId);
        
        // "0" marks the root, whose server id is only known from a live session, so it stays "0"
        // here and sync replaces it.
        if(payload.getDestinationLocalId().equals("0")){
            destinationServerId = "0";
        } else{
            destinationServerId = dbHelper.getServerIdFromLocalId(Long.parseLong(payload.getDestinationLocalId()), DOCUMENT_TYPE.DIR);   
        }    
        
        // tempParentId is the item's local parent before the move, so it gives the source folder
        // for the server call.
        if(item.getTempParentId().equals("0")){
            sourceServerId = "0";
        } else {
            sourceServerId = dbHelper.getServerIdFromLocalId(Long.parseLong(item.getTempParentId()), DOCUMENT_TYPE.DIR);
        }
        // The move is sent only when the item, source and destination all have non-empty server
        // ids with no "temp_" prefix; if any one fails, the operation is reported invalid.
        if(!destinationServerId.startsWith("temp_") && !TextUtils.isEmpty(destinationServerId)
                && !sourceServerId.startsWith("temp_") && !TextUtils.isEmpty(sourceServerId) && !item.getServerId().startsWith("temp_")
                && !TextUtils.isEmpty(item.getServerId())){
            isValid = true;
        }
        return isValid;        
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES ret = SyncOperation.ERROR_TYPES.NONE;
        Session session = IBMConnCredentialsDao.getClient(payload.getRootParentId());
        ContentValues contentValues;
        Maas360Logger.i(TAG,
                "Move connection beginning for id:" + itemId);
        try{
            String objectId = item.getServerId();
            // The object is fetched by the item's server id; the client only gets its type after
            // the cast below.
            CmisObject docStoreObject = session.getObject(session.createObjectId(objectId));
            Document file;
            Folder folder;
            // "0" stands for the root folder
            if(sourceServerId.equals("0")){
                sourceServerId = session.getRootFolder().getId();
            }
            if(destinationServerId.equals("0")){
                destinationServerId = session.getRootFolder().getId();
            }
            // Any type other than FILE is cast to Folder; if the cast does not match the fetched
            // object, the exception falls into the catch below.
            if (itemType == DOCUMENT_TYPE.FILE) {
                file = (Document)docStoreObject;
                file.move(session.createObjectId(sourceServerId), session.createObjectId(destinationServerId));
            } else {
                folder = (Folder)docStoreObject;
                folder.move(session.createObjectId(sourceServerId), session.createObjectId(destinationServerId));
            }
            
            // Clearing tempParentId removes the record of the old parent, so this runs only after
            // the server move has returned.
            contentValues = new ContentValues();
            contentValues.put("tempParentId", "");
            contentValues.put("_modifiedTime",System.currentTimeMillis());
            dbHelper.updateItem(itemId, itemType, contentValues);
        } catch(Exception e){
            // Any failure, including a failed fetch or cast, is mapped to an error type, and the
            // database keeps tempParentId so revertOperation can still restore the parent.
            ret = CMISConnectionExceptions.getErrorForException(e, TAG, itemId, item.getDisplayName());
        }        
        return ret;
    }

    @Override
    public boolean revertOperation() {
        ContentValues values = new ContentValues();
        values.put("parentFolderId", item.getTempParentId());
        values.put("tempParentId", "");
        return dbHelper.updateItem(item.getItemId(), itemType, values);
    }

}
