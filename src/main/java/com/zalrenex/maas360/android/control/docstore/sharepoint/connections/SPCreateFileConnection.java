/*
 * Supplies SharePoint-specific database and upload pieces to the shared file-creation flow in
 * CreateFileConnectionBase. The overrides cast the inherited dbHelper to SharePointDocsStore, so
 * the base must have been built with a SharePoint store or a ClassCastException follows. Uploads
 * go through an UploadConnection for the same file item and source.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.connections;

import android.content.ContentValues;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import unnamed.ConnectionHandler;
import unnamed.CreateFileConnectionBase;
import unnamed.UploadQueuedListener;
import unnamed.UploadConnection;
import unnamed.ItemType;
import unnamed.SharePointDocsStore;

public class SPCreateFileConnection extends CreateFileConnectionBase {

    public SPCreateFileConnection(SyncOperation syncOperation,
            UploadQueuedListener listener, DocsConstants.DocsSource source) {
        super(syncOperation, listener, source);
    }

    @Override
    public void deleteFileByItemId(String itemIdToDelete) {
        SharePointDocsStore dbHelper = (SharePointDocsStore) this.dbHelper;
        dbHelper.deleteFileById(itemIdToDelete);
    }
    
    @Override
    public ConnectionHandler getUploadConnection() {
        return new UploadConnection(fileDao.getItemId(), source);
    }

    @Override
    public void updateFileDetails(String itemIdToUpdate,
            ContentValues contentValuesToUpdate) {
        SharePointDocsStore sharePointDbHelper = (SharePointDocsStore)dbHelper;
        // Updates are always written with ItemType.FILE, because this connection only creates
        // files.
        sharePointDbHelper.updateItemValues(itemIdToUpdate, ItemType.FILE, contentValuesToUpdate);
    }

}
