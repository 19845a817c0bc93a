/*
 * Supplies the pieces that folder creation in CreateFolderConnectionBase needs for SharePoint: how
 * to build the new folder's URL, how to remove the local directory row, and which HTTP client to
 * use (taken from SPConnectionUtils).
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.connections;

import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.io.IOException;

import unnamed.HttpClient;
import unnamed.RootShareStore;
import unnamed.CreateFolderConnectionBase;
import unnamed.BaseHttpRequest;
import unnamed.SharePointDocsStore;

public class SPCreateFolderConnection extends CreateFolderConnectionBase {

    public SPCreateFolderConnection(DocsConstants.DocsSource source,
            SyncOperation syncOperation) {
        super(syncOperation, source);
    }

    @Override
    public void deleteDirByItemId(String itemIdToDelete,
            String parentServerIdString) {
        SharePointDocsStore dbHelper = (SharePointDocsStore) this.dbHelper;
        // The parent's server id is passed along with the item id so the store can find the
        // directory entry.
        dbHelper.deleteDirectory2(itemIdToDelete, parentServerIdString);
    }
    
    @Override
    public String getRequestUrl() {
        StringBuffer requestUrl;
        if ("0".equals(parentServerId)) {
            DocsRootShare rootFolder = new RootShareStore(MaaS360DocsApplication.getInstance()).
                    getRootShareById(payload.getRootShareId());
            String url = rootFolder.getUrl();
            String rootFolderName = rootFolder.getFolder();
            if(TextUtils.isEmpty(rootFolderName)){
                return null;
            }else{
                requestUrl = new StringBuffer(url + rootFolderName + "/" + dir.getName());
            }
        } else {
            requestUrl = new StringBuffer(parentServerId + "/" + dir.getName());
        }
        return requestUrl.toString();
    }

    @Override
    public HttpClient getHttpClient(String rootFolderId, BaseHttpRequest baseHttpRequest) throws IOException {
        return SPConnectionUtils.getHttpClient(rootFolderId, baseHttpRequest);
    }

}
