/*
 * Builds a JSONPath-style string from parallel arrays, reading the first length entries. Types 1
 * and 2 append an array index, types 3 to 5 append a key, and other types add nothing.
 */
package unnamed;

public final class JsonPathBuilder {
    public static String buildJsonPath(int length, int[] types, String[] keys, int[] indexes) {
        StringBuilder builder = new StringBuilder();
        builder.append('$');
        int index;
        for(index = 0; index < length; ++index) {
            // Example: types {1, 3}, indexes {2, 0} and keys {null, "name"} give "$[2].name". A
            // null key yields a bare ".".
            switch(types[index]) {
            case 1: 
            case 2: {
                builder.append('[');
                builder.append(indexes[index]);
                builder.append(']');
                continue;
            }
            case 3: 
            case 4: 
            case 5: {
                builder.append('.');
                String key = keys[index];
                if(key != null) {
                    builder.append(key);
                }
                continue;
            }
            default: {
                continue;
            }
            }
        }

        return builder.toString();
    }
}
