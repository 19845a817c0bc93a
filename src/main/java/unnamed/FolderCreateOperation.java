/*
 * Handles a queued sync operation that creates a folder on a CMIS server. The constructor loads
 * the local directory row named by the operation's file id. isSyncOperationValid resolves the
 * parent's server id into parentFolderId, and sync creates the folder under that parent and writes
 * the server's data back to the local row. revertOperation deletes the local item.
 * isSyncOperationValid must run before sync, because sync reads parentFolderId and nothing else
 * sets it.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.util.HashMap;
import java.util.Map;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISConnectionExceptions;

/**
 * A sync operation that creates a new folder on the server.
 */
public class FolderCreateOperation implements SyncOperationHandler {


    public static final String TAG = "sa";
    public Context context;
    public SyncOperation operation;
    public CmisDataSource docsStore;
    public String itemId;
    public Account folderData;
    public CmisDirectory item;
    public DocsConstants.DocsSource docsType;
    public String parentFolderId;

    public FolderCreateOperation(SyncOperation operation, DocsConstants.DocsSource docsType) {
        this.operation = operation;
        this.docsType = docsType;
        this.context = MaaS360DocsApplication.getInstance();
        this.docsStore =  new CmisDataSource(context, docsType);
        this.folderData = (Account)operation.getPayload();
        this.itemId = this.operation.getFileId();
        // The file id must be a decimal number or Long.parseLong throws here; item stays null when
        // no row matches, which isSyncOperationValid then reports as invalid.
        item = (CmisDirectory)docsStore.getDirectoryById(Long.parseLong(itemId));
        
    }

    /**
     * Checks that the item exists and that its parent folder already has a
     * server id, i.e. is not a temporary one.
     */
    @Override
    public boolean isSyncOperationValid() {
        boolean returnFlag = true;
        if (item == null) {
            returnFlag = false;
            Logger3.warn(TAG, "Evaluating Is sync operation valid for create folder connection-"
                    + "failed for file id" + itemId + " as item not found in db");
        } else {
        	// A parent id of "0" is used as the root marker and needs no server lookup; sync maps
        	// it to the repository's root folder.
        	if(item.getParentId().equals("0")){
        		parentFolderId = "0";
        	} else {
	            parentFolderId =  docsStore.getServerId(
	                    Long.parseLong(item.getParentId()), ItemType.DIR);
        	}
            // A missing server id, or one starting with "temp_", means the parent has no server
            // folder yet, so this operation is reported invalid.
            if (TextUtils.isEmpty(parentFolderId) || parentFolderId.startsWith("temp_")) {
                returnFlag = false;
                Logger3.warn(TAG, "Evaluating Is sync operation valid for create folder connection-"
                        + "failed for file id" + itemId + " as parent dir is not synced yet");
            } else {
                Logger3.info(TAG, "Evaluating Is sync operation valid for create folder connection - "
                        + "passed for file id:" + itemId);
            }
        }
        return returnFlag;
    }

    /**
     * Creates the folder on the server under its parent folder and stores the
     * server data of the new folder for the item.
     */
    @Override
    public SyncOperation.ERROR_TYPES sync() {
        Session session = CmisSessionManager.getSession(folderData.getId(), docsType);
        Logger3.info(TAG, "Create folder connection beginning for id:" + itemId);
        SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
        try {
            Folder directory;
            if(parentFolderId.equals("0")){
                directory = session.getRootFolder();
            } else {
                directory = (Folder) session.getObject(session.createObjectId(parentFolderId));
            }
            
            // The properties map carries only the CMIS object type and the local item's name.
            Map pairs = new HashMap<>();
            pairs.put("cmis:objectTypeId", "cmis:folder");
            pairs.put("cmis:name", item.getName());
            Folder createObject = directory.createFolder(pairs);
            Logger3.info(TAG, "Create folder connection successful for id: " + itemId);
            // The new CmisDirectory is built from the created server folder and given the local
            // item via copyFrom; its content values then replace the stored row for itemId.
            ContentValues itemValues = new CmisDirectory(createObject, folderData.getId(), item.getParentId(), docsType).copyFrom(item).toContentValues();
            docsStore.updateItemValues(itemId, ItemType.DIR, itemValues);
        } catch (Exception e) {
        	// Any failure is turned into a returned error type rather than thrown, and the item's
        	// display name is passed along for the report.
        	return CMISConnectionExceptions.getErrorForException(e, TAG, itemId, item.getDisplayName());
        }
        return errorType;
    }

    @Override
    public boolean revertOperation() {
        boolean success = true;
        try {
            // The local item is removed by item id and account id; if that throws, the failure is
            // logged and false is returned.
            docsStore.removeSafely(itemId, folderData.getId());
            Logger3.info(TAG, "Reverted create folder connection for item id:" + itemId);
        } catch (Exception e) {
            success = false;
            Logger3.error(TAG, e, "Exception while reverting create folder connection for item id: ",
                    itemId);
        }
        return success;
    }

    /**
     * The handler holds no connection field of its own, so there is nothing to release.
     */
    @Override
    public void disconnect() {

    }

}
