package unnamed;

import com.zalrenex.maas360.android.sync.policy.ISyncManagerPolicy;

/**
 * When sync operations may run and how often they are retried, as the sync manager holds it.
 */
public interface SyncPolicy extends ISyncManagerPolicy {
}
