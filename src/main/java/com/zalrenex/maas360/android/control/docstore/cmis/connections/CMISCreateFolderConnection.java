/*
 * Creates on the CMIS server a folder that was first made locally, then rewrites the local
 * directory row with the server's result. The constructor loads the operation payload and the
 * directory row by its numeric local id. isSyncOperationValid resolves the parent's server id into
 * parentServerId, which sync reads, so the check must run and pass before sync. sync opens a
 * session keyed by the payload's root parent id, finds the parent folder, creates the child by
 * name and updates the row. Any exception inside that step is turned into an ERROR_TYPES value by
 * CMISConnectionExceptions.
 */
package com.zalrenex.maas360.android.control.docstore.cmis.connections;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISDirDao;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CMISDBHelper;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.payload.CreateFolderOperationPayload;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.commons.PropertyIds;

/**
 * Connection class to create a directory on cmis machine
 */
public class CMISCreateFolderConnection implements ISyncConnection {
    private static final String TAG = CMISCreateFolderConnection.class.getSimpleName();

    private SyncOperation syncOperation;
    private CMISDBHelper dbHelper;
    private Context context;
    private CreateFolderOperationPayload payload;
    private String itemId;
    private CMISDirDao dir;
    private String parentServerId;

    public CMISCreateFolderConnection(SyncOperation syncOperation) {

        this.syncOperation = syncOperation;

        context = MaaS360DocsApplication.getApplication();

        dbHelper = new CMISDBHelper(context);

        payload = (CreateFolderOperationPayload) syncOperation.getOperationPayload();
        itemId = syncOperation.getFileId();
        dir = (CMISDirDao) dbHelper.getDirByLocalId(Long.parseLong(itemId));
    }

    @Override
    public boolean isSyncOperationValid() {
        boolean isValid = false;
        if (dir == null) {
            Maas360Logger.e(TAG, "Evaluating Is sync operation valid for create folder connection-failed for file id"
                    + itemId + " as item not found in db");
        } else {
            // A local parent id of "0" marks a top-level directory and is kept as "0", which sync
            // takes to mean the repository root.
            if (dir.getLocalParentId().equals("0")) {
                parentServerId = "0";
            } else {
                parentServerId = dbHelper.getServerIdFromLocalId(Long.parseLong(dir.getLocalParentId()),
                        DOCUMENT_TYPE.DIR);
            }

            // Parent dirs created offline carry a temporary server id until synced
            if (TextUtils.isEmpty(parentServerId) || parentServerId.startsWith("temp_")) {
                // TextUtils.isEmpty also covers null, so a parent row with no server id fails here
                // as well as one with a temporary id.
                Maas360Logger.e(TAG, "Evaluating Is sync operation valid for create folder connection-failed for file id"
                        + itemId + " as parent dir is not synced yet");
            } else {
                isValid = true;
                Maas360Logger.i(TAG,
                        "Evaluating Is sync operation valid for create folder connection - passed for file id:"
                                + itemId);
            }
        }
        return isValid;
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        // The session is fetched before the try block, so an exception from getClient leaves
        // sync() unmapped instead of becoming an error type.
        Session client = CMISCredentialsDao.getClient(payload.getRootParentId());

        SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;

        Maas360Logger.i(TAG, "Create folder connection beginning for id:" + itemId);

        try {

            Folder parentDir;
            if (parentServerId.equals("0")) {
                parentDir = client.getRootFolder();
            } else {
                // The fetched object is cast to Folder. If the id names something else, the
                // ClassCastException is caught below and, since it matches no CMIS class, becomes
                // UNKNOWN.
                parentDir = (Folder) client.getObject(client.createObjectId(parentServerId));
            }

            Map<String, String> props = new HashMap<String, String>();
            // The folder is created under the cmis:folder base type with the local name, not the
            // display name.
            props.put(PropertyIds.OBJECT_TYPE_ID, "cmis:folder");
            props.put(PropertyIds.NAME, dir.getName());
            Folder newFolder = parentDir.createFolder(props);

            // Directory is created successfully.
            Maas360Logger.i(TAG, "Create folder connection successful for id: " + itemId);
            // The DAO built from the server's folder keeps the local parent id. It passes through
            // populateLocalProperties with the existing row before its values overwrite that row
            // under the same local id.
            CMISDirDao serverDir = new CMISDirDao(newFolder, payload.getRootParentId(), dir.getLocalParentId());
            ContentValues values = serverDir.populateLocalProperties(dir).toContentValues();
            dbHelper.updateItem(itemId, DOCUMENT_TYPE.DIR, values);

        } catch (Exception cmisException) {
            // The display name is passed as the item name, so a constraint exception on a name
            // ending in a dot yields DUPLICATE_OR_INVALID_NAME.
            errorType = CMISConnectionExceptions.getErrorForException(cmisException, TAG, itemId, dir.getDisplayName());
        }

        return errorType;
    }

    @Override
    public void disconnect() throws IOException {
    }

    @Override
    public boolean revertOperation() {
        try {
            // The directory row is deleted using the payload's root parent id; a failure is logged
            // and reported as false.
            dbHelper.deleteDirByLocalId(itemId, payload.getRootParentId());
            Maas360Logger.i(TAG, "Reverted create folder connection for item id:" + itemId);
            return true;
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Exception while reverting create folder connection for item id:" + itemId, e);
            return false;
        }
    }
}
