package unnamed;

/**
 * Reported to a waiting caller when the user cancels an interactive operation.
 */
public class OperationCancelledException extends Exception {
    public OperationCancelledException(String message) {
        super(message);
    }
}
