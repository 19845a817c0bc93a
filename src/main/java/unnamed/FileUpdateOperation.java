/*
 * Sends a local rename or move of a Drive file or folder to the server as one sync operation. The
 * constructor loads the payload and the local record from DocumentDatabase. isSyncOperationValid
 * checks that the item and its destination folder have server ids. sync fetches the remote file,
 * applies the new title and parent, and then updates the local row. revertOperation puts the
 * original name and parent back into the local row.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.SystemClock;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;

import java.util.Arrays;

public class FileUpdateOperation implements SyncOperationHandler {

    public String tag = FileUpdateOperation.class.getSimpleName();
    public Context context;
    public SyncOperation operation;
    public DocumentDatabase database;
    public ItemType itemType;
    public String fileId;
    public DocsDBItem remoteFile;
    public String originalName;
    public DocumentChangeParams item;

    /**
     * Long.parseLong throws NumberFormatException for a non-numeric file id. remoteFile is null
     * when no row matches, and isSyncOperationValid then returns false.
     */
    public FileUpdateOperation(SyncOperation operation) {
        this.operation = operation;
        this.context = MaaS360DocsApplication.getInstance();
        this.database = new DocumentDatabase(context);
        this.item = (DocumentChangeParams) this.operation.getPayload();
        this.fileId = this.operation.getFileId();
        this.itemType = this.operation.getItemType();
        this.remoteFile = database.findItem(Long.parseLong(fileId), this.itemType, item.getAccountId());
        this.originalName = item.getOriginalName();
    }

    @Override
    public boolean isSyncOperationValid() {
        if (remoteFile == null)
            return false;
        // Ids starting with temp_ belong to items without a server id yet. If either the
        // destination folder or the item has such an id, this returns false. For example, a
        // destination of temp_42 makes it return false.
        String parentServerId = database.getServerIdForItem(Long.parseLong(item.getDestinationFolderId()), ItemType.DIR);
        if (parentServerId == null || parentServerId.startsWith("temp_") || remoteFile.getServerId().startsWith("temp_")) {
            Logger3.warn(tag, "Evaluating Is sync operation valid for update connection-failed for file id"
                    + fileId + " as destination dir is not yet synced");
            return false;
        } else {
            Logger3.info(tag, "Evaluating Is sync operation valid for update connection-passed for file id:" + fileId);
            return true;
        }
    }


    /**
     * parentFolderId is set back to the value held in tempParentId, which is then cleared. Files
     * get the original name in _fileName and the DocsUtils.stripFileSuffix result in _displayName;
     * folders set only _displayName.
     */
    @Override
    public boolean revertOperation() {
        final ContentValues updatedValues = new ContentValues();
        if (this.itemType == ItemType.FILE) {
            updatedValues.put("_fileName", originalName);
            updatedValues.put("_displayName", DocsUtils.stripFileSuffix(originalName));
        } else {
            updatedValues.put("_displayName", originalName);
        }
        updatedValues.put("parentFolderId", remoteFile.getTempParentId());
        updatedValues.put("tempParentId", "");
        Logger3.info(tag, "Update connection reverting for id:" + fileId);

        return this.database.updateItemValues(remoteFile.getItemId(), itemType, updatedValues);
    }


    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
        // Authorization runs outside the try, so a failure here propagates instead of being mapped
        // to an error type.
        Drive googleClient = DriveAuthStore.authorize(item.getAccountId());
        Logger3.info(tag, "Update connection beginning for id:" + fileId);

        // Any exception inside the try, including Drive call failures, is turned into the returned
        // error type by ErrorTypeMapper. NONE is returned only when every step completes.
        try {
            String serverId = remoteFile.getServerId();
            String name = remoteFile.getName();
            // The local parent id is turned into the folder's server id, which is what Drive
            // expects as a parent.
            String parentId = database.getServerIdForItem(Long.parseLong(remoteFile.getParentId()), ItemType.DIR);
            // The current remote metadata is fetched and edited in place, so fields not set here
            // go back to the update call as fetched.
            File eBuilder = googleClient.files().get(serverId).execute();
            // The title is set only when the local name differs from the payload's originalName.
            if (!name.equals(originalName)) {
                eBuilder.setTitle(name);
            }
            // The parents are replaced only for a resolved, non-empty id other than sharedWithMe;
            // otherwise the file keeps its current parents.
            if (parentId != null && parentId.length() > 0 && !parentId.equals("sharedWithMe")) {
                eBuilder.setParents(Arrays.asList(new ParentReference().setId(parentId)));
            }
            googleClient.files().update(serverId, eBuilder).execute();
            // Both item types get the same two values: tempParentId is cleared and _modifiedTime
            // is refreshed.
            ContentValues updatedValues = new ContentValues();
            if (itemType == ItemType.FILE) {
                updatedValues.put("tempParentId", "");
                // _modifiedTime gets wall-clock time in milliseconds.
                updatedValues.put("_modifiedTime", System.currentTimeMillis());
            } else {
                updatedValues.put("tempParentId", "");
                updatedValues.put("_modifiedTime", System.currentTimeMillis());

            }

            Logger3.info(tag, "Update connection successful for id:" + fileId);
            database.updateItemValues(fileId, itemType, updatedValues);
        } catch (Exception e) {
            errorType = ErrorTypeMapper.toSyncErrorType(e, tag, fileId);
        }
        return errorType;
    }

    /**
     * This operation holds no connection, so there is nothing to close.
     */
    @Override
    public void disconnect() {
        return;
    }


}
