/*
 * An IOException subtype built from either a message or a wrapped cause.
 */
package unnamed;

import java.io.IOException;

public class DocsIOException extends IOException {
    private static final long serialVersionUID = -5596590843227115865L;

    public DocsIOException(final String message) {
        super(message);
    }

    /**
     * The message stays null here. Only the cause is set.
     */
    public DocsIOException(final Throwable cause) {
        this.initCause(cause);
    }

}
