package unnamed;

import com.zalrenex.maas360.android.sync.connection.ISyncConnection;

/**
 * A connection that carries one queued sync operation to its source: sync(), revert on failure,
 * validity check and disconnect, as ISyncConnection declares them.
 */
public interface SyncOperationHandler extends ISyncConnection {
}
