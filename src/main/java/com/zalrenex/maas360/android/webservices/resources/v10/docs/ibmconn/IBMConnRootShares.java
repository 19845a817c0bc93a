/*
 * Builds the address that lists a user's IBMConn document sources alone, as a JSON root-shares
 * model tagged IBMSHR. Unlike the CMIS listing, which asks for OtherRes and IBMConn together, this
 * one sends a single sourceTypes value.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs.ibmconn;

import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShares;

import unnamed.ModelBase;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;

public class IBMConnRootShares extends DocsRootShares {

    private static final String REQUEST_TYPE = "IBMSHR";

    public IBMConnRootShares() {
        super();

        setTransmissionChannel(ModelBase.TransmissionChannel.JSON);
    }

    @Override
    public String getEndPointWithQuery(String webServiceDomain, WebserviceQuery queryParams) {
        StringBuffer requestRef = new StringBuffer();
        // With domain D, billing id 10 and user id u1 the result is
        // D/doc-apis/docs/1.0/customers/10/users/u1/sources?sourceTypes=IBMConn.
        requestRef.append(webServiceDomain).append("/").append("doc-apis/docs/1.0/customers")
                .append("/").append(getBillingId()).append("/users/").append(getUserId())
                .append("/sources?sourceTypes=IBMConn");
        if (queryParams != null) {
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
