package unnamed;

import java.util.List;

/**
 * Serialises a list as a JSON array, each element through JsonUtils.toJsonValue.
 */
public final class JsonArrayWriter {

    private JsonArrayWriter() {
    }

    /**
     * A null list becomes the JSON literal null. For example [1, "a", null] gives [1,"a",null].
     */
    public static String toJsonArray(List list) {
        if (list == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        boolean first = true;
        for (Object value : list) {
            if (first) {
                first = false;
            } else {
                sb.append(',');
            }
            sb.append(JsonUtils.toJsonValue(value));
        }
        sb.append(']');
        return sb.toString();
    }
}
