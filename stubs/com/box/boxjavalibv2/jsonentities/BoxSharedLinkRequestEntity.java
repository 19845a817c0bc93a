/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.jsonentities;

import java.util.LinkedHashMap;
import java.util.Map;

/** The shared_link part of a request: its access level ("open", "company", "collaborators"). */
public class BoxSharedLinkRequestEntity {
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public BoxSharedLinkRequestEntity(String access) {
        fields.put("access", access);
    }

    public Map<String, Object> getFields() {
        return fields;
    }
}
