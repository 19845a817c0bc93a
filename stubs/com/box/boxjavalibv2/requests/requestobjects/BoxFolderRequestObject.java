/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.requests.requestobjects;

/** Request body for creating or updating a folder. */
public class BoxFolderRequestObject extends BoxItemRequestObject {
    public static BoxFolderRequestObject getRequestObject() {
        return new BoxFolderRequestObject();
    }

    public static BoxFolderRequestObject createFolderRequestObject(String name, String parentId) {
        BoxFolderRequestObject obj = new BoxFolderRequestObject();
        obj.setName(name);
        obj.setParent(parentId);
        return obj;
    }
}
