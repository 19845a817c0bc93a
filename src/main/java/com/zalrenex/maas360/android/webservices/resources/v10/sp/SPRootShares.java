/*
 * Builds the address that lists a user's SharePoint document sources, choosing the requested
 * source types from two flags fixed at construction. The other constructor lets callers add
 * Sharepoint_MEG to the Sharepoint and Sharepoint_O365 pair, or ask for Sharepoint_MEG alone. The
 * query string is opened only when a flag is set, and extra parameters then join with whichever
 * separator keeps the address well formed.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.sp;

import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShares;

import unnamed.ModelBase;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;

public class SPRootShares extends DocsRootShares {

    private static final String REQUEST_TYPE = "SPSHR";
    private boolean spSharesFetch;
    private boolean megIspSharesFetch;

    /**
     * The Sharepoint and Sharepoint_O365 sites, as the older docs service asks for them.
     */
    public SPRootShares() {
        this(true, false);
    }

    public SPRootShares(boolean spSharesFetch, boolean megIspSharesFetch) {
        super();
        setTransmissionChannel(ModelBase.TransmissionChannel.JSON);
        this.spSharesFetch = spSharesFetch;
        this.megIspSharesFetch = megIspSharesFetch;
    }

    @Override
    public String getEndPointWithQuery(String webServiceDomain, WebserviceQuery queryParams) {
        StringBuffer requestRef = new StringBuffer();
        requestRef.append(webServiceDomain).append("/").append("doc-apis/docs/1.0/customers")
                .append("/").append(getBillingId()).append("/users/").append(getUserId())
                .append("/sources");
        // Both flags true sends all three types in one request; both false sends no sourceTypes at
        // all and leaves a bare /sources.
        if(spSharesFetch && megIspSharesFetch){
            requestRef.append("?sourceTypes=Sharepoint,Sharepoint_O365,Sharepoint_MEG&supportsUserManagedSites=true");
        }else if(spSharesFetch){
            requestRef.append("?sourceTypes=Sharepoint,Sharepoint_O365&supportsUserManagedSites=true");
        }else if(megIspSharesFetch){
            requestRef.append("?sourceTypes=Sharepoint_MEG&supportsUserManagedSites=true");
        }
        if (queryParams != null) {
            // With both flags false and params present, the params open the query after /sources?;
            // with any flag true they follow an ampersand after supportsUserManagedSites=true.
            requestRef.append((spSharesFetch || megIspSharesFetch) ? "&" : "?");
            requestRef.append(queryParams.buildQueryString());
        }
        return requestRef.toString();
    }

    @Override
    public String getRequestType() {
        return REQUEST_TYPE;
    }
}
