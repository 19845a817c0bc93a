/*
 * Adapts the shared delete flow in SyncOperationBase to SharePoint. It supplies the values that
 * undo a local delete and an HTTP client built by SPConnectionUtils for the item's root share.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.connections;

import android.content.ContentValues;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.io.IOException;

import unnamed.HttpClient;
import unnamed.SyncOperationBase;
import unnamed.BaseHttpRequest;
import unnamed.ItemType;

public class SPDeleteConnection extends SyncOperationBase {

    public SPDeleteConnection(SyncOperation syncOperation,
            DocsConstants.DocsSource source) {
        super(syncOperation, source);
    }

    @Override
    public ContentValues getContentValuesToUpdateAfterRevert() {
        ContentValues valuesToUpdate = new ContentValues();
        valuesToUpdate.put("parentFolderId", dbItem.getTempParentId());
        if (ItemType.FILE == itemType) {
            //Update values in the DB to the new Parent Values.
            valuesToUpdate.put("tempParentId", "");
        } else {
            //Update values in the DB to the new Parent Values.
            valuesToUpdate.put("tempParentId", "");
        }
        return valuesToUpdate;
    }

    @Override
    public HttpClient getHttpClient(String rootFolderId, BaseHttpRequest baseHttpRequest) throws IOException {
        return SPConnectionUtils.getHttpClient(rootFolderId, baseHttpRequest);
    }

}
