/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.dao;

/** The permissions object of a Box item; a right Box does not list counts as granted. */
public class BoxItemPermissions extends BoxObject {
    private boolean can(String key) {
        Object v = getValue("can_" + key);
        return v == null || Boolean.TRUE.equals(v) || "true".equals(v.toString());
    }

    public boolean canDelete() {
        return can("delete");
    }

    public boolean canDownload() {
        return can("download");
    }

    public boolean canUpload() {
        return can("upload");
    }

    public boolean canRename() {
        return can("rename");
    }

    public boolean canShare() {
        return can("share");
    }
}
