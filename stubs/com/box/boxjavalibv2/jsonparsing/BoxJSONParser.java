/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.jsonparsing;

import com.box.boxjavalibv2.dao.BoxCollection;
import com.box.boxjavalibv2.dao.BoxObject;
import com.box.boxjavalibv2.exceptions.BoxJSONException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/** Reads Box JSON into Box objects and writes them back, with gson. */
public class BoxJSONParser {
    private final BoxResourceHub hub;
    private final Gson gson = new Gson();

    public BoxJSONParser(BoxResourceHub hub) {
        this.hub = hub != null ? hub : new BoxResourceHub();
    }

    public BoxResourceHub getResourceHub() {
        return hub;
    }

    public Map<String, Object> parseIntoMap(String json) throws BoxJSONException {
        try {
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
            if (map == null) {
                throw new BoxJSONException("Empty JSON", null);
            }
            return map;
        } catch (JsonParseException e) {
            throw new BoxJSONException("Invalid JSON from Box", e);
        }
    }

    public <T extends BoxObject> T parseIntoBoxObject(String json, Class<T> type) throws BoxJSONException {
        Map<String, Object> fields = parseIntoMap(json);
        try {
            T obj = type.getDeclaredConstructor().newInstance();
            obj.setFields(fields);
            if (obj instanceof BoxCollection) {
                ((BoxCollection) obj).setResourceHub(hub);
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new BoxJSONException("Can't make " + type.getName(), e);
        }
    }

    public String convertBoxObjectToJSONString(Object object) throws BoxJSONException {
        try {
            return gson.toJson(object instanceof BoxObject ? ((BoxObject) object).getFields() : object);
        } catch (RuntimeException e) {
            throw new BoxJSONException("Can't write JSON", e);
        }
    }
}
