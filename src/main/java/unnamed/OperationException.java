/*
 * Checked exception that carries only a detail message.
 */
package unnamed;

public class OperationException extends Exception {
    private static final long serialVersionUID = 4417696455000643370L;

    public OperationException(String message) {
        super(message);
    }
}
