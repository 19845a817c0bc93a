/*
 * Collects a root URL, user agent and billing id, then build() hands them to a new version 10 web
 * service; any field left unset reaches it as null.
 */
package com.zalrenex.maas360.android.webservices.v10;

import com.zalrenex.maas360.android.webservices.MaaS360WebService;

public class MaaS360V10WebServiceBuilder {

    private String rootUrl = null;
    private String userAgent;
    private String billingId;
    

    /**
     * Returns the builder so calls can be chained; the other two setters return nothing.
     */
    public MaaS360V10WebServiceBuilder setRootUrl(String aRootUrl) {
        rootUrl = aRootUrl;
        return this;
    }

    public MaaS360WebService build() {
        return new MaaS360V10WebService(
                rootUrl, userAgent, billingId);
    }
    
    public String getUserAgent() {
        return userAgent;
    }
    
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
    
    public void setBillingId(String billingId) {
        this.billingId = billingId;
    }

}
