/*
 * Builds the address that lists a user's Wfs_MEG document sources, as a JSON root-shares model
 * tagged MEGWFS. Besides the source type it always sends supportsUserManagedSites=true, the same
 * flag the SharePoint listing adds.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs.wfs;

import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShares;

import unnamed.ModelBase;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;

public class MEGWFSRootShares extends DocsRootShares {

    private static final String REQUEST_TYPE = "MEGWFS";

    public MEGWFSRootShares() {
        super();

        setTransmissionChannel(ModelBase.TransmissionChannel.JSON);
    }

    @Override
    public String getEndPointWithQuery(String webServiceDomain, WebserviceQuery queryParams) {
        StringBuffer requestRef = new StringBuffer();
        requestRef.append(webServiceDomain).append("/").append("doc-apis/docs/1.0/customers")
                .append("/").append(getBillingId()).append("/users/").append(getUserId())
                .append("/sources?sourceTypes=Wfs_MEG&supportsUserManagedSites=true");
        if (queryParams != null) {
            // Two parameters are already in place, so extra ones join with an ampersand after
            // supportsUserManagedSites=true.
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
