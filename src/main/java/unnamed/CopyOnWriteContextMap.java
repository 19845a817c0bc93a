/*
 * Holds a per-thread key-value context whose settings (initial capacity, and whether child threads
 * inherit) are read from properties when the class loads. Each instance builds its thread-local
 * from the inheritance flag as it stands at construction. With inheritance on, a child thread
 * starts with a SortedKeyValueStore copy of the parent's store. Reads, equality, hashing and text
 * all use the calling thread's store, so two threads can see different results from the same
 * instance.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

public class CopyOnWriteContextMap implements ReadOnlyContext, ContextMap {
    /**
     * Static and volatile, so calling loadProperties again updates them for later readers, but an
     * instance's thread-local type is fixed once it is built.
     */
    public static volatile int initialCapacity;
    public static volatile boolean inheritableMap;
    static {
        loadProperties();
    }

    /**
     * Runs after the static block, so inheritableMap has already been loaded here.
     */
    public final ThreadLocal<KeyValueStore> threadContext = createThreadLocal();

    private ThreadLocal<KeyValueStore> createThreadLocal() {
        // Child threads get a copy of the parent's map when inheritance is enabled.
        if (inheritableMap) {
            return new InheritableThreadLocal<KeyValueStore>() {

                @Override
                public KeyValueStore childValue(final KeyValueStore parentValue) {
                    return parentValue != null ? createContextCopy(parentValue) : null;
                }
            };
        }
        return new ThreadLocal<>();
    }

    public static void loadProperties() {
        final PropertyLookup properties = PropertyLookup.getInstance();
        // Falls back to 16 when the property is not set.
        initialCapacity = properties.getIntProperty("log4j2.ThreadContext.initial.capacity", 16);
        inheritableMap = properties.getBooleanProperty("isThreadContextMapInheritable");
    }

    @Override
    public Map<String, String> getImmutableContext() {
        final KeyValueStore map = threadContext.get();
        // Returns null, not an empty map, when this thread has no store.
        return map == null ? null : Collections.unmodifiableMap(map.toMap());
    }


    public KeyValueStore createContextCopy(final ReadOnlyKeyValues ctx) {
        return new SortedKeyValueStore(ctx);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ContextMap)) {
            return false;
        }
        final ContextMap other = (ContextMap) obj;
        // Compares snapshots of each side's store on the calling thread; two maps with no store on
        // this thread are equal because both snapshots are null.
        return Objects.equals(getImmutableContext(), other.getImmutableContext());
    }

    @Override
    public int hashCode() {
        final KeyValueStore map = threadContext.get();
        // Gives 31 when this thread has no store.
        return 31 + (map == null ? 0 : map.hashCode());
    }

    @Override
    public String toString() {
        final KeyValueStore map = threadContext.get();
        return map == null ? "{}" : map.toString();
    }

}
