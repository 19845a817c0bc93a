/*
 * Plain holder for one server-relative URL string, read and written through a single getter and
 * setter.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage;

public class InnerDefaultView {
    private String ServerRelativeUrl;

    public String getServerRelativeUrl() {
        return ServerRelativeUrl;
    }

    public void setServerRelativeUrl(String serverRelativeUrl) {
        ServerRelativeUrl = serverRelativeUrl;
    }
}
