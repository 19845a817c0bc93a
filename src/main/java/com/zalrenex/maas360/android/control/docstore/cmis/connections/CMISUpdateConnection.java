/*
 * Pushes a local rename of a CMIS document or folder to the server. The local row already holds
 * the new name, and the payload holds the old name. sync sends the row's current name as the
 * server object's cmis:name and then stamps the local modified time. revertOperation writes the
 * old name back into the local row. Files get both a file name and a display name without the
 * extension, and folders get only a display name. isSyncOperationValid guards sync against a
 * missing item or one that is not yet on the server.
 */
package com.zalrenex.maas360.android.control.docstore.cmis.connections;

import android.content.ContentValues;
import android.content.Context;
import android.os.SystemClock;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CMISDBHelper;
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

/**
 * The connection used for Update (rename) operation in CMIS domain.
 */
public class CMISUpdateConnection implements ISyncConnection {

    private static final String TAG = CMISUpdateConnection.class.getSimpleName();
    private SyncOperation syncOperation;
    private Context context;
    private CMISDBHelper dbHelper;
    private String itemId;
    private DOCUMENT_TYPE itemType;
    private UpdateFileOperationPayload payload;
    private String oldName;
    private IDocsDBItem item;

    public CMISUpdateConnection(final SyncOperation syncOperation) {
        this.syncOperation = syncOperation;
        this.context = MaaS360DocsApplication.getApplication();
        this.dbHelper = new CMISDBHelper(context);
        this.payload = (UpdateFileOperationPayload) syncOperation.getOperationPayload();
        this.itemId = syncOperation.getFileId();
        this.itemType = DOCUMENT_TYPE.valueOf(syncOperation.getItemType().name());
        // Unlike the delete and move connections, this lookup uses only the id and type, with no
        // root parent id.
        this.item = dbHelper.getItemDetailsByItemId(Long.parseLong(itemId), itemType);
        // The pre-rename name is captured now, because revertOperation needs it after the row has
        // changed.
        this.oldName = payload.getOldDocName();
    }

    @Override
    public boolean isSyncOperationValid() {
        if (item == null) {
            Maas360Logger.e(TAG,
                    "Evaluating Is sync operation valid for update connection-failed for file id"
                            + itemId + " as item not found in db");
            return false;
        }

        // A "temp_" server id means the item was never created on the server, so there is no
        // object to rename.
        if (item.getServerId().startsWith("temp_")) {
            Maas360Logger.e(TAG,
                    "Evaluating Is sync operation valid for update connection-failed for file id"
                            + itemId + " as item is not synced yet");
            return false;
        }

        Maas360Logger.i(
                TAG,
                "Evaluating Is sync operation valid for update connection - passed for file id:"
                        + itemId);
        return true;
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
        Session session = CMISCredentialsDao.getClient(payload.getRootParentId());
        Maas360Logger.i(TAG, "Update connection beginning for id:" + itemId);
        try {
            String objectId = item.getServerId();
            // The new name comes from the local row, not from the payload, since the rename is
            // already applied locally.
            String newName = item.getName();
            CmisObject object = session.getObject(session.createObjectId(objectId));
            Map<String, String> newProperties = new HashMap<String, String>();
            // cmis:name is the standard CMIS property for an object's name. It is the only
            // property sent.
            newProperties.put("cmis:name", newName);
            if (itemType == DOCUMENT_TYPE.FILE) {
                Document toUpdate = (Document) object;
                // The second argument asks OpenCMIS to refresh the object after the update.
                toUpdate.updateProperties(newProperties, true);
            } else {
                Folder toUpdate = (Folder) object;
                toUpdate.updateProperties(newProperties, true);
            }
            Maas360Logger.i(TAG, "Update connection successful for id:" + itemId);
            ContentValues values = new ContentValues();
            // Only the modified time changes locally on success, because the name columns already
            // match the server.
            values.put("_modifiedTime", System.currentTimeMillis());
            values.put("_modifiedTime", System.currentTimeMillis());
            dbHelper.updateItem(itemId, itemType, values);
        } catch (Exception e) {
            // On failure the local row keeps the new name until revertOperation restores oldName.
            errorType = CMISConnectionExceptions.getErrorForException(e, TAG, itemId, item.getDisplayName());
        }
        return errorType;
    }

    @Override
    public void disconnect() throws IOException {
        //nothing to do
    }

    @Override
    public boolean revertOperation() {
        Maas360Logger.i(TAG, "Update connection reverting for id:" + itemId);
        ContentValues values = new ContentValues();
        // Example: oldName "report.pdf" on a file sets _fileName to "report.pdf" and _displayName
        // to that name passed through removeExtensionFromName. A folder sets only _displayName.
        if (itemType == DOCUMENT_TYPE.FILE) {
            values.put("_fileName", oldName);
            values.put("_displayName", DocStoreCommonUtils.removeExtensionFromName(oldName));
        } else {
            values.put("_displayName", oldName);
        }
        // The update is keyed by item.getItemId() from the loaded row, and its result tells the
        // caller whether the name was restored.
        return dbHelper.updateItem(item.getItemId(), itemType, values);
    }

}
