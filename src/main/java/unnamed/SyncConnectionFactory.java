/*
 * Picks the sync connection for a queued sync operation. It first defers to the parent factory,
 * then chooses by the operation's provider source and operation type. Each provider branch maps
 * some operation types to its own handler class, and some handlers also receive the worker
 * callback. The CMIS, IBM and SharePoint branches first translate the provider into a docs source.
 * Anything unmatched ends in a warning and a null result, which callers must handle.
 */
package unnamed;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.sharepoint.connections.O365AzureSPCreateFileConnection;
import com.zalrenex.maas360.android.control.docstore.sharepoint.connections.O365AzureSPCreateFolderConnection;
import com.zalrenex.maas360.android.control.docstore.sharepoint.connections.O365AzureSPDeleteConnection;
import com.zalrenex.maas360.android.control.docstore.sharepoint.connections.O365AzureSPUpdateConnection;
import com.zalrenex.maas360.android.control.docstore.sharepoint.connections.SPCreateFileConnection;
import com.zalrenex.maas360.android.control.docstore.sharepoint.connections.SPCreateFolderConnection;
import com.zalrenex.maas360.android.control.docstore.sharepoint.connections.SPDeleteConnection;
import com.zalrenex.maas360.android.control.docstore.sharepoint.connections.SPUpdateConnection;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.service.SyncWorkerCallback;

/**
 * Class for Sync Operation Factory.
 *
 */
public class SyncConnectionFactory extends com.zalrenex.maas360.android.sync.connection.SyncConnectionFactory {

    public static final String TAG = "Xm";

