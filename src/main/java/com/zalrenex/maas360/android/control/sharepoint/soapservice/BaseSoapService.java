package com.zalrenex.maas360.android.control.sharepoint.soapservice;

/**
 * Interface to encapsulate the common functionality for all the Soap Services
 */
public interface BaseSoapService {

    /**
     * Sets the context of a site on which the requests are made
     * 
     * @param site
     *            name of the site
     */
    public void setSite(String site);

    /**
     * @return current set site name
     */
    public String getSite();

    /**
     * @param version
     *            of Soap on which the service is invoked
     */
    public void setSoapVersion(int version);

    /**
     * Set user credentials to be used for network communication with the server
     * 
     * @param credentials
     */
    public void setUserCredentials(SPCredentials credentials);
}
