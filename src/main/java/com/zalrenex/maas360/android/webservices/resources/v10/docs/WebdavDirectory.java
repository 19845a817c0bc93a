/*
 * Holds the response entries of a WebDAV directory listing, with the list annotated to be read
 * without a wrapping parent element.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.annotations.ListSerializationWithoutParent;

import java.util.List;

public class WebdavDirectory {

    @ListSerializationWithoutParent
    List<WebdavResponse> response;

    public List<WebdavResponse> getResponse() {
        return response;
    }

    public void setResponse(List<WebdavResponse> response) {
        this.response = response;
    }
}
