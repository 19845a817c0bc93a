/*
 * Creates a local folder on Google Drive and then rewrites its local row with the server's
 * response. The constructor loads the folder row and the operation payload, whose root parent id
 * selects the Drive client and database scope. isSyncOperationValid accepts the operation only
 * when the parent folder has a real server id, which lets nested folders be created parent first.
 * sync sends the insert and converts any failure into an error type through
 * GoogleDriveConnectionExceptions. revertOperation deletes the local folder row.
 */
package com.zalrenex.maas360.android.control.docstore.googledrive.connections;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.GoogleDriveDBHelper;
import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveDirDao;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.payload.CreateFolderOperationPayload;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;

import java.io.IOException;
import java.util.Arrays;

/**
 * Used to create folders in Google Drive
 */
public class GoogleDriveCreateFolderConnection implements ISyncConnection {

    private static final String TAG = GoogleDriveCreateFolderConnection.class.getSimpleName();

    private SyncOperation syncOperation;

    private Context context;

    private CreateFolderOperationPayload payload;

    private String itemId;

    private GoogleDriveDirDao dir;

    private GoogleDriveDBHelper dbHelper;

    /**
     * Long.parseLong throws for a non-numeric file id. A missing row leaves dir null, and
     * isSyncOperationValid reports that case.
     */
    public GoogleDriveCreateFolderConnection(SyncOperation syncOperation) {
        this.syncOperation = syncOperation;
        context = MaaS360DocsApplication.getApplication();
        this.dbHelper = new GoogleDriveDBHelper(context);
        payload = (CreateFolderOperationPayload) syncOperation.getOperationPayload();
        itemId = syncOperation.getFileId();
        dir = (GoogleDriveDirDao) dbHelper.getDirByLocalId(Long.parseLong(itemId));
    }

    @Override
    public boolean isSyncOperationValid() {
        boolean valid = false;
        if (dir == null) {
            Maas360Logger
                    .e(TAG,
                            "Evaluating Is sync operation valid for create folder connection-failed for file id: "
                                    + itemId + " as item not found in db");
        } else {
            String serverId = dbHelper.getServerIdFromLocalId(Long.parseLong(dir.getLocalParentId()), DOCUMENT_TYPE.DIR);
            // An empty parent server id, or one starting with "temp_", means the parent has not
            // been created on the server yet, so this folder must wait.
            if (TextUtils.isEmpty(serverId) || serverId.startsWith("temp_")) {
                Maas360Logger
                        .e(TAG,
                                "Evaluating Is sync operation valid for create folder connection-failed for file id: "
                                        + itemId + " as parent dir is not yet synced");
            } else {
                Maas360Logger
                        .i(TAG,
                                "Evaluating Is sync operation valid for create folder connection-passed for file id: "
                                        + itemId);
                valid = true;
            }

        }
        return valid;
    }

    /**
     * Returns NONE on success. Any exception from the metadata build, the insert or the local
     * update is mapped by getErrorForException, and the local row is then left unchanged.
     */
    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES error = SyncOperation.ERROR_TYPES.NONE;
        Drive service = GoogleDriveCredentialsDao.getClient(payload.getRootParentId());
        Maas360Logger.i(TAG, "Create folder connection beginning for id: " + itemId + " and name: " + dir.getName());
        try {
            File httpBody = new File();
            httpBody.setTitle(dir.getName());
            httpBody.setDescription("Uploaded from MaaS360 Android");
            // This MIME type makes Drive create a folder rather than an empty file.
            httpBody.setMimeType("application/vnd.google-apps.folder");
            GoogleDriveDirDao parent = (GoogleDriveDirDao) dbHelper.getDirByLocalId(Long.parseLong(dir
                    .getLocalParentId()));
            String parentServerId = parent.getServerId();
            // When the parent server id is null or empty, the request is sent with no parent
            // reference.
            if (parentServerId != null && parentServerId.length() > 0) {
                httpBody.setParents(Arrays.asList(new ParentReference().setId(parentServerId)));
            }
            File cloudResponse = service.files().insert(httpBody).execute();
            Maas360Logger.i(TAG, "Create folder connection successful for id: " + itemId + " and name: " + dir.getName());
            // The server response supplies the new server id and metadata. populateLocalProperties
            // copies local-only fields from the old row, so updating by the same item id keeps the
            // local id stable.
            GoogleDriveDirDao insertedDir = new GoogleDriveDirDao(cloudResponse, payload.getRootParentId(), dir.getLocalParentId(),parent.getSharedWithMeDate());
            ContentValues contentValues = insertedDir.populateLocalProperties(dir).toContentValues();
            dbHelper.updateItem(itemId, DOCUMENT_TYPE.DIR, contentValues);
        } catch (Exception e) {
            error = GoogleDriveConnectionExceptions.getErrorForException(e, TAG, itemId);
        }
        return error;
    }

    @Override
    public void disconnect() throws IOException {
    }

    /**
     * Deletes the local folder row within the payload's root. It returns false instead of throwing
     * when the delete fails.
     */
    @Override
    public boolean revertOperation() {
        boolean revertSuccess = false;
        try {
            dbHelper.deleteDirByItemId(itemId,payload.getRootParentId());
            Maas360Logger.i(TAG, "Reverted create folder connection for item id:" + itemId);
            revertSuccess = true;
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Exception while reverting create folder connection for item id:" + itemId, e);
        }
        return revertSuccess;
    }

}
