/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.requests.requestobjects;

import com.box.restclientv2.requestsbase.BoxDefaultRequestObject;

/** Deleting a folder, with or without its contents. */
public class BoxFolderDeleteRequestObject extends BoxDefaultRequestObject {
    public static BoxFolderDeleteRequestObject deleteFolderRequestObject(boolean recursive) {
        BoxFolderDeleteRequestObject obj = new BoxFolderDeleteRequestObject();
        obj.getRequestExtras().addQueryParam("recursive", Boolean.toString(recursive));
        return obj;
    }
}
