/*
 * Holds one O365AzureSPListItemInternal under d and can take over another instance's d.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage;

import com.zalrenex.maas360.android.webservices.GsonCopyable;

public class AzureSPListItem implements GsonCopyable {
    private O365AzureSPListItemInternal d;

    public O365AzureSPListItemInternal getD() {
        return d;
    }

    public void setD(O365AzureSPListItemInternal itemInternal) {
        this.d = itemInternal;
    }

    /**
     * Shares the other object's d reference; an argument that is not an AzureSPListItem throws
     * ClassCastException.
     */
    @Override
    public <T> void copyGsonObject(T newObj) {
        setD(((AzureSPListItem)newObj).getD());
    }
}
