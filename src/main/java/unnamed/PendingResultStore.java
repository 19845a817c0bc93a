package unnamed;

import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The pending results still waiting for their status. PendingResultRemover drops a result from it
 * once the result's status is delivered, possibly on another thread, so the set is synchronized.
 */
public final class PendingResultStore {
    public final Set<BasePendingResult<?>> pendingResults = Collections.synchronizedSet(new HashSet<>());

    public static Set<BasePendingResult<?>> getPendingResults(PendingResultStore store) {
        return store.pendingResults;
    }
}
