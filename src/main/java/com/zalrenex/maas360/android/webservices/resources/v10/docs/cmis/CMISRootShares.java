/*
 * Builds the address that lists a user's OtherRes and IBMConn document sources in a single
 * request, as a root-shares model sent over JSON. The path is customers/billing id/users/user
 * id/sources, and both types travel in one comma-separated sourceTypes value.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs.cmis;

import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShares;

import unnamed.ModelBase;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;

public class CMISRootShares extends DocsRootShares{

    private static final String REQUEST_TYPE = "CMISHR";

    public CMISRootShares() {
        super();
        setTransmissionChannel(ModelBase.TransmissionChannel.JSON);
    }

    @Override
    public String getEndPointWithQuery(String webServiceDomain, WebserviceQuery queryParams) {
        StringBuffer requestRef = new StringBuffer();
        requestRef.append(webServiceDomain).append("/")
                .append("doc-apis/docs/1.0/customers").append("/")
                .append(getBillingId()).append("/users/")
                .append(getUserId()).append("/sources?sourceTypes=OtherRes,IBMConn");
        if (null != queryParams) {
            // An ampersand because sourceTypes has opened the query; with null params the address
            // ends after IBMConn.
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
