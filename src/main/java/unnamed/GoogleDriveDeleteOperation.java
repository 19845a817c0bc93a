package unnamed;

import android.content.ContentValues;
import android.content.Context;

import com.google.api.services.drive.Drive;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Deletes a Drive file or folder on the server, then its local rows; a revert puts the item back
 * under the parent kept in tempParentId.
 */
public class GoogleDriveDeleteOperation implements SyncOperationHandler {
    public static final String TAG = GoogleDriveDeleteOperation.class.getSimpleName();
    public Context context;
    public SyncOperation operation;
    public DocumentDatabase database;
    public DeleteOperationInfo info;
    public String fileId;
    public ItemType itemType;
    public DocsDBItem item;

    public GoogleDriveDeleteOperation(SyncOperation operation) {
        this.operation = operation;
        this.context = MaaS360DocsApplication.getInstance();
        this.database = new DocumentDatabase(context);
        this.info = (DeleteOperationInfo) operation.getPayload();
        this.fileId = operation.getFileId();
        this.itemType = operation.getItemType();
        this.item = database.findItem(Long.parseLong(fileId), itemType, info.getAccountId());
    }

    @Override
    public boolean isSyncOperationValid() {
        // An item still holding a temp_ id never reached the server.
        return item != null && !DocsUtils.isTempFileName(item.getServerId());
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
        Logger3.info(TAG, "Delete connection beginning for id:" + fileId);
        try {
            Drive drive = DriveAuthStore.authorize(info.getAccountId());
            drive.files().delete(item.getServerId()).execute();
            Map<ItemType, List<String>> deleted = new HashMap<ItemType, List<String>>();
            List<String> ids = new ArrayList<String>();
            ids.add(fileId);
            deleted.put(itemType, ids);
            database.deleteItems(deleted, info.getAccountId());
            Logger3.info(TAG, "Delete connection successful for id:" + fileId);
        } catch (Exception e) {
            errorType = ErrorTypeMapper.toSyncErrorType(e, TAG, fileId);
        }
        return errorType;
    }

    @Override
    public boolean revertOperation() {
        ContentValues values = new ContentValues();
        values.put("parentFolderId", item.getTempParentId());
        values.put("tempParentId", "");
        Logger3.info(TAG, "Delete connection reverting for id:" + fileId);
        return database.updateItemValues(fileId, itemType, values);
    }

    @Override
    public void disconnect() {
    }
}
