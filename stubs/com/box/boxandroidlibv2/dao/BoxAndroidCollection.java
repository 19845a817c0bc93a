/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxandroidlibv2.dao;

import com.box.boxjavalibv2.dao.BoxCollection;

/** A Box collection whose entries are read into the Android classes. */
public class BoxAndroidCollection extends BoxCollection {
}
