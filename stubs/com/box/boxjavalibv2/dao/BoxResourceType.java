/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.dao;

/** Box item kinds, each with its path segment in the REST API. */
public enum BoxResourceType {
    FILE("files"), FOLDER("folders");

    private final String urlPath;

    BoxResourceType(String urlPath) {
        this.urlPath = urlPath;
    }

    public String toPluralLowerCase() {
        return urlPath;
    }
}
