/*
 * An IOException carrying either a message or, through initCause, a wrapped cause with no message.
 */
package unnamed;

import java.io.IOException;

public class ClientIOException extends IOException {
    
    private static final long serialVersionUID = -5596590843227115865L;

    public ClientIOException(String message) {
        super(message);
    }
    
    public ClientIOException(Throwable cause) {
        initCause(cause);
    }

}
