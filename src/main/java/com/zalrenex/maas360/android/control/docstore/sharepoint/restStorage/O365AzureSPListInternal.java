/*
 * Holds the RestSPList entries of a list response in results, exposed through getResult and
 * setResult.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage;

import java.util.List;

public class O365AzureSPListInternal {
    private List<RestSPList> results;

    public List<RestSPList> getResult() {
        return results;
    }

    public void setResult(List<RestSPList> results) {
        this.results = results;
    }
}
