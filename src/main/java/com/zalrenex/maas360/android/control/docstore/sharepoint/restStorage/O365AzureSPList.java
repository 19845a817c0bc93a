/*
 * Wraps an O365AzureSPListInternal, whose list of RestSPList entries sits under d.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage;

import com.zalrenex.maas360.android.webservices.GsonCopyable;

public class O365AzureSPList implements GsonCopyable {
    private O365AzureSPListInternal d;

    public O365AzureSPListInternal getD() {
        return d;
    }

    public void setD(O365AzureSPListInternal listInternal) {
        this.d = listInternal;
    }

    /**
     * Afterwards both objects share one d; the argument must be an O365AzureSPList or the cast
     * throws ClassCastException.
     */
    @Override
    public <T> void copyGsonObject(T newObj) {
        setD(((O365AzureSPList)newObj).getD());
    }
}
