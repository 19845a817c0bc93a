package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.onedrive.resources.OneDriveResourceWebservice;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.nio.charset.Charset;

/**
 * Sends a local rename or move of a OneDrive item: PATCH drive/items/{id} with its name and, for a
 * move, its new parentReference. A revert restores the old name and parent.
 */
public class OneDriveUpdateOperation extends OneDriveResourceWebservice implements SyncOperationHandler {
    public static final String TAG = OneDriveUpdateOperation.class.getSimpleName();
    public Context context;
    public SyncOperation syncOperation;
    public OneDriveDocStore dataStore;
    public DocumentChangeParams change;
    public String itemId;
    public ItemType itemType;
    public DocsDBItem item;
    public String destinationServerId;

    public OneDriveUpdateOperation(SyncOperation syncOperation) {
        this.syncOperation = syncOperation;
        this.context = MaaS360DocsApplication.getInstance();
        this.dataStore = new OneDriveDocStore(context);
        this.change = (DocumentChangeParams) syncOperation.getPayload();
        this.itemId = syncOperation.getFileId();
        this.itemType = syncOperation.getItemType();
        this.item = dataStore.findItem(Long.parseLong(itemId), itemType, change.getAccountId());
        this.destinationServerId = dataStore.getServerIdForItem(Long.valueOf(change.getDestinationFolderId()), ItemType.DIR);
    }

    private String buildItemUri() {
        Uri.Builder builder = OneDriveAuth.getBaseUriBuilder(change.getAccountId());
        builder.appendPath(DRIVE).appendPath(ITEMS).appendPath(item.getServerId());
        return builder.build().toString();
    }

    private String buildBody() {
        JsonObject body = new JsonObject();
        body.addProperty("name", item.getName());
        if (destinationServerId != null && !change.getDestinationFolderId().equals(change.getParentId())) {
            JsonObject parent = new JsonObject();
            parent.addProperty("id", destinationServerId);
            body.add("parentReference", parent);
        }
        return body.toString();
    }

    @Override
    public void execute() {
        HttpPatchRequest request = new HttpPatchRequest(buildItemUri());
        request.setHeader("Content-Type", "application/json");
        request.setHeader(IF_MATCH_HEADER, ALL_ASTERISK_VALUE);
        request.setEntity(new JsonEntity(buildBody(), Charset.forName(CharsetNames.UTF8_NAME)));
        executeHttpClient(request, this, change.getAccountId());
    }

    @Override
    public boolean isSyncOperationValid() {
        return item != null && destinationServerId != null && !DocsUtils.isTempFileName(item.getServerId())
                && !DocsUtils.isTempFileName(destinationServerId);
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        Logger3.info(TAG, "Update connection beginning for item id:", itemId);
        execute();
        if (isRequestSuccessful()) {
            ContentValues values = new ContentValues();
            values.put("tempParentId", "");
            values.put("_modifiedTime", System.currentTimeMillis());
            dataStore.updateItemValues(itemId, itemType, values);
            Logger3.info(TAG, "Update connection successful for item id:", itemId);
        }
        return getErrorType();
    }

    @Override
    public boolean revertOperation() {
        ContentValues values = new ContentValues();
        if (ItemType.FILE == itemType) {
            values.put("_fileName", change.getOriginalName());
            values.put("_displayName", DocsUtils.stripFileSuffix(change.getOriginalName()));
        } else {
            values.put("_displayName", change.getOriginalName());
        }
        values.put("parentFolderId", item.getTempParentId());
        values.put("tempParentId", "");
        return dataStore.updateItemValues(itemId, itemType, values);
    }

    @Override
    public <T> void copyGsonObject(T object) {
    }

    @Override
    public void disconnect() {
    }
}
