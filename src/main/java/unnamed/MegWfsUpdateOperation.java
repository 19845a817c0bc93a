package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

/**
 * Renames or moves an item of a Windows file share, through the enterprise gateway, with a WebDAV
 * MOVE. A rename keeps the item's folder and takes the new name from the payload; a move keeps the
 * name and goes to the destination folder. The new URL becomes the item's server id.
 */
public class MegWfsUpdateOperation extends UpdateConnectionBase {

	public MegWfsUpdateOperation(SyncOperation syncOperation) {
		super(syncOperation, DocsConstants.DocsSource.MEG_WFS);
	}

	/**
	 * A rename puts back the old name the payload kept (updatedFileName); a moved row goes back
	 * under the folder kept in tempParentId.
	 */
	@Override
	public ContentValues getContentValuesToRevert(ItemType itemType, String updatedFileName, DocsDBItem dbItem) {
		ContentValues values = new ContentValues();
		if (OperationType.UPDATE == payload.getType()) {
			if (ItemType.FILE == itemType) {
				values.put("_fileName", updatedFileName);
				values.put("_displayName", DocsUtils.stripFileSuffix(updatedFileName));
			} else {
				values.put("_displayName", updatedFileName);
			}
		}
		if (!TextUtils.isEmpty(dbItem.getTempParentId())) {
			values.put("parentFolderId", dbItem.getTempParentId());
		}
		values.put("tempParentId", "");
		return values;
	}

	@Override
	public ContentValues getContentValuesToUpdate(ItemType itemType, String destinationUrl) {
		String name = destinationUrl.substring(destinationUrl.lastIndexOf('/') + 1);
		ContentValues values = new ContentValues();
		if (ItemType.FILE == itemType) {
			values.put("_docId", destinationUrl);
			values.put("_fileName", name);
			values.put("_displayName", DocsUtils.stripFileSuffix(name));
		} else {
			values.put("_folderId", destinationUrl);
			values.put("_displayName", name);
		}
		values.put("tempParentId", "");
		return values;
	}

	@Override
	public String getDestinationUrl(DocsDBItem item) {
		String sourceUrl = item.getServerId();
		if (OperationType.UPDATE == payload.getType()) {
			return TextUtils.isEmpty(sourceUrl) ? null
					: sourceUrl.substring(0, sourceUrl.lastIndexOf('/') + 1) + payload.getDestinationName();
		}
		String destinationId = payload.getDestinationId();
		String folderUrl = "0".equals(destinationId)
				? MegWfsCreateFolderOperation.getRootShareUrl(item.getRootParentId())
				: dbHelper.getServerId(Long.parseLong(destinationId), ItemType.DIR);
		return TextUtils.isEmpty(folderUrl) ? null : folderUrl + "/" + item.getName();
	}

	@Override
	public HttpClient getHttpClient(String rootFolderId, BaseHttpRequest baseHttpRequest) {
		return MegWfsCreateFolderOperation.getGatewayClient(rootFolderId, baseHttpRequest);
	}
}
