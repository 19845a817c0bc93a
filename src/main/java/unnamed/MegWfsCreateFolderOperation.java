package unnamed;

import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates on a Windows file share, through the enterprise gateway, a folder made locally: a WebDAV
 * MKCOL to the parent folder's URL plus the folder's name. Folder URLs are the server ids.
 */
public class MegWfsCreateFolderOperation extends CreateFolderConnectionBase {

	public MegWfsCreateFolderOperation(SyncOperation syncOperation) {
		super(syncOperation, DocsConstants.DocsSource.MEG_WFS);
	}

	@Override
	public void deleteDirByItemId(String itemIdToDelete, String rootParentId) {
		Map<ItemType, List<String>> items = new HashMap<ItemType, List<String>>();
		List<String> ids = new ArrayList<String>();
		ids.add(itemIdToDelete);
		items.put(ItemType.DIR, ids);
		dbHelper.deleteItems(items, rootParentId);
	}

	@Override
	public String getRequestUrl() {
		String parentUrl = "0".equals(parentServerId) ? getRootShareUrl(dir.getRootParentId()) : parentServerId;
		return TextUtils.isEmpty(parentUrl) ? null : parentUrl + "/" + dir.getName();
	}

	@Override
	public HttpClient getHttpClient(String rootFolderId, BaseHttpRequest baseHttpRequest) {
		return getGatewayClient(rootFolderId, baseHttpRequest);
	}

	/**
	 * The URL of the share's root folder, as the share listing requests it.
	 */
	static String getRootShareUrl(String shareId) {
		return DocsUtils.normalizeUrl(ChangeResolver.getShareUrl(shareId));
	}

	/**
	 * A client that reaches the share through its enterprise gateway. If the gateway can't be
	 * configured, the error is logged and the request goes out without it.
	 */
	static HttpClient getGatewayClient(String shareId, BaseHttpRequest request) {
		HttpClient client = new HttpClient();
		try {
			SdkManager.getInstance().configureClient(client, shareId);
		} catch (ConfigException e) {
			Logger3.logException(TAG, e);
		}
		request.setHeader("MEG-GW", shareId);
		return client;
	}
}
