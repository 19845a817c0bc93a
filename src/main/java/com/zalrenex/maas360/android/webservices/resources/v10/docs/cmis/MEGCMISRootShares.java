/*
 * Builds the address that lists a user's Other_res_MEG and IBM_MEG document sources together, as a
 * JSON root-shares model tagged MEGCMI. It follows the same customer and user path as the other
 * source listings and differs from them only in the sourceTypes value.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs.cmis;

import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShares;

import unnamed.ModelBase;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;

public class MEGCMISRootShares extends DocsRootShares {

    private static final String REQUEST_TYPE = "MEGCMI";

    public MEGCMISRootShares() {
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
                .append(getUserId())
                .append("/sources?sourceTypes=Other_res_MEG,IBM_MEG");
        if (null != queryParams) {
            // Extra parameters follow an ampersand; if the params build to a=1, the address ends
            // with sourceTypes=Other_res_MEG,IBM_MEG&a=1.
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
