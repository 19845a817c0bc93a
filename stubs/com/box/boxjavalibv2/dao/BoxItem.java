/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.dao;

/** A Box file or folder. */
public class BoxItem extends BoxTypedObject {
    public String getName() {
        return getString("name");
    }

    public String getCreatedAt() {
        return getString("created_at");
    }

    public String getModifiedAt() {
        return getString("modified_at");
    }

    public Double getSize() {
        Object v = getValue("size");
        return v == null ? null : Double.valueOf(v.toString());
    }

    public BoxUser getCreatedBy() {
        return getObject("created_by", BoxUser.class);
    }

    public BoxCollection getPathCollection() {
        return getObject("path_collection", BoxCollection.class);
    }

    public BoxSharedLink getSharedLink() {
        return getObject("shared_link", BoxSharedLink.class);
    }

    public BoxItemPermissions getPermissions() {
        return getObject("permissions", BoxItemPermissions.class);
    }
}
