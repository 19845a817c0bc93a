/*
 * A checked HTTP protocol exception offering message-only and message-with-cause constructors,
 * both passed straight to ProtocolException.
 */
package unnamed;

import org.apache.http.ProtocolException;

public class WrappedException extends ProtocolException 
{
    private static final long serialVersionUID = 82685265288806048L;

    public WrappedException(String message) 
    {
        super(message);
    }

    public WrappedException(String message, Throwable cause) 
    {
        super(message, cause);
    }
}
