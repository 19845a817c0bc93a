/*
 * Pairs one store with one pending result. When that result reports completion with any status,
 * success or failure alike, the listener removes it from the collection the store exposes through
 * getPendingResults.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * Removes a pending result from its {@link PendingResultStore} once a status
 * is delivered for it.
 */
public final class PendingResultRemover implements com.google.android.gms.common.api.PendingResult.StatusListener {
    public final PendingResultStore mPendingResultStore;
    public final BasePendingResult<?> mPendingResult;

    public PendingResultRemover(PendingResultStore pendingResultStore,
                         BasePendingResult<?> pendingResult) {
        this.mPendingResultStore = pendingResultStore;
        this.mPendingResult = pendingResult;
    }

    @Override
    public final void onComplete(Status status) {
        // Removal is by the result reference held since construction; the status itself is not
        // inspected.
        PendingResultStore
                .getPendingResults(this.mPendingResultStore).remove(this.mPendingResult);
    }
}
