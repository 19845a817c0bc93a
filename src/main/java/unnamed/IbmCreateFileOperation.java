package unnamed;

import android.content.ContentValues;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates on the server a file made locally in an IBM Connections share (plain or through the gateway), by
 * handing it to the upload manager with a CMIS upload connection.
 */
public class IbmCreateFileOperation extends CreateFileConnectionBase {

	public IbmCreateFileOperation(SyncOperation syncOperation, UploadQueuedListener listener, DocsConstants.DocsSource source) {
		super(syncOperation, listener, source);
	}

	@Override
	public void deleteFileByItemId(String itemIdToDelete) {
		Map<ItemType, List<String>> items = new HashMap<ItemType, List<String>>();
		List<String> ids = new ArrayList<String>();
		ids.add(itemIdToDelete);
		items.put(ItemType.FILE, ids);
		dbHelper.deleteItems(items, fileDao.getRootParentId());
	}

	@Override
	public ConnectionHandler getUploadConnection() {
		return new CmisUploadConnection(fileId, source);
	}

	@Override
	public void updateFileDetails(String itemIdToUpdate, ContentValues contentValuesToUpdate) {
		dbHelper.updateItemValues(itemIdToUpdate, ItemType.FILE, contentValuesToUpdate);
	}
}
