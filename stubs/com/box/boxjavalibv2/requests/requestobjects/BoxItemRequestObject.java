/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.requests.requestobjects;

import com.box.restclientv2.requestsbase.BoxDefaultRequestObject;

import java.util.Collections;

/** Name and parent of a file or folder, for creating, renaming or moving it. */
public class BoxItemRequestObject extends BoxDefaultRequestObject {
    public BoxItemRequestObject setName(String name) {
        put("name", name);
        return this;
    }

    public BoxItemRequestObject setParent(String parentId) {
        put("parent", Collections.singletonMap("id", parentId));
        return this;
    }
}
