/*
 * Deletes one file or folder on Box for a queued sync operation, then removes its local record.
 * The constructor takes the account from the operation's payload and looks up the local item.
 * Callers need isSyncOperationValid to return true before calling sync or revertOperation, since
 * both dereference the item, which is null when that lookup found nothing. sync turns Box failures
 * into the operation's error types and returns NONE on success.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import com.box.boxjavalibv2.BoxClient;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderDeleteRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;
import com.box.restclientv2.requestsbase.BoxDefaultRequestObject;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncDeleteOperation implements SyncTask {
    public static final String TAG = "g9";

    public BoxDocsProvider database;

    public DeleteOperationInfo account;

    public SyncOperation operation;

    public DocsDBItem item;

    public ItemType itemType;

    public Context context;

    public SyncDeleteOperation(final SyncOperation syncOperation) {
        this.operation = syncOperation;
        context = MaaS360DocsApplication.getInstance();

        //Get the appropriate account and database for this operation
        account = (DeleteOperationInfo) this.operation.getPayload();
        database = new BoxDocsProvider(context);
        itemType = this.operation.getItemType();

        // The payload's local id must be numeric text; otherwise Long.parseLong throws out of the
        // constructor.
        item = database.findItem(Long.parseLong(account.getLocalId()), itemType, "");
    }

    @Override
    public boolean isSyncOperationValid() {
        // Also rejects items whose server id FileUtils treats as a temporary file name, so sync
        // never sends such an id to Box.
        return item != null && !FileUtils.isTempFileName(item.getServerId());
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        String itemId = item.getServerId();
        SyncOperation.ERROR_TYPES error = SyncOperation.ERROR_TYPES.NONE;
        BoxClient client = BoxAuthHelper.createBoxClient(account.getAccountId(), context);

        Logger.log(TAG, "Beginning operation to delete item " + item.getName() + " " + itemId);

        try {
            // For an item type other than FILE or DIR, no remote call is made, but the local
            // record is still deleted below.
            if (ItemType.FILE == itemType) {
                client.getFilesManager().deleteFile(itemId, new BoxDefaultRequestObject());
            } else if (ItemType.DIR == itemType) {
                // Passing true asks Box to delete recursively, so a folder that still has contents
                // is removed along with them.
                client.getFoldersManager().deleteFolder(itemId, BoxFolderDeleteRequestObject.deleteFolderRequestObject(true));
            }

            // The local record is removed only after the remote delete returned without an
            // exception, so a failed delete leaves the item in the database.
            Map<ItemType, List<String>> itemsMap = new HashMap<ItemType, List<String>>();
            List<String> items = new ArrayList<String>();
            items.add(item.getItemId());
            itemsMap.put(itemType, items);
            database.deleteItems(itemsMap, account.getAccountId());

            Logger.log(TAG, "Operation to delete item " + item.getName() + " was successfull");
        } catch (BoxRestException bRex) {
            // REST-level failures are reported as NETWORK.
            error = SyncOperation.ERROR_TYPES.NETWORK;
            Logger.logException(TAG, bRex, "Exception during delete");
        } catch (BoxServerException bSex) {
            // Starts as SERVER_SIDE and narrows by status code: 403 gives PERMISSION, 404
            // NOT_FOUND and 401 AUTHENTICATION, while others such as 500 stay SERVER_SIDE.
            error = SyncOperation.ERROR_TYPES.SERVER_SIDE;
            if (bSex.getStatusCode() == 403) {
                error = SyncOperation.ERROR_TYPES.PERMISSION;
            } else if (bSex.getStatusCode() == 404) {
                error = SyncOperation.ERROR_TYPES.NOT_FOUND;
            } else if(bSex.getStatusCode() == 401) {
                error = SyncOperation.ERROR_TYPES.AUTHENTICATION;
            }
            Logger.logException(TAG, bSex, "Exception during delete");
        } catch (AuthFatalFailureException aE) {
            error = SyncOperation.ERROR_TYPES.AUTHENTICATION;
            Logger.logException(TAG, aE, "Exception during delete");
        }
        return error;
    }

    @Override
    public boolean revertOperation() {
        ContentValues values = new ContentValues();
        // Moves the item back under the folder saved in tempParentId and clears that field; the
        // method returns whether the database update succeeded.
        values.put("parentFolderId", item.getTempParentId());
        values.put("tempParentId", "");
        return database.updateItemValues(item.getItemId(), itemType, values);
    }

    @Override
    public void disconnect() {
        //Unused by this operation
    }
}
