/*
 * A mutable container pairing a list of SpSite entries with a list of SpList entries. Both fields
 * are public and stay null until set.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.services;

import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpList;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpSite;

import java.util.List;

public class SitesAndListsHolder {
    public List<SpSite> spWebs;
    public List<SpList> spLists;

    public void setSpLists(List<SpList> spLists) {
        this.spLists = spLists;
    }

    public void setSpWebs(List<SpSite> spWebs) {
        this.spWebs = spWebs;
    }

    @Override
    public String toString() {
        return "SitesAndListsHolder [spWebs=" + spWebs + ", spLists=" + spLists + "]";
    }

}
