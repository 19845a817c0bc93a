package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * A specialization of {@link BasePendingResult} that forwards the supplied {@link Status} object as
 * the result.
 */
public class StatusPendingResult extends BasePendingResult {
    public StatusPendingResult(ApiClient apiClient) {
        super(apiClient);
    }

    /**
     * Returns the given status itself as the result; Status must be assignable to StatusHolder.
     */
    @Override
    public final StatusHolder c(Status status) {
        return status;
    }
}
