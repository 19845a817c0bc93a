package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.AuthorizationException;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.NetworkCommunicationException;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Deletes an item on the server for sources reached over HTTP with item URLs as server ids: a
 * WebDAV DELETE of the item's URL through the client the subclass gives. On success the local row
 * goes too; a revert writes back the local values the subclass names.
 */
public abstract class SyncOperationBase implements SyncOperationHandler {
	public static final String TAG = SyncOperationBase.class.getSimpleName();

	protected SyncOperation syncOperation;
	protected DocsConstants.DocsSource source;
	protected String itemId;
	protected ItemType itemType;
	protected DocsStore dbHelper;
	protected DocsDBItem dbItem;

	/**
	 * The item id must parse as a long. The row is looked up without a share filter, as the id is
	 * unique in the source's tables.
	 */
	public SyncOperationBase(SyncOperation syncOperation, DocsConstants.DocsSource source) {
		this.syncOperation = syncOperation;
		this.source = source;
		this.itemId = syncOperation.getFileId();
		this.itemType = syncOperation.getItemType();
		this.dbHelper = DocsSourceFactory.createSourceHandler(MaaS360DocsApplication.getInstance(), source);
		this.dbItem = dbHelper.findItem(Long.parseLong(itemId), itemType, null);
	}

	/**
	 * Local values that undo the delete.
	 */
	public abstract ContentValues getContentValuesToUpdateAfterRevert();

	public abstract HttpClient getHttpClient(String rootFolderId, BaseHttpRequest baseHttpRequest) throws IOException;

	@Override
	public boolean isSyncOperationValid() {
		// A temp_ id means the item is not yet on the server.
		if (dbItem == null || dbItem.getServerId().startsWith("temp_")) {
			Logger3.warn(TAG, "Evaluating Is sync operation valid for delete connection-failed for file id ", itemId);
			return false;
		}
		Logger3.debug(TAG, "Evaluating Is sync operation valid for delete connection-passed for file id:", itemId);
		return true;
	}

	@Override
	public SyncOperation.ERROR_TYPES sync() {
		Logger3.debug(TAG, "Delete connection beginning for id: ", itemId);
		String url = dbItem.getServerId();
		if (TextUtils.isEmpty(url)) {
			Logger3.error(TAG, "Malformed URL for id: " + itemId);
			return SyncOperation.ERROR_TYPES.UNKNOWN;
		}
		try {
			CreateFolderConnectionBase.WebDavRequest request =
					new CreateFolderConnectionBase.WebDavRequest("DELETE", url);
			HttpClient client = getHttpClient(dbItem.getRootParentId(), request);
			HttpResponse response = client.execute(request);
			int code = response.getStatusLine().getVersion();
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
			switch (code) {
				case 200:
				case 202:
				case 204:
				case 404:
					// Gone on the server (404: already gone), so the local row goes as well.
					Map<ItemType, List<String>> items = new HashMap<ItemType, List<String>>();
					List<String> ids = new ArrayList<String>();
					ids.add(itemId);
					items.put(itemType, ids);
					dbHelper.deleteItems(items, dbItem.getRootParentId());
					Logger3.debug(TAG, "Delete connection successful for id:" + itemId);
					return SyncOperation.ERROR_TYPES.NONE;
				case 401:
				case 403:
					Logger3.error(TAG, "Http Error: " + code + " while deleting : " + itemId);
					return SyncOperation.ERROR_TYPES.PERMISSION;
				default:
					Logger3.error(TAG, "Http Error: " + code + " while deleting : " + itemId);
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
		Logger3.debug(TAG, "Delete connection reverting for id:", itemId);
		return dbHelper.updateItemValues(itemId, itemType, getContentValuesToUpdateAfterRevert());
	}

	@Override
	public void disconnect() {
	}
}
