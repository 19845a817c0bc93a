/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxandroidlibv2.dao;

import com.box.boxjavalibv2.dao.BoxFolder;

/** A Box folder, Android class. */
public class BoxAndroidFolder extends BoxFolder {
    @Override
    public BoxAndroidItemPermissions getPermissions() {
        return getObject("permissions", BoxAndroidItemPermissions.class);
    }
}
