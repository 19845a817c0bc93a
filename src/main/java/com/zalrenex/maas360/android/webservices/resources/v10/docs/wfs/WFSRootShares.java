/*
 * Builds the address for the winshares search endpoint of the docs service, as a JSON root-shares
 * model tagged WINSHR. Unlike the sibling source listings, the path carries no fixed query, so any
 * extra parameters open the query string with a question mark; without them the address ends at
 * /search.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs.wfs;

import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShares;

import unnamed.ModelBase;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;

public class WFSRootShares extends DocsRootShares {

    private static final String REQUEST_TYPE = "WINSHR";

    public WFSRootShares() {
        super();

        setTransmissionChannel(ModelBase.TransmissionChannel.JSON);
    }

    @Override
    public String getEndPointWithQuery(String webServiceDomain, WebserviceQuery queryParams) {
        StringBuffer requestRef = new StringBuffer();
        requestRef.append(webServiceDomain).append("/").append("doc-apis/docs/1.0/customers")
                .append("/").append(getBillingId()).append("/users/").append(getUserId())
                .append("/winshares/search");
        if (queryParams != null) {
            // Question mark, as nothing before it has opened a query.
            requestRef.append("?");
            requestRef.append(queryParams.buildQueryString());
        }

        return requestRef.toString();
    }

    @Override
    public String getRequestType() {
        return REQUEST_TYPE;
    }
}
