/*
 * An InterruptedIOException that only adds a constructor taking a message.
 */
package unnamed;

import java.io.InterruptedIOException;

public class IoInterruptedException extends InterruptedIOException {
    
    private static final long serialVersionUID = -4816682903149535989L;

    public IoInterruptedException(String message) {
        super(message);
    }
}
