/*
 * Wraps an InnerDefaultView under d, with a copy hook that takes another instance's d.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage;

import com.zalrenex.maas360.android.webservices.GsonCopyable;

public class DefaultView implements GsonCopyable{
    private InnerDefaultView d;

    public InnerDefaultView getD() {
        return d;
    }

    public void setD(InnerDefaultView defaultView) {
        this.d = defaultView;
    }

    /**
     * Copies the reference only, so both objects then share one InnerDefaultView; passing null
     * throws NullPointerException.
     */
    @Override
    public <T> void copyGsonObject(T newObj) {
        setD(((DefaultView)newObj).getD());
    }
}
