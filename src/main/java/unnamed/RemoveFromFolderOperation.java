/*
 * Queued sync operation that detaches an item from one parent folder on a CMIS server, then
 * deletes the item's local row. The constructor reads the payload, file id and item type from the
 * SyncOperation and loads the local record. isSyncOperationValid must run before sync, because it
 * resolves the server id of the parent held in the record's tempParentId. revertOperation restores
 * the local parent from that same field.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.chemistry.opencmis.client.api.FileableCmisObject;
import org.apache.chemistry.opencmis.client.api.Session;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISConnectionExceptions;

public class RemoveFromFolderOperation implements SyncOperationHandler {
    public String TAG = RemoveFromFolderOperation.class.getSimpleName();
    public Context context;
    public DocsDBItem fileRecord;
    public String fileId;
    public ItemType itemType;
    public IbmConnDocsStore dbHelper;
    public RemoveFromFolderRequest requestData;
    public String resolvedParentId;
    public DocsConstants.DocsSource source;
    public SyncOperation syncOperation;

    public RemoveFromFolderOperation(SyncOperation syncOperation, DocsConstants.DocsSource source) {
        this.syncOperation = syncOperation;
        this.source = source;
        this.context = MaaS360DocsApplication.getInstance();
        this.requestData = (RemoveFromFolderRequest) this.syncOperation.getPayload();
        this.dbHelper = new IbmConnDocsStore(this.context, source);
        this.fileId = this.syncOperation.getFileId();
        this.itemType = this.syncOperation.getItemType();
        // fileId is parsed as a long, so a non-numeric id throws NumberFormatException here; a
        // null result from findItem makes isSyncOperationValid report the operation invalid.
        this.fileRecord = dbHelper.findItem(Long.parseLong(this.fileId), this.itemType, this.requestData.getAccountId());
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean isSyncOperationValid() {
        Logger3.debug(this.TAG, "Evaluating Is sync operation valid for remove from folder connection for file id:" + this.fileId);
        if (this.fileRecord == null) {
            return false;
        }
        // A tempParentId of "0" passes through as is rather than being looked up as a local folder
        // row; any other value is read as a local directory id and mapped to its server id.
        if (this.fileRecord.getTempParentId().equals("0")) {
            this.resolvedParentId = "0";
        } else {
            this.resolvedParentId = this.dbHelper.getServerId(Long.parseLong(this.fileRecord.getTempParentId()), ItemType.DIR);
        }
        // Items still carrying temporary ids have not been created on the server yet
        return !this.resolvedParentId.startsWith("temp_") && !TextUtils.isEmpty(this.resolvedParentId) && !this.fileRecord.getServerId().startsWith("temp_") && !TextUtils.isEmpty(this.fileRecord.getServerId());
    }

    /**
     * Writes the tempParentId value back as the parent folder, blanks tempParentId, and returns
     * the database update's result.
     */
    @Override
    public boolean revertOperation() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("parentFolderId", this.fileRecord.getTempParentId());
        if (ItemType.FILE == this.itemType) {
            contentValues.put("tempParentId", "");
        } else {
            contentValues.put("tempParentId", "");
        }
        return this.dbHelper.updateItemValues(this.fileId, this.itemType, contentValues);
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES error_types = SyncOperation.ERROR_TYPES.NONE;
        // The session is fetched for the payload's account and this source; both the object and
        // its parent are addressed by server id, which the validity check confirmed are not
        // temporary.
        Session session = CmisSessionManager.getSession(this.requestData.getAccountId(), this.source);
        Logger3.debug(this.TAG, "Remove from folder connection beginning for item id:" + this.fileId);
        try {
            ((FileableCmisObject) session.getObject(session.createObjectId(this.fileRecord.getServerId()))).removeFromFolder(session.createObjectId(this.resolvedParentId));
            // Runs only after the server call succeeds, deleting the local item through a map from
            // item type to a one-element id list; any exception, including one from this delete,
            // is turned into a sync error type rather than thrown.
            HashMap hashMap = new HashMap();
            ArrayList arrayList = new ArrayList();
            arrayList.add(this.fileId);
            hashMap.put(this.itemType, arrayList);
            this.dbHelper.deleteItems(hashMap, this.requestData.getAccountId());
            return error_types;
        } catch (Exception e) {
            return CMISConnectionExceptions.getErrorForException(e, this.TAG, this.fileId, this.fileRecord.getDisplayName());
        }
    }
}
