/*
 * Sends a locally queued "remove from folder" for a document to the CMIS repository that the
 * payload's root parent id selects, then deletes the item's local record. The constructor loads
 * the record, isSyncOperationValid resolves the item's tempParentId (the folder it is being
 * removed from) to a server id, and sync passes that id to removeFromFolder, so the validity check
 * must come first. revertOperation puts the item back under tempParentId in the local database
 * when the operation is dropped.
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
import com.zalrenex.maas360.android.sync.model.payload.RemoveFromFolderOperationPayload;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Session;

public class IBMConnRemoveFromFolderConnection implements ISyncConnection {
    
    private final String TAG = IBMConnRemoveFromFolderConnection.class.getSimpleName();

    private SyncOperation syncOperation;
    private Context context;
    private IBMConnDBHelper dbHelper;
    private RemoveFromFolderOperationPayload payload;
    private String itemId;
    private DOCUMENT_TYPE itemType;
    private IDocsDBItem item;
    private String sourceServerId;

    public IBMConnRemoveFromFolderConnection(SyncOperation operation){
        syncOperation = operation;
        context = MaaS360DocsApplication.getApplication();
        payload = (RemoveFromFolderOperationPayload) syncOperation.getOperationPayload();
        dbHelper = new IBMConnDBHelper(context);
        itemId = syncOperation.getFileId();
        itemType = DOCUMENT_TYPE.valueOf(syncOperation.getItemType().name());
        // A non-numeric item id makes Long.parseLong throw; a missing record leaves item null,
        // which isSyncOperationValid treats as invalid.
        item = dbHelper.getItemDetailsByItemId(Long.parseLong(itemId) , itemType, payload.getRootParentId());
    }


    @Override
    public void disconnect() throws IOException {
    }

    @Override
    public boolean isSyncOperationValid() {
        Maas360Logger.i(TAG,
                "Evaluating Is sync operation valid for remove from folder connection for file id:" + itemId);
        boolean isValid = false;
        if(item != null){
            // "0" is the root and is not mapped through the database; any other value is a local
            // folder id resolved to its server id.
            if(item.getTempParentId().equals("0")){
                sourceServerId = "0";
            } else {
                sourceServerId = dbHelper.getServerIdFromLocalId(Long.parseLong(item.getTempParentId()), DOCUMENT_TYPE.DIR);   
            }
            // The operation counts as valid only when both the source folder and the item have
            // non-empty server ids without a "temp_" prefix.
            if(!sourceServerId.startsWith("temp_") && !TextUtils.isEmpty(sourceServerId)
                 && !item.getServerId().startsWith("temp_") && !TextUtils.isEmpty(item.getServerId())){
                isValid = true;
            }
        }
        return isValid;
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES ret = SyncOperation.ERROR_TYPES.NONE;
        Session session = IBMConnCredentialsDao.getClient(payload.getRootParentId());
        CmisObject docStoreObject;
        Document file;
        Maas360Logger.i(TAG,
                "Remove from folder connection beginning for item id:" + itemId);
        try{
            docStoreObject = session.getObject(session.createObjectId(item.getServerId()));
            // The object is always cast to Document, whatever itemType is; a failing cast goes to
            // the catch below and is reported as an error.
            file = (Document)docStoreObject;
            file.removeFromFolder(session.createObjectId(sourceServerId));
                        
            // deleteData takes lists of ids grouped by type, so the single item is wrapped in a
            // one-entry map keyed by its type.
            Map<DOCUMENT_TYPE, List<String>> delMap = new HashMap<DOCUMENT_TYPE, List<String>>();
            List<String> delList = new ArrayList<String>();
            delList.add(itemId);
            delMap.put(itemType, delList);
            // The local row is deleted only after removeFromFolder returns, so a server failure
            // leaves it in place for revertOperation.
            dbHelper.deleteData(delMap, payload.getRootParentId());
        }catch(Exception e){
            // Exceptions are mapped to a sync error type and no database change is made.
            ret = CMISConnectionExceptions.getErrorForException(e, TAG, itemId, item.getDisplayName());
        }
        
        return ret;
    }

    @Override
    public boolean revertOperation() {
        ContentValues contentValues = new ContentValues();
        // Restores the item under the folder it was removed from, taken from tempParentId.
        contentValues.put("parentFolderId", item.getTempParentId());
        // Both branches clear tempParentId, so files and folders are restored the same way.
        if(DOCUMENT_TYPE.FILE == itemType){
            contentValues.put("tempParentId", "");
        }else{
            contentValues.put("tempParentId", "");
        }
        return dbHelper.updateItem(itemId, itemType, contentValues);
    }

}
