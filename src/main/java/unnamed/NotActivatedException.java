package unnamed;

/**
 * Thrown when something asks the SDK for data that exists only once the app is activated.
 */
public class NotActivatedException extends RuntimeException {
    public NotActivatedException() {
        super("SDK not activated");
    }

    public NotActivatedException(String message) {
        super(message);
    }
}
