/*
 * Handles a queued sync operation that deletes a document or folder on the server and then removes
 * its local database row. The constructor resolves the local item from the operation payload.
 * isSyncOperationValid must run before sync, because it stores serverId, which the delete request
 * uses. sync gathers billing and user ids and calls deleteFile, which sends the request through
 * the web-services manager's preparer and executor and returns NONE or a mapped error.
 * revertOperation moves the local item back under its temporary parent id.
 */
package unnamed;

import android.content.ContentValues;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DeleteFileItem;

public class DeleteDocOperation implements SyncOperationHandler
{
    public static final String TAG;
    public MaaS360DocsApplication docsApp;
    public DocDatabase docsHelper;
    public DocsDBItem dbItem;
    public WebServiceContext docsStore;
    public SyncOperation operation;
    public String serverId;
    
    public DeleteDocOperation(final SyncOperation operation) {
        this.operation = operation;
        this.docsApp = MaaS360DocsApplication.getInstance();
        this.docsStore = this.docsApp.getWebServicesManager();
        this.docsHelper = new DocDatabase(this.docsApp);
        // dbItem is null when no matching row exists, which isSyncOperationValid treats as already
        // deleted.
        this.dbItem = this.docsHelper.findItem(Long.valueOf(((DeleteOperationInfo)this.operation.getPayload()).getLocalId()), this.operation.getItemType(), "0");
    }
    
    public final SyncOperation.ERROR_TYPES deleteFile(SyncOperation.ERROR_TYPES none, final String billingId, final String userId, final ItemType itemType) {
        DeleteFileItem deleteFileItem = new DeleteFileItem(this.serverId, itemType.toString());
        deleteFileItem.setBillingId(billingId);
        deleteFileItem.setUserId(userId);
        final DeleteFileItem prepared = (DeleteFileItem)this.docsStore.getRequestPreparer().prepare(deleteFileItem);
        deleteFileItem = this.docsStore.getRequestExecutor().execute(prepared);
        // A null response and an unsuccessful one both take the failure branch; local rows are
        // removed only after the server reports success.
        if (deleteFileItem != null && deleteFileItem.isRequestSuccessful()) {
            Logger3.info(DeleteDocOperation.TAG, "Successfully completed the delete WS call for docId : " + deleteFileItem.getFileId());
            // Folders and documents are removed through different helper calls, chosen by the
            // operation's item type.
            if (itemType == ItemType.DIR) {
                this.docsHelper.deleteFolder(this.dbItem.getItemId());
            }
            else {
                this.docsHelper.deleteDocument(this.dbItem.getItemId());
            }
        }
        else {
            final String tag = DeleteDocOperation.TAG;
            final StringBuilder sb = new StringBuilder();
            sb.append("Failed to delete ");
            sb.append(this.serverId);
            sb.append(". Error code : ");
            Object value;
            if (deleteFileItem == null) {
                value = "Resource is null ";
            }
            else {
                value = deleteFileItem.getErrorCode();
            }
            sb.append(value);
            sb.append(" Mark it Failed.");
            Logger3.error(tag, sb.toString());
            // The caller's value is replaced by the mapped error only here; on success the
            // passed-in value is returned unchanged.
            none = SyncErrorMapper.parseError(deleteFileItem, this.operation.getId(), tag);
        }
        return none;
    }
    
    @Override
    public void disconnect() {
    }
    
    @Override
    public boolean isSyncOperationValid() {
        final DocsDBItem dbItem = this.dbItem;
        if (dbItem == null) {
            Logger3.info(DeleteDocOperation.TAG, "Doc already deleted. Sync operation invalid : Local Id - " + this.operation.getId());
            return false;
        }
        // Assigning serverId here is a side effect the later delete request depends on; an id
        // beginning with temp_ makes the operation invalid, so no server call is made for it.
        return !(this.serverId = dbItem.getServerId()).startsWith("temp_");
    }
    
    @Override
    public boolean revertOperation() {
        final ContentValues contentValues = new ContentValues();
        // The saved temporary parent becomes the parent again and the temporary field is emptied.
        contentValues.put("parentFolderId", this.dbItem.getTempParentId());
        contentValues.put("tempParentId", "");
        return this.docsHelper.updateItem(this.dbItem.getItemId(), this.operation.getItemType(), contentValues);
    }
    
    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES deleteFile = SyncOperation.ERROR_TYPES.NONE;
        final AppPreferenceStore preferences = this.docsApp.getDaoService().getPreferenceStore();
        String billingId;
        try {
            billingId = SdkManager.getUserInfo().getBillingId();
        }
        catch (ConfigException ex) {
            // A ConfigException from the SDK is rethrown as IllegalAccessError, which nothing here
            // catches, so it leaves sync.
            throw new IllegalAccessError("Delete user sync file attempt when SDK not activated");
        }
        // The user id is read from preferences in decrypted form under a fixed key.
        final String userId = preferences.getDecryptedString("docs.webservice.user.id");
        final ItemType itemType = this.operation.getItemType();
        Logger3.info(DeleteDocOperation.TAG, "Making WS call for deleting dbItem : " + this.dbItem);
        deleteFile = this.deleteFile(deleteFile, billingId, userId, itemType);
        return deleteFile;
    }
    
    static {
        TAG = "Jc0";
    }
}
