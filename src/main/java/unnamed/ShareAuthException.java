/*
 * Apache HTTP ProtocolException subtype that carries only the message string given to its
 * constructor.
 */
package unnamed;

import org.apache.http.ProtocolException;

public class ShareAuthException extends ProtocolException {

    /**
     * Generated Serial
     */
    private static final long serialVersionUID = -6695462944287282185L;

    public ShareAuthException(String codeResId) {
        super(codeResId);
    }
}
