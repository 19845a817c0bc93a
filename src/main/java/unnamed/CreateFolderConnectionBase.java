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
import java.net.URI;

/**
 * Creates on the server a folder that was made locally, for sources reached over HTTP with
 * folder URLs as server ids (WebDAV MKCOL to the new folder's URL). A subclass gives the URL and
 * the client; on success the URL becomes the folder's server id.
 */
public abstract class CreateFolderConnectionBase implements SyncOperationHandler {
	public static final String TAG = CreateFolderConnectionBase.class.getSimpleName();

	protected SyncOperation syncOperation;
	protected DocsConstants.DocsSource source;
	protected DocsStore dbHelper;
	protected String itemId;
	protected DocsDBItem dir;
	protected String parentServerId;
	protected Account payload;

	/**
	 * The item id must parse as a long. A parent id of "0" marks a folder made directly under the
	 * root share.
	 */
	public CreateFolderConnectionBase(SyncOperation syncOperation, DocsConstants.DocsSource source) {
		this.syncOperation = syncOperation;
		this.source = source;
		this.payload = (Account) syncOperation.getPayload();
		this.itemId = syncOperation.getFileId();
		this.dbHelper = DocsSourceFactory.createSourceHandler(MaaS360DocsApplication.getInstance(), source);
		this.dir = dbHelper.getDirectoryDetails(Long.parseLong(itemId));
		if (dir == null || "0".equals(dir.getParentId())) {
			parentServerId = "0";
		} else {
			parentServerId = dbHelper.getServerId(Long.parseLong(dir.getParentId()), dir.getParentType());
		}
	}

	/**
	 * Removes the local row of the folder that could not be created.
	 */
	public abstract void deleteDirByItemId(String itemIdToDelete, String parentServerIdString);

	/**
	 * The URL of the folder to create, or null when it can't be built.
	 */
	public abstract String getRequestUrl();

	/**
	 * A client set up for the share (credentials, cookie or gateway); it may add headers to the
	 * request.
	 */
	public abstract HttpClient getHttpClient(String rootFolderId, BaseHttpRequest baseHttpRequest) throws IOException;

	@Override
	public boolean isSyncOperationValid() {
		if (dir == null) {
			Logger3.warn(TAG, "Evaluating Is sync operation valid for create folder connection-failed for file id: ",
					itemId, " as item not found in db");
			return false;
		}
		if (TextUtils.isEmpty(parentServerId) || parentServerId.startsWith("temp_")) {
			Logger3.warn(TAG, "Evaluating Is sync operation valid for create folder connection-failed for file id: ",
					itemId, " as parent dir is not yet synced");
			return false;
		}
		Logger3.debug(TAG, "Evaluating Is sync operation valid for create folder connection-passed for file id: ", itemId);
		return true;
	}

	@Override
	public SyncOperation.ERROR_TYPES sync() {
		Logger3.info(TAG, "Create folder connection beginning for id: ", itemId, " and name: ", dir.getName());
		String requestUrl = getRequestUrl();
		if (TextUtils.isEmpty(requestUrl)) {
			Logger3.error(TAG, "Request url empty for create folder of item: " + itemId);
			return SyncOperation.ERROR_TYPES.UNKNOWN;
		}
		try {
			WebDavRequest request = new WebDavRequest("MKCOL", requestUrl);
			HttpClient client = getHttpClient(dir.getRootParentId(), request);
			HttpResponse response = client.execute(request);
			int code = response.getStatusLine().getVersion();
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
			if (code == 200 || code == 201) {
				ContentValues values = new ContentValues();
				values.put("_folderId", requestUrl);
				dbHelper.updateItemValues(itemId, ItemType.DIR, values);
				Logger3.info(TAG, "Create folder connection successful for id: ", itemId);
				return SyncOperation.ERROR_TYPES.NONE;
			} else if (code == 401 || code == 403) {
				Logger3.error(TAG, "Http Error: " + code + " while creating folder with id: " + itemId);
				return SyncOperation.ERROR_TYPES.PERMISSION;
			}
			Logger3.error(TAG, "Http Error: " + code + " while creating folder with id: " + itemId);
			return SyncOperation.ERROR_TYPES.UNKNOWN;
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

	/**
	 * Drops the local folder, which never reached the server.
	 */
	@Override
	public boolean revertOperation() {
		try {
			deleteDirByItemId(itemId, dir.getRootParentId());
			Logger3.info(TAG, "Reverted for item id:" + itemId);
			return true;
		} catch (Exception e) {
			Logger3.error(TAG, e, "Exception while reverting for item id:" + itemId);
		}
		return false;
	}

	@Override
	public void disconnect() {
	}

	/**
	 * A body-less request with a WebDAV method (MKCOL, MOVE).
	 */
	public static class WebDavRequest extends BaseHttpRequest {
		private final String method;

		public WebDavRequest(String method, String url) {
			super();
			this.method = method;
			// Server ids are kept unencoded (e.g. ".../Shared Documents/..."), so they are encoded here.
			setUri(URI.create(SPUtils.encodeSpecialChars(url)));
		}

		@Override
		public String getMethod() {
			return method;
		}
	}
}
