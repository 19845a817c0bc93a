/*
 * Checked exception for this library carrying only a detail message.
 */
package com.galrilio.roverlink.roverlink;

public class RLException extends Exception {

	private static final long serialVersionUID = 1L;
	
	@SuppressWarnings("unused")
	private int errorCode = 0;
	
	public RLException(String detailMessage) {
		super(detailMessage);
	}

}
