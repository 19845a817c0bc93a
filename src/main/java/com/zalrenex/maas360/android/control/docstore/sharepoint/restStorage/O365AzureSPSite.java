/*
 * Wraps an O365AzureSPSiteInternal under d, and can adopt another instance's d by reference.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage;

import com.zalrenex.maas360.android.webservices.GsonCopyable;

public class O365AzureSPSite implements GsonCopyable{
    private O365AzureSPSiteInternal d;

    public O365AzureSPSiteInternal getD() {
        return d;
    }

    public void setD(O365AzureSPSiteInternal siteInternal) {
        this.d = siteInternal;
    }

    /**
     * The cast requires an O365AzureSPSite argument; a null argument throws NullPointerException.
     */
    @Override
    public <T> void copyGsonObject(T newObj) {
        setD(((O365AzureSPSite)newObj).getD());
    }
}