    @Override
    public ISyncConnection getConnection(SyncOperation op, SyncWorkerCallback support) {
        // The parent factory wins whenever it returns a connection, so a combination it handles
        // never reaches the branches below.
        ISyncConnection result = super.getConnection(op, support);
        if(result != null) {
            return result;
        }

        // The branches compare ProviderType constants and are mutually exclusive, so at most one
        // runs per call.
        if (op.getSource() == ProviderType.MAAS360_USER_SYNC) {
            if (op.getOperationType() == OperationType.CREATE_FILE) {
                // File creation takes the worker callback along with the operation, as does the
                // content update further down.
                return new CreateFileOperation(op, support);
            } else if (op.getOperationType() == OperationType.CREATE_FOLDER) {
                return new CreateUserFolderOperation(op);
            }else if(op.getOperationType() == OperationType.MOVE){
                return  new MoveFileSyncOperation(op);
            }else if(op.getOperationType() == OperationType.UPDATE_FOLDER){
                return  new UpdateFolderSyncOperation(op);
            }else if(op.getOperationType() == OperationType.UPDATE_FILE){
                return  new UserSyncFileUpdater(op);
            }else if(op.getOperationType() == OperationType.DELETE){
                return  new DeleteDocOperation(op);
            }else if (op.getOperationType() == OperationType.UPDATE_FILE_CONTENT) {
                // UPDATE_FILE_CONTENT is mapped only for this source; other providers send it to
                // the null result.
                return new FileSyncOperation(op, support);
            } else {
                // After this warning the method still reaches the final "Unknown Connection Type"
                // warning, so an unsupported type logs twice and returns null.
                Logger3.warn(TAG, "Unknown Operation Type for " + op);
            }
        } else if (op.getSource() == ProviderType.BOX) {
            if (op.getOperationType() == OperationType.CREATE_FILE) {
                return new UploadFileOperation(op, support);
            } else if (op.getOperationType() == OperationType.CREATE_FOLDER) {
                return new CreateFolderOperation(op);
            } else if(op.getOperationType() == OperationType.MOVE || op.getOperationType() == OperationType.UPDATE_FOLDER
                        || op.getOperationType() == OperationType.UPDATE_FILE || op.getOperationType() == OperationType.UPDATE) {
                // Moves and all three kinds of update go to one handler for this provider.
                return new BoxUpdateOperation(op);
            } else if (op.getOperationType() == OperationType.DELETE) {
                return new SyncDeleteOperation(op);
            }else {
                Logger3.warn(TAG, "Unknown Operation Type for " + op);
            }
        } else if (op.getSource() == ProviderType.GOOGLE_DRIVE) {
            if (op.getOperationType() == OperationType.DELETE) {
                return new GoogleDriveDeleteOperation(op);
            } else if (op.getOperationType() == OperationType.CREATE_FOLDER) {
                return new CreateFolderSyncOperation(op);
            } else if (op.getOperationType() == OperationType.MOVE) {
                // MOVE and UPDATE share one handler here; UPDATE_FILE and UPDATE_FOLDER are not
                // mapped for this provider and end in the null result.
                return new FileUpdateOperation(op);
            } else if (op.getOperationType() == OperationType.UPDATE) {
                return new FileUpdateOperation(op);
            } else if(op.getOperationType() == OperationType.CREATE_FILE) {
                return new GoogleDriveCreateFileOperation(op, support);
            } else {
                Logger3.warn(TAG, "Unknown Operation Type for " + op);
            }
        } else if(op.getSource() == ProviderType.CMIS
                || op.getSource() == ProviderType.MEG_CMIS) {
            // Both CMIS provider values share these handlers and differ only in the docs source
            // mapped here and passed to each one.
            DocsConstants.DocsSource source = DocsUtils.getSourceForSync(op.getSource());
            if (op.getOperationType() == OperationType.DELETE) {
                return new DeleteConnectionSyncOperation(op, source);
            } else if (op.getOperationType() == OperationType.CREATE_FOLDER) {
                return new FolderCreateOperation(op, source);
            } else if (op.getOperationType() == OperationType.MOVE) {
                return new CmisMoveOperation(op, source);
            } else if (op.getOperationType() == OperationType.UPDATE_FILE) {
                // Only UPDATE_FILE is mapped for CMIS; a plain UPDATE or UPDATE_FOLDER ends in the
                // null result.
                return new UpdateConnectionOperation(op, source);
            } else if(op.getOperationType() == OperationType.CREATE_FILE) {
                return new CmisCreateFileOperation(op, support, source);
            } else {
                Logger3.warn(TAG, "Unknown Operation Type for " + op);
            }
        } else if (op.getSource() == ProviderType.IBM_CONN
                || op.getSource() == ProviderType.MEG_IBM_CONN) {
            // Same source mapping as the CMIS branch. This family also supports adding items to
            // and removing items from folders.
            DocsConstants.DocsSource source = DocsUtils.getSourceForSync(op.getSource());
            if (op.getOperationType() == OperationType.DELETE) {
                return new DeleteConnectionOperation(op, source);
            } else if (op.getOperationType() == OperationType.CREATE_FOLDER) {
                return new CreateFolderCmisSyncOperation(op, source);
            } else if (op.getOperationType() == OperationType.MOVE) {
                return new MoveSyncOperation(op, source);
            } else if (op.getOperationType() == OperationType.UPDATE_FILE) {
                return new UpdateFileOperation(op, source);
            } else if(op.getOperationType() == OperationType.CREATE_FILE) {
                return new IbmCreateFileOperation(op, support, source);
            } else if (op.getOperationType() == OperationType.ADD_TO_FOLDER){
                return new AddToFolderSyncOperation(op, source);
            } else if(op.getOperationType() == OperationType.REMOVE_FROM_FOLDER){
                return new RemoveFromFolderOperation(op, source);
            }else {
                Logger3.warn(TAG, "Unknown Operation Type for " + op);
            }
        } else if(ProviderType.SHAREPOINT == op.getSource()
            || ProviderType.O365_SHAREPOINT == op.getSource()
            || ProviderType.MEG_INTERNAL_SHAREPOINT == op.getSource()){

            // The three SharePoint variants share handlers and differ only by the source mapped
            // here.
            DocsConstants.DocsSource source = DocsUtils.getSourceForSync(op.getSource());
            if(OperationType.CREATE_FOLDER == op.getOperationType()){
                return new SPCreateFolderConnection(source,op);
            }else if(OperationType.CREATE_FILE == op.getOperationType()){
                return new SPCreateFileConnection(op, support, source);
            }else if(OperationType.DELETE == op.getOperationType()){
                return new SPDeleteConnection(op, source);
            }else if(OperationType.MOVE == op.getOperationType() ||
                    OperationType.UPDATE == op.getOperationType()){
                // This branch has no else, so any other type skips the per-type warning and goes
                // straight to the final warning and null.
                return new SPUpdateConnection(op, source);
            }
        }else if(ProviderType.O365_AZURE_SHAREPOINT == op.getSource()){
            // This variant is not mapped through getSourceForSync. Its handlers take the operation
            // alone, plus the callback for file creation.
            if(OperationType.CREATE_FOLDER == op.getOperationType()){
                return new O365AzureSPCreateFolderConnection(op);
            }else if(OperationType.CREATE_FILE == op.getOperationType()){
                return new O365AzureSPCreateFileConnection(op, support);
            }else if(OperationType.DELETE == op.getOperationType()){
                return new O365AzureSPDeleteConnection(op);
            }else if(OperationType.MOVE == op.getOperationType() ||
                    OperationType.UPDATE == op.getOperationType()){
                return new O365AzureSPUpdateConnection(op);
            }

        } else if(ProviderType.MEG_WFS == op.getSource()) {
            if(OperationType.CREATE_FOLDER == op.getOperationType()) {
                return new MegWfsCreateFolderOperation(op);
            } else if(OperationType.CREATE_FILE == op.getOperationType()){
                return new MegWfsCreateFileOperation(op, support);
            } else if(OperationType.DELETE == op.getOperationType()){
                // DELETE for this source is handled by DocItemRevertOperation.
                return new DocItemRevertOperation(op);
            } else if(OperationType.MOVE == op.getOperationType() ||
                    OperationType.UPDATE == op.getOperationType()){
                return new MegWfsUpdateOperation(op);
            }
        } else if (ProviderType.ONE_DRIVE == op.getSource()) {
            // As in the SharePoint branches, unmatched types here produce only the final warning.
            if (op.getOperationType() == OperationType.CREATE_FILE) {
                return new CreateFileSyncOperation(op, support);
            } else if (op.getOperationType() == OperationType.CREATE_FOLDER) {
                return new OneDriveCreateFolderOperation(op);
            } else if (op.getOperationType() == OperationType.UPDATE) {
                return new OneDriveUpdateOperation(op);
            } else if (op.getOperationType() == OperationType.MOVE) {
                return new OneDriveUpdateOperation(op);
            } else if (op.getOperationType() == OperationType.DELETE) {
                return new OneDriveDeleteOperation(op);
            }
        }

        // Reached for an unknown source, for a type that a branch did not map, and after any
        // per-type warning above.
        Logger3.warn(TAG, "Unknown Connection Type for " + op);
        return null;
    }
}
