/*
 * Service-level error built on CmisBaseException; the constructors without a code pass
 * BigInteger.ZERO, while the first passes a string error code through.
 */
package unnamed;

import java.math.BigInteger;

public class ServiceException extends CmisBaseException {

    private static final long serialVersionUID = 1L;

    public ServiceException(String message, String errorCode, Throwable previousException) {
        super(message, errorCode, previousException);
    }

    public ServiceException(String simpleErrorMessage, Throwable previousException) {
        super(simpleErrorMessage, BigInteger.ZERO, previousException);
    }

    public ServiceException(String errorMsg) {
        super(errorMsg, BigInteger.ZERO);
    }
}
