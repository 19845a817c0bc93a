/*
 * Unchecked exception that carries only a message string.
 */
package unnamed;

public class MessageException2 extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public MessageException2(final String message) {
        super(message);
    }
}
