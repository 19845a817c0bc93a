/*
 * Builds the address that lists a user's IBM_MEG document sources, as a JSON root-shares model
 * tagged MEGIBM. The billing and user ids are read from inherited getters each time the address is
 * built, so it reflects whatever they hold at that moment.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs.ibmconn;

import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShares;

import unnamed.ModelBase;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;

public class MEGIBMConnRootShares extends DocsRootShares{

    private static final String REQUEST_TYPE = "MEGIBM";

    public MEGIBMConnRootShares() {
        super();
        setTransmissionChannel(ModelBase.TransmissionChannel.JSON);
    }

    @Override
    public String getEndPointWithQuery(String webServiceDomain,
            WebserviceQuery queryParams) {
        StringBuffer requestRef = new StringBuffer();
        requestRef.append(webServiceDomain).append("/")
                .append("doc-apis/docs/1.0/customers").append("/")
                .append(getBillingId()).append("/users/")
                .append(getUserId()).append("/sources?sourceTypes=IBM_MEG");
        if (null != queryParams) {
            // The ampersand continues the query opened by sourceTypes; null params add nothing.
            requestRef.append("&");
            requestRef.append(queryParams.buildQueryString());
        }
        return requestRef.toString();
    }

    @Override
    public String getRequestType() {
        return REQUEST_TYPE;
    }
}
