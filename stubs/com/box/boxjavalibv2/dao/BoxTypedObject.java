/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.dao;

/** A Box object with a "type" and an "id". */
public class BoxTypedObject extends BoxObject {
    public String getType() {
        return getString("type");
    }

    public String getId() {
        return getString("id");
    }
}
