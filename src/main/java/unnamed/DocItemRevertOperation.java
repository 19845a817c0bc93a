/*
 * Revert step for document items from the MEG_WFS source. It reuses the gateway HTTP client from
 * MegWfsCreateFolderOperation, and after a revert it returns database values that put the item
 * back under its temporary parent.
 */
package unnamed;

import android.content.ContentValues;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

public class DocItemRevertOperation extends SyncOperationBase {

    public DocItemRevertOperation(SyncOperation operation) {
        super(operation, DocsConstants.DocsSource.MEG_WFS);
    }

    @Override
    public HttpClient getHttpClient(String fileId, BaseHttpRequest httpRequest) {
        return MegWfsCreateFolderOperation.getGatewayClient(fileId, httpRequest);
    }

    @Override
    public ContentValues getContentValuesToUpdateAfterRevert() {
        ContentValues contentValues = new ContentValues();
        // The temporary parent becomes the real parentFolderId, and tempParentId is then cleared.
        // Both branches below write the same value, so the item type does not change the result.
        contentValues.put("parentFolderId", dbItem.getTempParentId());
        if (ItemType.FILE == itemType) {
            contentValues.put("tempParentId", "");
        } else {
            contentValues.put("tempParentId", "");
        }
        return contentValues;
    }
}
