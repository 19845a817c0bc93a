package unnamed;

import java.math.BigInteger;

public abstract class ServiceException6 extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	public BigInteger statusCode = BigInteger.ZERO;
	public String errorReason;
	
	public ServiceException6(String message, BigInteger statusCode) {
		super(message);
		this.statusCode = statusCode;
	}
	
	 public ServiceException6(String message, BigInteger statusCode, Throwable cause) {
	        super(message, cause);
	        this.statusCode = statusCode;
	    }

	    public ServiceException6(String message, String errorReason, Throwable cause) {
	        super(message, cause);
	        this.errorReason = errorReason;
	    }
}
