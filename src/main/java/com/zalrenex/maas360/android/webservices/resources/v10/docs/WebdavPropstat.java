/*
 * Pairs a WebdavProp with its status text for one propstat block of a WebDAV response. Both fields
 * are annotated as attributes for the reader.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.annotations.Attribute;

public class WebdavPropstat {

    @Attribute
    WebdavProp prop;

    @Attribute
    String status;

    public WebdavProp getProp() {
        return prop;
    }

    public String getStatus() {
        return status;
    }

    public void setProp(WebdavProp prop) {
        this.prop = prop;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
