/*
 * Exception built either from a message, reason and cause, or from a message alone with
 * BigInteger.ZERO passed as the second superclass argument.
 */
package unnamed;

import java.math.BigInteger;

public class ServiceException3 extends CmisBaseException {

    private static final long serialVersionUID = 1L;

    public ServiceException3(String message, String reason, Throwable exception) {
        super(message, reason, exception);
    }

    public ServiceException3(String message) {
        super(message, BigInteger.ZERO);
    }

}
