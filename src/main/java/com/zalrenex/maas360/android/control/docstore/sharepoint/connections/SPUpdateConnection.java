/*
 * Renames or moves SharePoint items through UpdateConnectionBase. This class supplies the
 * destination URL, the database values written on success or on revert, and the HTTP client. The
 * constructor resolves the parent's server id after the base constructor has set up item and
 * dbHelper. getDestinationUrl then reads that id, so it must be set before the base flow asks for
 * the URL.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.connections;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.io.IOException;

import unnamed.HttpClient;
import unnamed.RootShareStore;
import unnamed.DocsDBItem;
import unnamed.DocsUtils;
import unnamed.OperationType;
import unnamed.UpdateConnectionBase;
import unnamed.BaseHttpRequest;
import unnamed.ItemType;

public class SPUpdateConnection extends UpdateConnectionBase {

    public SPUpdateConnection(SyncOperation syncOperation, DocsConstants.DocsSource source) {
        super(syncOperation, source);
        // "0" marks the share root and is kept as a marker; getDestinationUrl resolves it from the
        // root share instead of the database.
        if ("0".equals(item.getParentId())) {
            destinationServerId = "0";
        } else {
            destinationServerId = dbHelper.getServerId(Long.parseLong(item.getParentId()), item.getParentType());
        }
    }
    @Override
    public ContentValues getContentValuesToRevert(ItemType itemType, String updatedFileName, DocsDBItem dbItem) {
        ContentValues valuesToUpdate = new ContentValues();
        if(OperationType.MOVE == syncOperation.getOperationType()) {
            if (ItemType.FILE == itemType) {
                //Update values in the DB to the new Parent Values.
                valuesToUpdate.put("parentFolderId", dbItem.getTempParentId());
                valuesToUpdate.put("tempParentId", "");
                valuesToUpdate.put("parentType", payload.getOriginalParentType().ordinal());

            } else {
                //Update values in the DB to the new Parent Values.
                valuesToUpdate.put("parentFolderId", dbItem.getTempParentId());
                valuesToUpdate.put("tempParentId", "");
                valuesToUpdate.put("parentType", payload.getOriginalParentType().ordinal());
            }
        }else if(OperationType.UPDATE == syncOperation.getOperationType()){
            if(ItemType.FILE == itemType){
                valuesToUpdate.put("_fileName", updatedFileName);
                valuesToUpdate.put("_displayName", DocsUtils.stripFileSuffix(updatedFileName));
            }else{
                valuesToUpdate.put("_displayName", updatedFileName);
            }
        }
        return valuesToUpdate;
    }

    @Override
    public ContentValues getContentValuesToUpdate(ItemType itemType, String destinationUrl) {
        ContentValues valuesToUpdate = new ContentValues();
        if(ItemType.DIR == itemType){
            valuesToUpdate.put("_folderId", destinationUrl);
            valuesToUpdate.put("tempParentId", "");
            valuesToUpdate.put("_modifiedTime", System.currentTimeMillis());
            valuesToUpdate.put("lastSyncedTime", 0);
        }else{
            valuesToUpdate.put("_docId", destinationUrl);
            valuesToUpdate.put("tempParentId", "");
            valuesToUpdate.put("_modifiedTime", System.currentTimeMillis());
        }

        return valuesToUpdate;
    }

    @Override
    public String getDestinationUrl(DocsDBItem item) {
        StringBuffer destinationServerId = null;
        if("0".equals(item.getParentId())){
            DocsRootShare rootFolder = new RootShareStore(MaaS360DocsApplication.getInstance()).
                    getRootShareById(item.getRootParentId());
            String rootUrl = rootFolder.getUrl();
            String rootFolderName = rootFolder.getFolder();
            if(TextUtils.isEmpty(rootFolderName)){
                return null;
            }else{
                destinationServerId = new StringBuffer(rootUrl + rootFolderName + "/" + item.getName());
            }
        } else {
            destinationServerId = new StringBuffer(this.destinationServerId + "/" + item.getName());
        }
        return destinationServerId.toString();
    }

    @Override
    public HttpClient getHttpClient(String rootFolderId, BaseHttpRequest baseHttpRequest) throws IOException {
        return SPConnectionUtils.getHttpClient(rootFolderId, baseHttpRequest);
    }
}
