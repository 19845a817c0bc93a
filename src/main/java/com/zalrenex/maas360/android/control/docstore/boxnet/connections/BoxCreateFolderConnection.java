/*
 * Creates on Box a folder that already exists only as a local row, then writes the server's answer
 * back into that row. isSyncOperationValid runs the operation only once the parent folder has a
 * real server id. sync gets a client for the root parent, builds the request from the local name
 * and parent, sends it and stores the merged result. Box failures are mapped to SyncOperation
 * error types, and revertOperation removes the local row when the operation is abandoned.
 */
package com.zalrenex.maas360.android.control.docstore.boxnet.connections;

import android.content.Context;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidFolder;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.boxnet.dao.BoxCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.boxnet.dao.BoxDirDao;
import com.zalrenex.maas360.android.control.docstore.boxnet.services.BoxOperationUtils;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.BoxDBHelper;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.SyncOperation.ERROR_TYPES;
import com.zalrenex.maas360.android.sync.model.payload.CreateFolderOperationPayload;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.IOException;

public class BoxCreateFolderConnection implements ISyncConnection {

    private static final String loggerName = BoxCreateFolderConnection.class.getSimpleName();

    private SyncOperation syncOperation;

    private CreateFolderOperationPayload payload;

    private Context context;

    private BoxDBHelper boxDBHelper;

    private String folderId;

    /**
     * The payload is cast to CreateFolderOperationPayload, so the sync operation must carry that
     * payload type or construction fails with a ClassCastException.
     */
    public BoxCreateFolderConnection(SyncOperation syncOperation) {
        this.syncOperation = syncOperation;
        context = MaaS360DocsApplication.getApplication();
        boxDBHelper = new BoxDBHelper(context);
        payload = (CreateFolderOperationPayload) syncOperation.getOperationPayload();
        folderId = syncOperation.getFileId();
    }

    @Override
    public void disconnect() throws IOException {

    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {
        String folderDBId = syncOperation.getFileId();
        ERROR_TYPES error = SyncOperation.ERROR_TYPES.NONE;
        // The folder name and local parent id used in the request come from this local row, which
        // was written before the server call.
        BoxDirDao existingDirInfo = (BoxDirDao) boxDBHelper.getDirByLocalId(Long.valueOf(folderDBId));
        BoxAndroidClient client = BoxCredentialsDao.getClient(payload.getRootParentId(), context);
        // With no client, the method returns AUTHENTICATION before any network request is made,
        // and the local row is left as it was.
        if (client == null) {
            Maas360Logger.e(loggerName, "Box client unavailable during Create Folder.");
            return SyncOperation.ERROR_TYPES.AUTHENTICATION;
        }
        Maas360Logger.i(loggerName, "Beginning operation to create Folder " + existingDirInfo.getName());
        try {
            // The parent's local id is turned into its server id. isSyncOperationValid has already
            // required that this id is not temporary.
            BoxFolderRequestObject bfo = BoxFolderRequestObject
                    .createFolderRequestObject(existingDirInfo.getName(), boxDBHelper.getServerIdFromLocalId(Long.valueOf(existingDirInfo.getParentId()), DOCUMENT_TYPE.DIR));
            bfo.getRequestExtras().addQueryParam("nav", "0");
            bfo.getRequestExtras().addQueryParam("sdk_source", "base_chooser");

            // Add fields
            bfo.getRequestExtras().addField("name");
            // These field names are added to the request, and newFolderInfo is built from the
            // folder returned in the response.
            bfo.getRequestExtras().addField("type");
            bfo.getRequestExtras().addField("modified_at");
            bfo.getRequestExtras().addField("created_at");
            bfo.getRequestExtras().addField("size");
            bfo.getRequestExtras().addField("created_by");
            bfo.getRequestExtras().addField("permissions");

            BoxAndroidFolder createdshareFolder = (BoxAndroidFolder) client.getFoldersManager().createFolder(bfo);
            // The new record keeps the local parent id and root. The stored row is what
            // getDirToUpdate returns from the server record and the existing row.
            BoxDirDao newFolderInfo = new BoxDirDao(createdshareFolder, payload.getRootParentId(), existingDirInfo.getParentId());
            existingDirInfo = BoxOperationUtils.getDirToUpdate(newFolderInfo, existingDirInfo);
            boxDBHelper.updateDbItem(DOCUMENT_TYPE.DIR, existingDirInfo);
            Maas360Logger.i(loggerName, "Creation of folder " + existingDirInfo.getName() + " was successful");
        } catch (BoxRestException exception) {
            // A REST-level failure is reported as NETWORK, and the local row keeps its state from
            // before the call.
            Maas360Logger.e(loggerName, "Exception during create folder", exception);
            error = ERROR_TYPES.NETWORK;
        } catch (BoxServerException exception) {
            Maas360Logger.e(loggerName, "Exception during create folder", exception);
            // For a 403, a cause text that contains "permission" in any letter case gives
            // PERMISSION; any other 403 gives OUT_OF_SPACE.
            if (exception.getStatusCode() == 403) {
                String msg = exception.getCause().toString();
                if (msg.toLowerCase().contains("permission")) {
                    error = ERROR_TYPES.PERMISSION;
                } else if (exception.getStatusCode() == 401) {
                    error = ERROR_TYPES.AUTHENTICATION;
                } else {
                    error = ERROR_TYPES.OUT_OF_SPACE;
                }
            } else if (exception.getStatusCode() == 409) {
                // 409 maps to a duplicate or invalid name, 404 to NOT_FOUND, and every other
                // status code to SERVER_SIDE.
                error = ERROR_TYPES.DUPLICATE_OR_INVALID_NAME;
            } else if (exception.getStatusCode() == 404) {
                error = ERROR_TYPES.NOT_FOUND;
            } else {
                error = ERROR_TYPES.SERVER_SIDE;
            }
        }  catch (AuthFatalFailureException exception) {
            Maas360Logger.e(loggerName, "Exception during create folder", exception);
            error = ERROR_TYPES.AUTHENTICATION;
        }
        // NONE is returned only when the create call and the database update both finished.
        // Unchecked exceptions are not caught and reach the caller.
        return error;
    }

    @Override
    public boolean isSyncOperationValid() {
        // Check if the parent id is valid

        boolean toExecute = true;
        // The check reads the row again by the local id that the constructor captured. A parent
        // that is still temporary, meaning it is not yet created on the server, blocks the
        // operation.
        BoxDirDao currentFolderInfo = (BoxDirDao) boxDBHelper.getDirByLocalId(Long.valueOf(folderId));
        String parentDBId = boxDBHelper.getServerIdFromLocalId(Long.valueOf(currentFolderInfo.getParentId()), DOCUMENT_TYPE.DIR);
        if (DocStoreCommonUtils.isTemporaryId(parentDBId)) {
            toExecute = false;
        }
        return toExecute;
    }

    @Override
    public boolean revertOperation() {
        // Delete the Folder for which create folder failed
        try {
            // The folder row is removed by its local id whatever the reason for the revert. Any
            // exception gives false instead of reaching the caller.
            boxDBHelper.deleteBoxFolder(folderId);
            return true;
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception reverting create folder operation", e);
            return false;
        }
    }

}
