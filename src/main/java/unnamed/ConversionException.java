/*
 * A CmisBaseException subclass with two constructors: one passes a fault code, description and
 * cause through, and one pairs a lone description with BigInteger.ZERO.
 */
package unnamed;

import java.math.BigInteger;

public class ConversionException extends CmisBaseException {
    private static final long serialVersionUID = 1L;

    public ConversionException(final String faultCode, final String faultDescription,
                               final Throwable exception) {
        super(faultCode, faultDescription, exception);
    }

    public ConversionException(final String faultDescription) {
        super(faultDescription, BigInteger.ZERO);
    }

}
