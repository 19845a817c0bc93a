/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxandroidlibv2.jsonparsing;

import com.box.boxandroidlibv2.dao.BoxAndroidCollection;
import com.box.boxandroidlibv2.dao.BoxAndroidFile;
import com.box.boxandroidlibv2.dao.BoxAndroidFolder;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.box.boxjavalibv2.dao.BoxCollection;
import com.box.boxjavalibv2.dao.BoxOAuthToken;
import com.box.boxjavalibv2.dao.BoxTypedObject;
import com.box.boxjavalibv2.jsonparsing.BoxResourceHub;

/** Reads files, folders, collections and tokens into their Android classes. */
public class AndroidBoxResourceHub extends BoxResourceHub {
    @Override
    public Class<? extends BoxTypedObject> getClassForType(String type) {
        if ("file".equals(type)) {
            return BoxAndroidFile.class;
        }
        if ("folder".equals(type)) {
            return BoxAndroidFolder.class;
        }
        return super.getClassForType(type);
    }

    @Override
    public Class<? extends BoxCollection> getCollectionClass() {
        return BoxAndroidCollection.class;
    }

    @Override
    public Class<? extends BoxOAuthToken> getOAuthClass() {
        return BoxAndroidOAuthData.class;
    }
}
