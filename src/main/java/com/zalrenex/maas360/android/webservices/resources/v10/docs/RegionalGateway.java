/*
 * Holds a country code and a megClusterGUID value, both read and written through plain accessors
 * with no checks or defaults.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

public class RegionalGateway {

	private String countryCode;
	private String megClusterGUID;

	public String getCountryCode() {
		return countryCode;
	}

	public String getMegClusterGUID() {
		return megClusterGUID;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setMegClusterGUID(String megClusterGUID) {
		this.megClusterGUID = megClusterGUID;
	}

}
