/*
 * Deletes a Google Drive file or folder on the server and then removes its local row. The
 * constructor resolves the item by local id, type and root parent id. isSyncOperationValid rejects
 * items that are missing or still carry a temporary server id. sync issues the delete and, only if
 * it succeeds, deletes the local data. revertOperation restores the item's parent from its saved
 * temporary parent id.
 */
package com.zalrenex.maas360.android.control.docstore.googledrive.connections;

import android.content.ContentValues;
import android.content.Context;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.GoogleDriveDBHelper;
import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.payload.DeleteOperationPayload;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;
import com.google.api.services.drive.Drive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of delete operation for Google Drive.
 */
public class GoogleDriveDeleteConnection implements ISyncConnection {

    private static final String TAG = GoogleDriveDeleteConnection.class.getSimpleName();

    private SyncOperation syncOperation;

    private Context context;

    private DeleteOperationPayload payload;

    private GoogleDriveDBHelper dbHelper;

    private String itemId;

    private DOCUMENT_TYPE itemType;

    private IDocsDBItem item;

    public GoogleDriveDeleteConnection(SyncOperation syncOperation) {
        this.syncOperation = syncOperation;
        context = MaaS360DocsApplication.getApplication();
        payload = (DeleteOperationPayload) syncOperation.getOperationPayload();
        dbHelper = new GoogleDriveDBHelper(context);
        itemId = syncOperation.getFileId();
        // Converts between the two enum types by constant name, so valueOf throws if the sync
        // model has a constant name that DOCUMENT_TYPE lacks.
        itemType = DOCUMENT_TYPE.valueOf(syncOperation.getItemType().name());
        item = dbHelper.getItemDetailsByItemId(Long.parseLong(itemId), itemType,payload.getRootParentId());
    }

    @Override
    public boolean isSyncOperationValid() {
        boolean valid = false;
        // An item whose server id starts with "temp_" was never created on the server, so there is
        // nothing remote to delete yet.
        if(item==null || item.getServerId().startsWith("temp_")){
            Maas360Logger.i(TAG, "Evaluating Is sync operation valid for delete connection-failed for file id: "+itemId
                    +" as item is not yet synced");
        } else {
            Maas360Logger.i(TAG, "Evaluating Is sync operation valid for delete connection-passed for file id: "+itemId);
            valid = true;
        }
        return valid;
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES error = SyncOperation.ERROR_TYPES.NONE;
        Drive service = GoogleDriveCredentialsDao.getClient(payload.getRootParentId());
        Maas360Logger.i(TAG, "Delete connection beginning for item id:" + itemId);
        try {
            // The server call uses the item's server id, while the local delete below uses the
            // local item id.
            service.files().delete(item.getServerId()).execute();
            Maas360Logger.i(TAG, "Delete connection successful for item id:" + itemId);
            // deleteData takes a map from type to a list of ids. Here it gets a single entry: this
            // item's type mapped to a one-element list with its local id.
            Map<DOCUMENT_TYPE, List<String>> deletionsMap = new HashMap<DOCUMENT_TYPE, List<String>>();
            List<String> idList = new ArrayList<String>();
            idList.add(itemId);
            deletionsMap.put(itemType, idList);
            dbHelper.deleteData(deletionsMap,payload.getRootParentId());
        } catch (Exception e) {
            error = GoogleDriveConnectionExceptions.getErrorForException(e, TAG, itemId);
        }
        return error;
    }

    @Override
    public void disconnect() throws IOException {
    }

    /**
     * Moves the item back under the parent id saved in tempParentId and clears tempParentId for
     * both files and folders. It returns whatever updateItem reports.
     */
    @Override
    public boolean revertOperation() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("parentFolderId", item.getTempParentId());
        if(DOCUMENT_TYPE.FILE ==itemType){
            contentValues.put("tempParentId", "");
        } else {
            contentValues.put("tempParentId", "");
        }
        Maas360Logger.i(TAG, "Delete connection reverting for item id:" + itemId);
        return dbHelper.updateItem(itemId, itemType, contentValues);
    }
}
