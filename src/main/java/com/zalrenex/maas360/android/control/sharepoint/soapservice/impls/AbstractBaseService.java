/*
 * Holds the endpoint, credentials and SOAP version that the service implementations share.
 * Subclasses supply the path suffix that setSite appends, and they read the protected fields when
 * they build calls.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.impls;

import com.zalrenex.maas360.android.control.sharepoint.soapservice.BaseSoapService;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;

public abstract class AbstractBaseService implements BaseSoapService {
	
	protected String site;
	protected SPCredentials creds;
	protected int soapVersion;
	
	public abstract String getUrlSuffix();

	/**
	 * The suffix is appended on every call, so an address that already ends with it gets it twice.
	 * getSite returns the combined value.
	 */
	@Override
	public void setSite(String site) {
		// Appending Suffix To Give Service EndPoint URL.
		this.site = site + getUrlSuffix();
	}
	
	@Override
	public String getSite() {
		return site;
	}

	@Override
	public void setSoapVersion(int version) {
		soapVersion = version;
	}
	
	@Override
	public void setUserCredentials(SPCredentials creds) {
		this.creds = creds;
	}
	
	
}
