package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * A pending result made for one given (failed) result: PendingResults sets it at once, and a
 * failure reported later (cancel, timeout) gives that same result.
 */
public final class ImmediateResult<R extends Result> extends BasePendingResult<R> {
    public final R result;

    public ImmediateResult(GoogleApiClient googleApiClient, R result) {
        super(googleApiClient);
        this.result = result;
    }

    @Override
    public final R createFailedResult(Status status) {
        return result;
    }
}
