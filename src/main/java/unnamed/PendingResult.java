package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.concurrent.TimeUnit;

/**
 * Results come either through a listener or by blocking in await with a timeout.
 */
public abstract class PendingResult<R extends StatusHolder> {

    public abstract void addListener(ResultCallback callback);

    @ResultIgnorabilityUnspecified
    public abstract R await(long timeout, TimeUnit unit);

    /**
     * This listener receives only the Status, not the result itself.
     */
    public interface ResultCallback {

        /**
         * Called with the {@link Status} of the operation.
         *
         * @param status {@link Status} of the operation.
         */
        void onStatus(Status status);
    }
}
