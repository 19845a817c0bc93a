/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.restclientv2.requestsbase;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request's extras (query, fields) and its JSON body fields, if any. */
public class BoxDefaultRequestObject {
    private final BoxRequestExtras requestExtras = new BoxRequestExtras();
    private final Map<String, Object> entity = new LinkedHashMap<String, Object>();

    public BoxRequestExtras getRequestExtras() {
        return requestExtras;
    }

    public Map<String, Object> getJSONEntity() {
        return entity;
    }

    public BoxDefaultRequestObject put(String key, Object value) {
        entity.put(key, value);
        return this;
    }
}
