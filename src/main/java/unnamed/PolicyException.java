/*
 * An IOException subtype that carries only a message.
 */
package unnamed;

import java.io.IOException;

public final class PolicyException extends IOException {
    private static final long serialVersionUID = 1;

    public PolicyException(String message) {
        super(message);
    }
}
