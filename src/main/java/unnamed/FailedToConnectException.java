package unnamed;

/**
 * Thrown when the management agent that holds the policies can't be reached.
 */
public class FailedToConnectException extends RuntimeException {

    public FailedToConnectException(String message) {
        super(message);
    }

    public FailedToConnectException(String message, Throwable cause) {
        super(message, cause);
    }
}
