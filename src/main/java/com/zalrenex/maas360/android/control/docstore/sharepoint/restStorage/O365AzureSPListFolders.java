/*
 * Holds folder entries as RestSPListItem objects, the same shape O365AzureSPListFiles uses for
 * files.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage;

import java.util.List;

public class O365AzureSPListFolders {
    private List<RestSPListItem> results;

    public List<RestSPListItem> getResults() {
        return results;
    }

    public void setResults(List<RestSPListItem> results) {
        this.results = results;
    }
}
