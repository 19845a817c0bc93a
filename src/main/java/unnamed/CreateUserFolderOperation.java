package unnamed;

import com.zalrenex.maas360.android.control.docstore.usersync.connection.UserSyncCreateFolderConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.payload.CreateFolderOperationPayload;

/**
 * Creates on the server a user sync folder that so far exists only locally: the user sync
 * create-folder connection, as the sync connection factory hands it out.
 */
public class CreateUserFolderOperation extends UserSyncCreateFolderConnection implements SyncOperationHandler {

    public CreateUserFolderOperation(SyncOperation syncOperation) {
        super(asConnectionReadsIt(syncOperation));
    }

    /**
     * The operation's payload is an Account (as DocsUserSyncHandler queues it and PayloadFactory
     * reads it back); the connection reads the same three strings as a CreateFolderOperationPayload.
     */
    private static SyncOperation asConnectionReadsIt(SyncOperation op) {
        if (op.payload instanceof Account) {
            Account folder = (Account) op.payload;
            op.payload = new SyncOperation.OperationPayloadHolder(new CreateFolderOperationPayload(
                    folder.getFolderName(), folder.getParentId(), folder.getRootShareId()));
        }
        return op;
    }
}
