/*
 * Exception that passes a message, an error code and a cause to CmisBaseException.
 */
package unnamed;

public class DetailedException extends CmisBaseException {

    private static final long serialVersionUID = 1L;

    public DetailedException(String message, String code, Throwable cause) {
        super(message, code, cause);
    }
}
