/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.requests.requestobjects;

import com.box.boxjavalibv2.jsonentities.BoxSharedLinkRequestEntity;
import com.box.restclientv2.requestsbase.BoxDefaultRequestObject;

/** Request body that sets an item's shared link. */
public class BoxSharedLinkRequestObject extends BoxDefaultRequestObject {
    public static BoxSharedLinkRequestObject createSharedLinkRequestObject(BoxSharedLinkRequestEntity sharedLink) {
        BoxSharedLinkRequestObject obj = new BoxSharedLinkRequestObject();
        obj.put("shared_link", sharedLink.getFields());
        return obj;
    }
}
