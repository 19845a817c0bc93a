package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.internal.Preconditions;

public final class PendingResults {

    /**
     * Creates an already completed pending result holding the given result.
     * The result must have a status code that is not SUCCESS.
     */
    @SuppressWarnings("unchecked")
    public static <R extends Result> PendingResult<R> immediateResult(R result,
    		GoogleApiClient googleApiClient) {
        // A result whose status is SUCCESS fails checkArgument and is never wrapped.
        Preconditions.checkNotNull(result, "Result must not be null");
        Preconditions.checkArgument(!result.getStatus().isSuccess(),
                "Status code must not be SUCCESS");
        BasePendingResult<R> pendingResult = new ImmediateResult<R>(googleApiClient,result);
        // The result is set before returning, so the caller gets an already completed pending
        // result.
        pendingResult.setResult(result);
        return pendingResult;
    }

    /**
     * Creates an already completed pending result holding the given status.
     */
    public static PendingResult<Status> immediateStatusResult(Status status,
            GoogleApiClient googleApiClient) {
        // Unlike immediateResult, any status is accepted here, including SUCCESS.
        Preconditions.checkNotNull(status, "Result must not be null");
        BasePendingResult<Status> pendingResult = new StatusPendingResult(googleApiClient);
        pendingResult.setResult(status);
        return pendingResult;
    }
}
