/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxandroidlibv2;

import com.box.boxandroidlibv2.jsonparsing.AndroidBoxResourceHub;
import com.box.boxjavalibv2.BoxClient;
import com.box.boxjavalibv2.BoxConfig;
import com.box.boxjavalibv2.jsonparsing.BoxJSONParser;

/** The Box client reading answers into the Android classes (BoxAndroidFile, BoxAndroidFolder, ...). */
public class BoxAndroidClient extends BoxClient {
    public BoxAndroidClient(String clientId, String clientSecret, AndroidBoxResourceHub hub, BoxJSONParser parser,
            BoxConfig config) {
        super(clientId, clientSecret, hub != null ? hub : new AndroidBoxResourceHub(), parser, config);
    }
}
