/*
 * Renames a file or folder on a CMIS repository to match its local record and stamps the local
 * modified time. The constructor loads the payload, id, type and database row.
 * isSyncOperationValid rejects rows that are missing or still carry a temporary server id. sync
 * pushes the row's current name, and revertOperation writes the payload's old name back.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.SystemClock;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.util.HashMap;
import java.util.Map;
import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISConnectionExceptions;

public class UpdateFileOperation implements SyncOperationHandler {
    public String TAG = UpdateFileOperation.class.getSimpleName();
    public DocsConstants.DocsSource source;
    public SyncOperation operation;
    public Context context;
    public IbmConnDocsStore database;
    public SyncPayload item;
    public String fileId;
    public ItemType itemType;
    public String fileName;
    public DocsDBItem dbItem;

    public UpdateFileOperation(SyncOperation operation, DocsConstants.DocsSource source) {
        this.operation = operation;
        this.source = source;
        this.context = MaaS360DocsApplication.getInstance();
        this.database = new IbmConnDocsStore(context, source);
        this.item = (SyncPayload) operation.getPayload();
        this.fileId = operation.getFileId();
        this.itemType = operation.getItemType();
        // Read once here; isSyncOperationValid treats a null result as a missing row.
        this.dbItem = database.getItemById(Long.parseLong(fileId), itemType);
        // The payload's old name is kept for revertOperation, while sync reads the new name from
        // the database row.
        this.fileName = item.getOldName();
    }

    @Override
    public boolean isSyncOperationValid() {
        if (dbItem == null) {
            Logger.error(TAG, "Evaluating Is sync operation valid for update connection-failed for file id" +
                    fileId + " as item not found in db");
            return false;
        }

        Logger.info(TAG, "Evaluating Is sync operation valid for update connection for file id:" + fileId);
        String serverId = dbItem.getServerId();
        // For example, a server id of temp_42 makes this return false, so the rename waits for the
        // create.
        if (serverId.startsWith("temp_")) {
            // Sync operation valid only when the create sync operation is success.
            return false;
        }

        return true;
    }

    @Override
    public boolean revertOperation() {
        ContentValues contentValues = new ContentValues();
        // Files store both the full file name and a display name with the suffix stripped, and
        // folders get only the display name.
        if (itemType == ItemType.FILE) {
            contentValues.put("_fileName", fileName);
            contentValues.put("_displayName", DocsUtils.stripFileSuffix(fileName));
        } else {
            contentValues.put("_displayName", fileName);
        }

        return database.updateItemValues(dbItem.getItemId(), itemType, contentValues);
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;

        // The session is fetched before the try block, so a failure here propagates instead of
        // becoming an error type.
        Session cmisService = CmisSessionManager.getSession(item.getAccountId(), source);
        Logger.info(TAG, "Update connection/rename beginning for id:" + fileId);

        try {
            String serverId = dbItem.getServerId();
            String fileName = dbItem.getName();
            CmisObject objectRecord = cmisService.getObject(cmisService.createObjectId(serverId));
            Map<String, Object> properties = new HashMap<>();
            // CMIS uses cmis:name for the name of the object.
            properties.put("cmis:name", fileName);
            if (itemType == ItemType.FILE) {
                Document newDocObj = (Document) objectRecord;
                // The cast depends on itemType matching the repository object, and a mismatch
                // throws into the catch. The true argument asks OpenCMIS to refresh the object
                // after the update.
                newDocObj.updateProperties(properties, true);
            } else {
                Folder newFolderObj = (Folder) objectRecord;
                newFolderObj.updateProperties(properties, true);
            }

            ContentValues contentValues = new ContentValues();
            // The local modified time is written only after the server update succeeds, because an
            // exception there jumps straight to the catch.
            Long modifiedTime = System.currentTimeMillis();
            contentValues.put("_modifiedTime", modifiedTime);
            database.updateItemValues(fileId, itemType, contentValues);
        } catch (Exception e) {
            // NONE stays the result only when every step in the try block completes.
            errorType = CMISConnectionExceptions.getErrorForException(e, TAG, fileId, dbItem.getDisplayName());
        }

        return errorType;
    }

    @Override
    public void disconnect() {
    }
}
