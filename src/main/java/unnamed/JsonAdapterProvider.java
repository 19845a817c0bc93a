/*
 * Exposes a shared factory that declines every adapter request, whatever type, annotations or
 * registry it is given.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

public final class JsonAdapterProvider<T> extends JsonAdapter<T> {

    // Factory that never supplies an adapter.
    public static final Factory factory = new Factory() {
        @Override
        public JsonAdapter<?> create(Type type, Set<? extends Annotation> set, AdapterRegistry adapterRegistry) {
            // Returning null rather than an adapter signals that this factory cannot handle the
            // type.
            return null;
        }
    };
}
