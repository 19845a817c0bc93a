/*
 * Carries a message, an optional cause and an error code up to CmisBaseException; only the first
 * constructor takes a caller's code, and the other two pass BigInteger.ZERO.
 */
package unnamed;

import java.math.BigInteger;

public class CodedException extends CmisBaseException {
	private static final long serialVersionUID = 1L;

   public CodedException(String message, String errCode, Throwable cause) {
      super(message, errCode, cause);
   }
   
   public CodedException(String message, Throwable cause) {
      super(message, BigInteger.ZERO, cause);
   }
   
   public CodedException(String message) {
      super(message, BigInteger.ZERO);
   }
}
