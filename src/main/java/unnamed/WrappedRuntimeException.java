/*
 * Unchecked exception that only passes a message and cause to RuntimeException.
 */
package unnamed;

public final class WrappedRuntimeException extends RuntimeException {
    public WrappedRuntimeException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
