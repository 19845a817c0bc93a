/*
 * Sends a local rename of a file or folder to the CMIS repository by setting the server object's
 * cmis:name to the name now stored in the local record. The constructor loads that record by id
 * and type alone, and keeps the pre-rename name from the payload. sync stamps a new modified time
 * after a successful update, and revertOperation writes the old name back into the local record if
 * the operation is dropped.
 */
package com.zalrenex.maas360.android.control.docstore.ibmconn.connections;

import android.content.ContentValues;
import android.content.Context;
import android.os.SystemClock;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISConnectionExceptions;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.IBMConnDBHelper;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.payload.UpdateFileOperationPayload;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;

public class IBMConnUpdateConnection implements ISyncConnection {
    private final String TAG = IBMConnUpdateConnection.class.getSimpleName();
    
    private SyncOperation syncOperation;
    private Context context;
    private IBMConnDBHelper dbHelper;
    private UpdateFileOperationPayload payload;
    private String itemId;
    private DOCUMENT_TYPE itemType;
    private IDocsDBItem item;
    private String oldName;

    public IBMConnUpdateConnection(SyncOperation operation){
        syncOperation = operation;
        this.context = MaaS360DocsApplication.getApplication();
        dbHelper = new IBMConnDBHelper(context);
        payload = (UpdateFileOperationPayload)syncOperation.getOperationPayload();
        itemId = syncOperation.getFileId();
        itemType = DOCUMENT_TYPE.valueOf(syncOperation.getItemType().name());
        // Unlike the move and remove connections, this lookup passes no root parent id; a
        // non-numeric id makes Long.parseLong throw, and a missing record leaves item null.
        item = dbHelper.getItemDetailsByItemId(Long.parseLong(itemId) , itemType);
        oldName = payload.getOldDocName();
    }
    @Override
    public boolean isSyncOperationValid() {
        boolean isValid = false;
        if(item == null){
            Maas360Logger.e(TAG, "Evaluating Is sync operation valid for update connection-failed for file id" 
                        + itemId + " as item not found in db");
            return isValid;
        }
        Maas360Logger.i(TAG,
                "Evaluating Is sync operation valid for update connection for file id:" + itemId);
        // Only the "temp_" prefix is checked here; the item's name and its parent are not
        // examined.
        if(!item.getServerId().startsWith("temp_")){
            isValid = true;
        }
        return isValid;
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES ret = SyncOperation.ERROR_TYPES.NONE;
        Session session = IBMConnCredentialsDao.getClient(payload.getRootParentId());
        Maas360Logger.i(TAG,
                "Update connection/rename beginning for id:" + itemId);
        try{
            String serverId = item.getServerId(); 
            // The new name is read from the local record, which must already hold the renamed
            // value when sync runs; the payload only supplies the old name.
            String newName = item.getName();
            CmisObject docStoreObject = session.getObject(session.createObjectId(serverId));
            Map<String, String> properties = new HashMap<String, String>();
            // cmis:name is the standard CMIS property for an object's name, so this single entry
            // is the whole rename.
            properties.put("cmis:name", newName);
            if(itemType == DOCUMENT_TYPE.FILE){
                Document file = (Document)docStoreObject; 
                // In OpenCMIS the true flag asks the client object to refresh itself from the
                // server after the update.
                file.updateProperties(properties, true);
            }else{
                Folder folder = (Folder) docStoreObject;
                folder.updateProperties(properties, true);
            }
            // Only the modified time is written, because the local name already matches what was
            // sent.
            ContentValues contentValues = new ContentValues();
            contentValues.put("_modifiedTime",System.currentTimeMillis());
            dbHelper.updateItem(itemId, itemType, contentValues);
        } catch(Exception e){
            // On failure the local record keeps the new name; revertOperation is what restores the
            // old one.
            ret = CMISConnectionExceptions.getErrorForException(e, TAG, itemId, item.getDisplayName());
        }
        return ret;
    }

    @Override
    public boolean revertOperation() {
        ContentValues values = new ContentValues();
        // Files store both a full file name and a display name, so the old name goes into
        // _fileName and, after removeExtensionFromName, into _displayName; folders store only the
        // display name.
        if(itemType == DOCUMENT_TYPE.FILE){
            values.put("_fileName", oldName);
            values.put("_displayName", DocStoreCommonUtils.removeExtensionFromName(oldName));
        } else{
            values.put("_displayName", oldName);
        }
        return dbHelper.updateItem(item.getItemId(), itemType, values);
    }

    @Override
    public void disconnect() throws IOException {
    }

}
