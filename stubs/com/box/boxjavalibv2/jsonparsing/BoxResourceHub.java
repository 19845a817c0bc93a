/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.jsonparsing;

import com.box.boxjavalibv2.dao.BoxCollection;
import com.box.boxjavalibv2.dao.BoxFile;
import com.box.boxjavalibv2.dao.BoxFolder;
import com.box.boxjavalibv2.dao.BoxOAuthToken;
import com.box.boxjavalibv2.dao.BoxTypedObject;
import com.box.boxjavalibv2.dao.BoxUser;

import java.util.Map;

/** Picks the class a Box JSON object of a given "type" is read into. */
public class BoxResourceHub {
    public Class<? extends BoxTypedObject> getClassForType(String type) {
        if ("file".equals(type)) {
            return BoxFile.class;
        }
        if ("folder".equals(type)) {
            return BoxFolder.class;
        }
        if ("user".equals(type)) {
            return BoxUser.class;
        }
        return BoxTypedObject.class;
    }

    public Class<? extends BoxCollection> getCollectionClass() {
        return BoxCollection.class;
    }

    public Class<? extends BoxOAuthToken> getOAuthClass() {
        return BoxOAuthToken.class;
    }

    public BoxTypedObject toTypedObject(Map<String, Object> fields) {
        Object type = fields.get("type");
        try {
            BoxTypedObject obj = getClassForType(type == null ? null : type.toString()).getDeclaredConstructor().newInstance();
            obj.setFields(fields);
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
