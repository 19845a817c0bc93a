package unnamed;

import java.math.BigInteger;

public class NumericException extends CmisBaseException {

    /**
     * Serializable UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor for NumericException.
     * 
     * @param message exception message
     * @param companyId second value passed to the parent exception
     * @param cause Throwable that caused this exception
     */
	public NumericException(String message, String companyId,
			Throwable cause) {
		super(message, companyId, cause);
	}

    /**
     * Constructor for NumericException.
     * 
     * @param message exception message
     * @param cause Throwable that caused this exception
     */
	public NumericException(String message, Throwable cause) {
		// Passes BigInteger.ZERO where the three-argument form passes companyId. This selects the
		// parent's BigInteger overload rather than its String one.
		super(message, BigInteger.ZERO, cause);
	}

    /**
     * Constructor for NumericException.
     * 
     * @param message exception message
     */
	public NumericException(String message) {
		// Same BigInteger.ZERO placeholder, with no cause.
		super(message, BigInteger.ZERO);
	}

}
