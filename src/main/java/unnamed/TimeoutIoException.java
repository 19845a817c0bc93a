/*
 * An InterruptedIOException subtype built from a message alone.
 */
package unnamed;

import java.io.InterruptedIOException;

public class TimeoutIoException extends InterruptedIOException {

    private static final long serialVersionUID = -4816682903149535989L;

    public TimeoutIoException(final String message) {
        super(message);
    }
}
