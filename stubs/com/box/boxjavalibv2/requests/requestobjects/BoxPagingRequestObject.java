/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.requests.requestobjects;

import com.box.restclientv2.requestsbase.BoxDefaultRequestObject;

/** A listing request for one page: limit and offset. */
public class BoxPagingRequestObject extends BoxDefaultRequestObject {
    public static BoxPagingRequestObject pagingRequestObject(int limit, int offset) {
        BoxPagingRequestObject obj = new BoxPagingRequestObject();
        obj.setPage(limit, offset);
        return obj;
    }

    public BoxPagingRequestObject setPage(int limit, int offset) {
        getRequestExtras().addQueryParam("limit", Integer.toString(limit));
        getRequestExtras().addQueryParam("offset", Integer.toString(offset));
        return this;
    }
}
