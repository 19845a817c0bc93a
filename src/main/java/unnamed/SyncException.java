/*
 * Exception that passes its message, error reason and cause unchanged to CmisBaseException.
 */
package unnamed;

public class SyncException extends CmisBaseException
{
    private static final long serialVersionUID = 1L;
    
    public SyncException(final String message, final String errorReason, final Throwable cause) {
        super(message, errorReason, cause);
    }
}
