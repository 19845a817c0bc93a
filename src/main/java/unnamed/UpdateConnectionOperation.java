/*
 * Handles a sync operation that renames a file or folder on a CMIS repository to the name now held
 * in the local database. The constructor loads the payload, item id, type and cached row, and
 * keeps the previous name so revertOperation can restore it. isSyncOperationValid rejects missing
 * rows and server ids still starting with temp_. sync opens the session for the payload's
 * connection, sets cmis:name on the remote object, stamps the local modified time and maps any
 * failure to an error type.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.SystemClock;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.SyncOperation.ERROR_TYPES;

import java.util.HashMap;
import java.util.Map;
import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISConnectionExceptions;

/**
 * Update connection operation implementation.
 */
public class UpdateConnectionOperation implements SyncOperationHandler {

    public static final String TAG = "Fa";
    public SyncOperation operation;
    public CmisDataSource database;
    public DocsConstants.DocsSource syncType;
    public SyncPayload item;
    public String itemId;
    public ItemType itemType;
    public Context context;
    public DocsDBItem cachedItem;
    public String itemName;

    public UpdateConnectionOperation(SyncOperation operation, DocsConstants.DocsSource syncType) {
        this.operation = operation;
        this.syncType = syncType;
        context = MaaS360DocsApplication.getInstance();
        database = new CmisDataSource(context, syncType);
        item = (SyncPayload) this.operation.getPayload();
        itemId = this.operation.getFileId();
        itemType = this.operation.getItemType();
        // The item id must parse as a long, or construction throws. cachedItem may be null; only
        // isSyncOperationValid checks it.
        cachedItem = database.getItem(Long.parseLong(itemId), itemType);
        // The name before the rename, used only when reverting.
        itemName = item.getPreviousName();
    }

    @Override
    public boolean isSyncOperationValid() {

        if (cachedItem == null) {
            Logger3.error(TAG, "Evaluating Is sync operation valid for update connection-failed for file id" + itemId
                    +" as item not found in db");
            return false;
        } else if (cachedItem.getServerId().startsWith("temp_")) {
            Logger3.error(TAG, "Evaluating Is sync operation valid for update connection-failed for file id" + itemId
                    +" as item is not synced yet");
            return false;
        }

        Logger3.debug(TAG, "Evaluating Is sync operation valid for update connection - passed for file id:"+itemId);
        return true;
    }

    @Override
    public boolean revertOperation() {
        Logger3.debug(TAG, "Update connection reverting for id:"+itemId);

        ContentValues values = new ContentValues();
        // A file row holds both a file name and a suffix-stripped display name, so reverting a
        // file restores both. A folder has only a display name.
        if (itemType == ItemType.FILE) {
            values.put("_fileName", itemName);
            values.put("_displayName", DocsUtils.stripFileSuffix(itemName));
        } else {
            values.put("_displayName", itemName);
        }
        return database.updateItemValues(cachedItem.getItemId(),itemType,values);
    }

    @Override
    public ERROR_TYPES sync() {
        ERROR_TYPES errorType = ERROR_TYPES.NONE;
        Session cmisObject = CmisSessionManager.getSession(item.getConnectionId(), syncType);
        Logger3.debug(TAG, "Update connection beginning for id:"+itemId);
        try {
            String objectId = cachedItem.getServerId();
                // The local row already holds the new name. The remote object is updated to match
                // it.
                String updatedFileName = cachedItem.getName();

            // The object is looked up by server id and then cast by the local item type. A type
            // mismatch throws, and the catch maps it like any other failure.
            CmisObject itemFactory = cmisObject.getObject(cmisObject.createObjectId(objectId));
            Map<String, Object> memory = new HashMap<String, Object>();
            memory.put("cmis:name", updatedFileName);

            // The true argument asks OpenCMIS to refresh the object after updating its properties.
            if(itemType == ItemType.FILE){
                ((Document) itemFactory).updateProperties(memory, true);
            } else {
                ((Folder) itemFactory).updateProperties(memory, true);
            }
            Logger3.debug(TAG, "Update connection successful for id:"+itemId);
            ContentValues values = new ContentValues();
            // The local modified time is stamped only after the remote rename succeeds.
            values.put("_modifiedTime", System.currentTimeMillis());

            values.put("_modifiedTime", System.currentTimeMillis());
            database.updateItemValues(itemId, itemType, values);
        } catch (Exception e) {
            // Exceptions from the lookup, cast, update or database write become an error type
            // through CMISConnectionExceptions instead of propagating.
            errorType = CMISConnectionExceptions.getErrorForException(e, TAG, itemId, cachedItem.getDisplayName());
        }
        return errorType;
    }

    @Override
    public void disconnect() {
        // Not implemented
    }
}
