/*
 * Subclass of the Apache HTTP AuthenticationException that carries a message and an optional
 * cause.
 */
package unnamed;

import org.apache.http.auth.AuthenticationException;

/**
 * Adds only message and message-with-cause constructors to AuthenticationException.
 */
public class EncodingException
        extends AuthenticationException {

    /**
     * A fixed serialization id keeps serialized instances readable across builds.
     */
    private static final long serialVersionUID = -4834003835215460648L;

    public EncodingException(String msg) {
        super(msg);
    }

    public EncodingException(String msg, Throwable ex) {
        super(msg, ex);
    }

}
