/*
 * Deletes one OneDrive item on the server as a queued sync operation. The constructor reads the
 * item id, type and account from the sync operation and looks the item up in the local store.
 * isSyncOperationValid accepts the operation only when that item was found and its server id is
 * not a temporary name. sync sends an HTTP DELETE to the item's URL and removes the local row only
 * on success, while revertOperation moves the item back under its temporary parent.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.onedrive.resources.OneDriveResourceWebservice;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneDriveDeleteOperation extends OneDriveResourceWebservice implements SyncOperationHandler {
	public static final String TAG = "EP";
	public Context context;
	public SyncOperation syncOperation;
	public String itemId;
	public ItemType itemType;
	public DocsDBItem resolvedItem;
	public OneDriveDocStore dataStore;
	public DeleteOperationInfo userInfo;

	/**
	 * OneDriveDeleteOperation object is created using SyncOperation
	 * @param syncOperation
	 */
	public OneDriveDeleteOperation(SyncOperation syncOperation) {
		this.syncOperation = syncOperation;
		this.context = MaaS360DocsApplication.getInstance();
		// The payload must be a DeleteOperationInfo; any other type fails the cast here.
		this.userInfo = (DeleteOperationInfo)this.syncOperation.getPayload();
		this.dataStore = new OneDriveDocStore(this.context);
		this.itemId = this.syncOperation.getFileId();
		this.itemType = this.syncOperation.getItemType();
		// The file id must be numeric, or parseLong throws; findItem may return null, which
		// isSyncOperationValid turns into a rejected operation.
		this.resolvedItem = dataStore.findItem(Long.parseLong(this.itemId), this.itemType, this.userInfo.getAccountId());
	}

	/**
	 * Appends drive, items and the server id to the account's base URI; for server id abc the URL
	 * ends in drive/items/abc.
	 */
	private String buildItemUri(String servicerItemId, String accountId){
		Uri.Builder uriBuilder = OneDriveAuth.getBaseUriBuilder(accountId);
		uriBuilder.appendPath("drive")
				.appendPath("items")
				.appendPath(servicerItemId);

		return uriBuilder.build().toString();
	}



	@Override
	public void execute() {
		String accountId = this.userInfo.getAccountId();
		// The resolved item's own server id becomes the last path segment, so isSyncOperationValid
		// must have passed first or this dereferences null.
		String parentServerId = this.resolvedItem.getServerId();

		HttpDeleteRequest httpDeleteRequest = new HttpDeleteRequest(this.buildItemUri(parentServerId, accountId));
		// If-Match with * matches any current version, so the delete goes ahead whatever the
		// item's etag.
		httpDeleteRequest.setHeader("If-Match", "*");
		// This object is passed as the response handler, so isRequestSuccessful and getErrorType
		// reflect this request afterwards.
		this.executeHttpClient(httpDeleteRequest, this, accountId);
	}

	@Override
	public boolean isSyncOperationValid() {
		// A temporary server id means the item has not reached the server yet, so there is nothing
		// remote to delete.
		if(this.resolvedItem != null && !DocsUtils.isTempFileName(this.resolvedItem.getServerId())){
			Logger3.info(TAG, "Evaluating Is sync operation valid for delete connection-passed for file id: ", this.itemId);
			return true;
		} else {
			Logger3.info(TAG,  "Evaluating Is sync operation valid for delete connection-failed for file id: ", this.itemId, " as item is not yet synced");
			return false;
		}
	}

	@Override
	public boolean revertOperation() {
		ContentValues values = new ContentValues();
		// Restores the parent saved in tempParentId, then clears tempParentId to an empty string
		// for files and folders alike.
		values.put("parentFolderId", this.resolvedItem.getTempParentId());
		if(ItemType.FILE == this.itemType){
			values.put("tempParentId", "");
		} else {
			values.put("tempParentId", "");
		}

		Logger3.info(TAG, "Delete connection reverting for item id:", this.itemId);
		// Returns whether the local update succeeded.
		return this.dataStore.updateItemValues(this.itemId, this.itemType, values);
	}

	@Override
	public SyncOperation.ERROR_TYPES sync() {
		Logger3.info(TAG, "Delete connection beginning for item id:", this.itemId);
		this.execute();
		// The local row is deleted only after the server confirmed the delete, so a failed request
		// leaves the local copy in place.
		if(this.isRequestSuccessful()) {
			Logger3.info(TAG, "Delete connection successful for item id:", this.itemId);
			Map<ItemType, List<String>> deletedIdMap = new HashMap<>();
			List<String> deletedIds = new ArrayList<>();
			deletedIds.add(this.itemId);
			// deleteItems takes ids grouped by item type; here the map holds one type with one id.
			deletedIdMap.put(this.itemType, deletedIds);
			this.dataStore.deleteItems(deletedIdMap, this.userInfo.getAccountId());
			// Both branches report the request's error type, which the sync queue uses to decide
			// what happens next.
			return this.getErrorType();
		} else {
			return this.getErrorType();
		}
	}

	@Override
	public <T> void copyGsonObject(T resolvedItem) {
	}

	@Override
	public void disconnect() {

	}
}
