/*
 * Builds the address that lists a user's OneDrive document sources, as a root-shares model sent
 * over JSON and tagged ODRSHR. Each call fills a fresh buffer, so the same object yields a new
 * string every time and picks up the current billing and user ids.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs.onedrive;

import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShares;

import unnamed.ModelBase;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;

public class OneDriveRootShares extends DocsRootShares {

    private static final String REQUEST_TYPE = "ODRSHR";

    public OneDriveRootShares() {
        super();

        setTransmissionChannel(ModelBase.TransmissionChannel.JSON);
    }

    @Override
    public String getEndPointWithQuery(String webServiceDomain, WebserviceQuery queryParams) {
        StringBuffer requestRef = new StringBuffer();
        requestRef.append(webServiceDomain).append("/").append("doc-apis/docs/1.0/customers")
                .append("/").append(getBillingId()).append("/users/").append(getUserId())
                .append("/sources?sourceTypes=OneDrive");
        if (queryParams != null) {
            // Ampersand, since sourceTypes=OneDrive already opened the query string.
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
