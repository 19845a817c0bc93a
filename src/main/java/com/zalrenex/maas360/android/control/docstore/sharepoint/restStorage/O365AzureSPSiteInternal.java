/*
 * Holds RestSPSite entries in results; a RestSPList can sit here too, since it extends RestSPSite.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage;

import java.util.List;

public class O365AzureSPSiteInternal {
    private List<RestSPSite> results;

    public List<RestSPSite> getResult() {
        return results;
    }

    public void setResult(List<RestSPSite> results) {
        this.results = results;
    }
}
