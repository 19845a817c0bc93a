/*
 * Creates a remote drive folder for a directory made locally and queued as a sync operation. The
 * constructor reads the account from the payload and loads the local folder row by the operation's
 * file id. isSyncOperationValid must pass before sync, which posts the folder name to the parent's
 * children URL. On success, the response is merged into the local row; revertOperation clears the
 * local share when the operation is dropped.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.onedrive.resources.OneDriveItem;
import com.zalrenex.maas360.android.control.docstore.onedrive.resources.OneDriveResourceWebservice;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class OneDriveCreateFolderOperation extends OneDriveResourceWebservice implements  SyncOperationHandler {
    public static final String TAG = "AP";
    public Context context;
    public Account account;
    public SyncOperation syncOperation;
    /**
     * Empty until execute runs; the request fills it with the server's reply, and sync reads it
     * afterwards.
     */
    public OneDriveItem oneDriveItem;
    public DirectoryItem folderItem;
    public String fileId;
    public OneDriveDocStore dataCache;
    public OneDriveCreateFolderOperation(SyncOperation syncOperation) {
        oneDriveItem = new OneDriveItem();
        this.context =MaaS360DocsApplication.getInstance();
        this.syncOperation=syncOperation;
        dataCache = new OneDriveDocStore(context);

        account = (Account)syncOperation.getPayload();
        fileId = this.syncOperation.getFileId();
        // parseLong throws if the file id is not numeric. The lookup may return null, and only
        // isSyncOperationValid checks for that.
        folderItem = (DirectoryItem)dataCache.getDirectoryById(Long.parseLong(fileId));
    }


    @Override
    public <T> void copyGsonObject(T t) { }

    @Override
    public void disconnect() {}

    /**
     * For name "Reports", this gives an object with "name" set to "Reports" and an empty "folder"
     * object. If put fails, the exception is only logged and the JSON built so far is still
     * returned.
     */
    public final String buildFolderJson(String foldername){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("name",foldername);
            jsonObject.put("folder",new JSONObject());
        }catch (Exception e){
            Logger3.logException(TAG,e);
        }
        return jsonObject.toString();
    }

    /**
     * Example: parentId "ABC" gives the account's base URI followed by /drive/items/ABC/children.
     */
    public final String buildChildrenUrl(String parentId,String accountName){
        Uri.Builder builder = OneDriveAuth.getBaseUri(accountName);
        builder.appendPath("drive").appendPath("items").appendPath(parentId).appendPath("children");
        return builder.build().toString();
    }

    @Override
    public void execute() {
        String userId= account.getAccountName();
        // The folder's local parent id is mapped to that folder's server id, which becomes the
        // parent in the URL.
        String parentId = dataCache.getServerId(Long.parseLong(folderItem.getParentId()), ItemType.DIR);
        PostRequest httpRequest = new PostRequest(buildChildrenUrl(parentId, userId));
        httpRequest.addHeader("Content-Type", "application/json");
        String jsonString=buildFolderJson(folderItem.getName());
        JsonEntity postEntity=new JsonEntity(jsonString, Charset.forName(CharsetNames.UTF8_NAME));
        httpRequest.setEntity(postEntity);
        executeHttpClient(httpRequest, oneDriveItem, userId);
    }

    @Override
    public boolean isSyncOperationValid() {
        if(folderItem == null){
            Logger3.warn(TAG,"Evaluating Is sync operation valid for create folder connection-failed for file id: ",fileId," as item not found in db");
            return false;
        }
        String parentId = dataCache.getServerId(Long.parseLong(folderItem.getParentId()), ItemType.DIR);
        // An empty server id, or one still carrying a temporary name, means the parent was not yet
        // created remotely, so posting under it would fail.
        if(TextUtils.isEmpty(parentId) || DocsUtils.isTempFileName(parentId)){
            Logger3.warn(TAG,"Evaluating Is sync operation valid for create folder connection-failed for file id: ",fileId," as parent dir is not yet synced" );
            return false;
        }
        Logger3.info(TAG,"Evaluating Is sync operation valid for create folder connection-passed for file id: ",fileId);
        return true;
    }

    /**
     * Any exception from clearShare is logged and reported as false instead of being thrown.
     */
    @Override
    public boolean revertOperation() {
        try {
            dataCache.clearShare(fileId, account.getAccountName());
            Logger3.info(TAG, "Reverted create folder connection for item id:", fileId);
        }
        catch (Exception e) {
            Logger3.error(TAG, e, "Exception while reverting create folder connection for item id:" + fileId);
            return false;
        }
        return true;
    }

    /**
     * This dereferences folderItem at once, so isSyncOperationValid must have returned true first.
     * The error type is returned whether or not the request succeeded.
     */
    @Override
    public SyncOperation.ERROR_TYPES sync() {
        Logger3.info(TAG,"Create folder connection beginning for id: "+fileId+" and name: "+folderItem.getName());
        execute();
        if(isRequestSuccessful()){
            Logger3.info(TAG,"Create folder connection successful executed for id: "+fileId+" and name: "+folderItem.getName());
            // The new item is built from the server reply and the folder's current server id, then
            // combined with the local folderItem before it is written over the same DIR row.
            DirectoryItem item=new DirectoryItem(oneDriveItem,account.getAccountName(),folderItem.getServerId());
            item=item.withItem(folderItem);
            dataCache.updateItemValues(fileId, ItemType.DIR, item.toContentValues());
        }
        return getErrorType();
    }
}
