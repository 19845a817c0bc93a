/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.dao;

import java.util.LinkedHashMap;
import java.util.Map;

/** A Box JSON object, kept as its parsed fields. */
public class BoxObject {
    private Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public Map<String, Object> getFields() {
        return fields;
    }

    public void setFields(Map<String, Object> fields) {
        this.fields = fields != null ? fields : new LinkedHashMap<String, Object>();
    }

    protected Object getValue(String key) {
        return fields.get(key);
    }

    protected String getString(String key) {
        Object v = fields.get(key);
        return v == null ? null : v.toString();
    }

    @SuppressWarnings("unchecked")
    protected <T extends BoxObject> T getObject(String key, Class<T> type) {
        Object v = fields.get(key);
        if (!(v instanceof Map)) {
            return null;
        }
        try {
            T obj = type.getDeclaredConstructor().newInstance();
            obj.setFields((Map<String, Object>) v);
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
