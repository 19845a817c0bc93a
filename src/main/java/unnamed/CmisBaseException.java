/*
 * Unchecked base exception that carries either a numeric status code or a text error reason
 * alongside the message and optional cause.
 */
package unnamed;

import java.math.BigInteger;

public abstract class CmisBaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays ZERO when the reason-based constructor is used; the code-based constructors overwrite
	 * it, even with null.
	 */
	public BigInteger statusCode = BigInteger.ZERO;
	/**
	 * Left null by both status-code constructors.
	 */
	public String errorReason;
	
	public CmisBaseException(String message, BigInteger statusCode) {
		super(message);
		this.statusCode = statusCode;
	}
	
	 public CmisBaseException(String message, BigInteger statusCode, Throwable cause) {
	        super(message, cause);
	        this.statusCode = statusCode;
	    }

	    public CmisBaseException(String message, String errorReason, Throwable cause) {
	        super(message, cause);
	        this.errorReason = errorReason;
	    }
}
