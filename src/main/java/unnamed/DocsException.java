/*
 * Checked exception carrying only a message, so catching Apache HttpCore's ProtocolException also
 * catches it.
 */
package unnamed;

import org.apache.http.ProtocolException;

public class DocsException extends ProtocolException {
    private static final long serialVersionUID = 4418824536372559326L;

    public DocsException(final String msg) {
        super(msg);
    }

}
