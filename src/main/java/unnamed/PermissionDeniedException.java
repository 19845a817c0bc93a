package unnamed;

/**
 * Thrown when the agent refuses this app access to a gateway or a service it asked for.
 */
public class PermissionDeniedException extends RuntimeException {
    public PermissionDeniedException(String message) {
        super(message);
    }
}
