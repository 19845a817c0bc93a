package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.sharepoint.services.SPUtils;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.AuthorizationException;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.NetworkCommunicationException;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.io.IOException;

/**
 * Renames or moves an item on the server for sources reached over HTTP with item URLs as server
 * ids: a WebDAV MOVE from the item's URL to the URL the subclass builds. On success the new URL
 * becomes the item's server id; a revert puts back the local values the payload kept.
 */
public abstract class UpdateConnectionBase implements SyncOperationHandler {
	public static final String TAG = UpdateConnectionBase.class.getSimpleName();

	protected SyncOperation syncOperation;
	protected DocsConstants.DocsSource source;
	protected DocumentChangeParams payload;
	protected String itemId;
	protected ItemType itemType;
	protected DocsDBItem item;
	protected DocsStore dbHelper;
	protected String destinationServerId;

	/**
	 * The item id must parse as a long. Subclasses set destinationServerId from the item's parent.
	 */
	public UpdateConnectionBase(SyncOperation syncOperation, DocsConstants.DocsSource source) {
		this.syncOperation = syncOperation;
		this.source = source;
		this.payload = (DocumentChangeParams) syncOperation.getPayload();
		this.itemId = syncOperation.getFileId();
		this.itemType = syncOperation.getItemType();
		this.dbHelper = DocsSourceFactory.createSourceHandler(MaaS360DocsApplication.getInstance(), source);
		this.item = dbHelper.findItem(Long.parseLong(itemId), itemType, payload.getRootParentId());
	}

	/**
	 * Local values that undo the rename or move.
	 */
	public abstract ContentValues getContentValuesToRevert(ItemType itemType, String updatedFileName, DocsDBItem dbItem);

	/**
	 * Local values written once the server has moved the item to destinationUrl.
	 */
	public abstract ContentValues getContentValuesToUpdate(ItemType itemType, String destinationUrl);

	/**
	 * The URL the item moves to, or null when it can't be built.
	 */
	public abstract String getDestinationUrl(DocsDBItem item);

	public abstract HttpClient getHttpClient(String rootFolderId, BaseHttpRequest baseHttpRequest) throws IOException;

	@Override
	public boolean isSyncOperationValid() {
		if (item == null) {
			return false;
		}
		// A temp_ id on the destination or the item means it is not yet on the server.
		if ((destinationServerId != null && destinationServerId.startsWith("temp_"))
				|| item.getServerId().startsWith("temp_")) {
			Logger3.warn(TAG, "Evaluating Is sync operation valid for update connection-failed for file id ",
					itemId, " as destination dir is not yet synced or item is not yet created");
			return false;
		}
		Logger3.debug(TAG, "Evaluating Is sync operation valid for update connection-passed for file id:", itemId);
		return true;
	}

	@Override
	public SyncOperation.ERROR_TYPES sync() {
		Logger3.debug(TAG, "Update connection beginning for id: ", itemId);
		String sourceUrl = item.getServerId();
		String destinationUrl = getDestinationUrl(item);
		if (TextUtils.isEmpty(sourceUrl) || TextUtils.isEmpty(destinationUrl)) {
			Logger3.error(TAG, "Malformed URL : " + sourceUrl + " , " + destinationUrl);
			return SyncOperation.ERROR_TYPES.UNKNOWN;
		}
		try {
			CreateFolderConnectionBase.WebDavRequest request =
					new CreateFolderConnectionBase.WebDavRequest("MOVE", sourceUrl);
			request.addHeader("Destination", SPUtils.encodeSpecialChars(destinationUrl));
			request.addHeader("Overwrite", "F");
			HttpClient client = getHttpClient(item.getRootParentId(), request);
			HttpResponse response = client.execute(request);
			int code = response.getStatusLine().getVersion();
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
			switch (code) {
				case 200:
				case 201:
				case 204:
					dbHelper.updateItemValues(itemId, itemType, getContentValuesToUpdate(itemType, destinationUrl));
					Logger3.debug(TAG, "Update connection successful for id:" + itemId);
					return SyncOperation.ERROR_TYPES.NONE;
				case 401:
				case 403:
					Logger3.error(TAG, "Http Error: " + code + " while updating : " + itemId);
					return SyncOperation.ERROR_TYPES.PERMISSION;
				case 404:
					Logger3.error(TAG, "Http Error: " + code + " while updating : " + itemId);
					return SyncOperation.ERROR_TYPES.NOT_FOUND;
				default:
					Logger3.error(TAG, "Http Error: " + code + " while updating : " + itemId);
					return SyncOperation.ERROR_TYPES.UNKNOWN;
			}
		} catch (AuthorizationException e) {
			Logger3.error(TAG, e, "Authorization failed for item id: " + itemId);
			return SyncOperation.ERROR_TYPES.PERMISSION;
		} catch (NetworkCommunicationException e) {
			Logger3.error(TAG, e, "Exception for item id: " + itemId);
			return SyncOperation.ERROR_TYPES.NETWORK;
		} catch (IOException e) {
			Logger3.error(TAG, e, "Exception for item id: " + itemId);
			return SyncOperation.ERROR_TYPES.UNKNOWN;
		}
	}

	@Override
	public boolean revertOperation() {
		ContentValues valuesToUpdate = getContentValuesToRevert(itemType, payload.getOriginalName(), item);
		Logger3.debug(TAG, "Update connection reverting for id:", itemId);
		return dbHelper.updateItemValues(item.getItemId(), itemType, valuesToUpdate);
	}

	@Override
	public void disconnect() {
	}
}
