package unnamed;

import com.zalrenex.maas360.android.control.docstore.usersync.services.UserSyncOperationUtils;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;

/**
 * Maps a failed user sync web service answer to the sync error type, by its HTTP status and then by
 * the error codes in its body, as the user sync operation utilities do.
 */
public final class SyncErrorMapper {

    private SyncErrorMapper() {
    }

    public static SyncOperation.ERROR_TYPES parseError(AbstractWebserviceResource resource, long syncId, String tag) {
        return UserSyncOperationUtils.getUserSyncErrorFromResource(resource, syncId, tag);
    }
}
