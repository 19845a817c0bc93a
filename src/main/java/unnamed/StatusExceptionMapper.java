package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Turns a Status into an Exception for callers that throw or rethrow.
 */
public interface StatusExceptionMapper {
  /**
   * Converts a {@link Status} to an {@link Exception}.
   */
  Exception toException(Status status);
}
