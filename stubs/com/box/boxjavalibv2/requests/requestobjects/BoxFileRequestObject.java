/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.requests.requestobjects;

/** Request body for updating a file's information. */
public class BoxFileRequestObject extends BoxItemRequestObject {
    public static BoxFileRequestObject getRequestObject() {
        return new BoxFileRequestObject();
    }
}
