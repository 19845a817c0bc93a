package com.zalrenex.maas360.android.webservices;

/**
 * Interface for authorization token. 
 *
 */
public interface AuthToken {

	/**
	 * Get the authorization token for the resource.
	 * @return The authorization token.
	 */
	public String getToken();

	/**
	 * Get the expiry time
	 * @return The expiry time
	 */
	public long getExpiryTime();
}
