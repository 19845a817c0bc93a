package unnamed;

import com.zalrenex.maas360.android.control.docstore.usersync.connection.UserSyncCreateFolderConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

/**
 * Creates on the server a user sync folder that so far exists only locally: the user sync
 * create-folder connection, as the sync connection factory hands it out.
 */
public class CreateUserFolderOperation extends UserSyncCreateFolderConnection implements SyncOperationHandler {

    public CreateUserFolderOperation(SyncOperation syncOperation) {
        super(syncOperation);
    }
}
