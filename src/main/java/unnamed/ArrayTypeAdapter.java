/*
 * Converts between JSON arrays and Java arrays, including primitive ones. FACTORY turns down
 * non-array types and annotated types, and builds all other adapters from the registry's adapter
 * for the element type. Reading collects elements through that element adapter before it builds
 * the typed array. Writing passes each element to the same adapter.
 */
package unnamed;

import java.io.EOFException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Converts Java arrays to JSON arrays containing their converted contents.
 *
 */
public final class ArrayTypeAdapter extends JsonAdapter<Object> {
    public static final JsonAdapter.Factory FACTORY = new JsonAdapter.Factory() {
        @Override
        public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations,
                AdapterRegistry registry) {
            Type elementType = ReflectTypes.getArrayComponentType(type);
            if (elementType == null) return null;
            // Annotated array types are turned down here, so any qualifier handling is left to
            // other factories.
            if (!annotations.isEmpty()) return null;

            Class<?> elementClass = ReflectTypes.getRawType(elementType);
            JsonAdapter<Object> elementAdapter = registry.adapter(elementType);
            return new ArrayTypeAdapter(elementClass, elementAdapter).nullSafe();
        }
    };

    public final Class<?> componentType;
    public final JsonAdapter<Object> componentAdapter;

    public ArrayTypeAdapter(Class<?> componentType, JsonAdapter<Object> componentAdapter) {
        this.componentType = componentType;
        this.componentAdapter = componentAdapter;
    }

    @Override public Object read(JsonReader2 reader) throws EOFException, JsonParseException {
        // The element count is not known until the closing bracket, so values are buffered first.
        final List<Object> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            list.add(componentAdapter.read(reader));
        }
        reader.endArray();

        // Array.newInstance and Array.set work for primitive component types too, unboxing values,
        // so int elements read as Integer fill an int[].
        Object array = Array.newInstance(componentType, list.size());
        for (int i = 0; i < list.size(); i++) {
            Array.set(array, i, list.get(i));
        }
        return array;
    }

    @Override public void write(JsonWriter writer, Object value) {
        writer.beginArray();
        for (int i = 0, size = Array.getLength(value); i < size; i++) {
            componentAdapter.write(writer, Array.get(value, i));
        }
        writer.endArray();
    }

    @Override public String toString() {
        return componentAdapter + ".array()";
    }
}
