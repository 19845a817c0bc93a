package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * A specialization of {@link BasePendingResult} that forwards the supplied {@link Status} object as
 * the result.
 */
public class StatusPendingResult extends BasePendingResult {
    public StatusPendingResult(GoogleApiClient apiClient) {
        super(apiClient);
    }

    /**
     * Returns the given status itself as the result.
     */
    @Override
    public final Status createFailedResult(Status status) {
        return status;
    }
}
