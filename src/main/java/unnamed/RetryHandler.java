/*
 * Decides whether a request that failed with an IOException should be retried.
 */
package unnamed;

import java.io.IOException;

public interface RetryHandler {
    boolean shouldRetry(IOException iOException, int i, RetryContext retryContext);
}
