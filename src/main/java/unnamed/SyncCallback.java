package unnamed;

import com.zalrenex.maas360.android.sync.ISyncListener;

/**
 * Hears the state of one queued sync operation. SyncManager.registerListener calls it at once with
 * the operation's stored state; the sync service calls it again as the operation moves on. The
 * events are those of ISyncListener.
 */
public interface SyncCallback extends ISyncListener {
}
