/*
 * Carries the "collection" entry of a WebDAV resource type as a string, mapped by name through the
 * serialization annotations.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.annotations.Attribute;
import com.zalrenex.maas360.android.webservices.annotations.SerializedName;

public class WebdavResourceType {

    @Attribute
    @SerializedName("collection")
    String collection;

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }
}
