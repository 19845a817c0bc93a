package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of values associated with string keys that serializes itself to JSON text.
 */
public class JsonObject extends LinkedHashMap<String, Object> implements Map<String, Object>, TextProvider {
    private static final long serialVersionUID = 1L;

    /**
     * Serializes a key-value pair into a text
     *
     * @param key Pair key
     * @param value Pair value
     * @param builder String builder to write in it the key-value pair
     * @return JSON string representation for the key-value pair
     */
    public static String appendPair(String key, Object value, StringBuilder builder) {
        // A null key is written as the quoted text "null". put rejects null keys, but other maps
        // passed in may hold one.
        builder.append('\"');
        if (key == null) {
            builder.append("null");
        } else {
            JsonUtils.escapeInto(key, builder);
        }
        builder.append('\"');
        builder.append(':');
        builder.append(JsonUtils.toJsonValue(value));
        // Returns everything in the builder, not just this pair.
        return builder.toString();
    }

    /**
     * Serialises a map into JSON string map
     *
     * @param m input map to serialise
     * @return JSON string representation for the map
     */
    public static String toJsonString(Map<String, Object> m) {
        // A null map becomes the JSON literal null, not an empty object.
        if (null == m) {
            return "null";
        }

        final StringBuilder sb = new StringBuilder();
        sb.append('{');
        boolean first_entry = true;
        // Entries follow the map's iteration order; for this class that is insertion order.
        for (final Map.Entry<String, Object> entry : m.entrySet()) {
            if (first_entry) {
                first_entry = false;
            } else {
                sb.append(',');
            }

            appendPair(entry.getKey(), entry.getValue(), sb);
        }
        sb.append('}');

        return sb.toString();
    }

    @Override
    public Object put(String key, Object value) {
        // Null keys are rejected with NullPointerException.
        if (key == null) {
            throw new NullPointerException("JSON key must not be null!");
        }
        return super.put(key, value);
    }

    @Override
    public String getText() {
        return toJsonString(this);
    }

    @Override
    public String toString() {
        return getText();
    }
}
