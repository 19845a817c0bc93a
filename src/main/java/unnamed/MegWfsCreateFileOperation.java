package unnamed;

import android.content.ContentValues;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates on a Windows file share, through the enterprise gateway, a file made locally, by handing
 * it to the upload manager with a WebDAV PUT upload connection.
 */
public class MegWfsCreateFileOperation extends CreateFileConnectionBase {

	public MegWfsCreateFileOperation(SyncOperation syncOperation, UploadQueuedListener listener) {
		super(syncOperation, listener, DocsConstants.DocsSource.MEG_WFS);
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
		return new UploadConnection(fileId, source);
	}

	@Override
	public void updateFileDetails(String itemIdToUpdate, ContentValues contentValuesToUpdate) {
		dbHelper.updateItemValues(itemIdToUpdate, ItemType.FILE, contentValuesToUpdate);
	}
}
