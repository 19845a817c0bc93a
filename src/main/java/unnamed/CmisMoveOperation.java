package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISConnectionExceptions;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.FileableCmisObject;
import org.apache.chemistry.opencmis.client.api.Session;

/**
 * Moves a CMIS document or folder on the server to the folder it was moved to locally. The local
 * row already sits under its new parent; its tempParentId holds the folder it came from, and a
 * revert puts it back there.
 */
public class CmisMoveOperation implements SyncOperationHandler {
    public static final String TAG = CmisMoveOperation.class.getSimpleName();
    public SyncOperation syncOperation;
    public DocumentChangeParams operationData;
    public CmisDataSource dataStore;
    public Context context;
    public String fileId;
    public DocsDBItem item;
    public ItemType itemType;
    public DocsConstants.DocsSource source;
    public String sourceFolderServerId;
    public String targetFolderServerId;

    /**
     * fileId must parse as a long and the payload must be a DocumentChangeParams.
     */
    public CmisMoveOperation(SyncOperation op, DocsConstants.DocsSource source) {
        this.syncOperation = op;
        this.source = source;
        context = MaaS360DocsApplication.getInstance();
        dataStore = new CmisDataSource(context, source);
        operationData = (DocumentChangeParams) syncOperation.getPayload();
        fileId = syncOperation.getFileId();
        itemType = syncOperation.getItemType();
        item = dataStore.findItem(Long.parseLong(fileId), itemType, operationData.getRootParentId());
    }

    /**
     * Valid once the item, the folder it leaves and the folder it goes to are all on the server
     * ("0" is the repository's root folder).
     */
    @Override
    public boolean isSyncOperationValid() {
        if (item == null) {
            Logger3.warn(TAG, "Evaluating Is sync operation valid for move connection-failed for file id" + fileId
                    + " as item not found in db");
            return false;
        }
        Logger3.debug(TAG, "Evaluating Is sync operation valid for move connection for file id:" + fileId);
        if (operationData.getDestinationId().equals("0")) {
            targetFolderServerId = "0";
        } else {
            targetFolderServerId = dataStore.getServerId(Long.parseLong(operationData.getDestinationId()), ItemType.DIR);
        }
        if (item.getTempParentId().equals("0")) {
            sourceFolderServerId = "0";
        } else {
            sourceFolderServerId = dataStore.getServerId(Long.parseLong(item.getTempParentId()), ItemType.DIR);
        }
        return !TextUtils.isEmpty(targetFolderServerId) && !targetFolderServerId.startsWith("temp_")
                && !TextUtils.isEmpty(sourceFolderServerId) && !sourceFolderServerId.startsWith("temp_")
                && !TextUtils.isEmpty(item.getServerId()) && !item.getServerId().startsWith("temp_");
    }

    @Override
    public boolean revertOperation() {
        ContentValues values = new ContentValues();
        values.put("parentFolderId", item.getTempParentId());
        values.put("tempParentId", "");
        return dataStore.updateItemValues(item.getItemId(), itemType, values);
    }

    /**
     * Relies on isSyncOperationValid having run first, because it resolves both folders.
     */
    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
        Session session = CmisSessionManager.getSession(operationData.getRootParentId(), source);
        Logger3.debug(TAG, "Move connection beginning for id:" + fileId);
        try {
            if (sourceFolderServerId.equals("0")) {
                sourceFolderServerId = session.getRootFolder().getId();
            }
            if (targetFolderServerId.equals("0")) {
                targetFolderServerId = session.getRootFolder().getId();
            }
            CmisObject object = session.getObject(session.createObjectId(item.getServerId()));
            ((FileableCmisObject) object).move(session.createObjectId(sourceFolderServerId),
                    session.createObjectId(targetFolderServerId));
            ContentValues values = new ContentValues();
            values.put("tempParentId", "");
            values.put("_modifiedTime", Long.valueOf(System.currentTimeMillis()));
            dataStore.updateItemValues(fileId, itemType, values);
        } catch (Exception e) {
            errorType = CMISConnectionExceptions.getErrorForException(e, TAG, fileId, item.getDisplayName());
        }
        return errorType;
    }

    @Override
    public void disconnect() {
    }
}
