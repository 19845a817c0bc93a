package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Every read goes through a ThreadLocal, so each method sees only the calling thread's map, which
 * may be null.
 */
public class InheritableThreadContextMap implements StringMapView, ContextMap {

    private static final long serialVersionUID = 8218007901108944053L;

    /**
     * Whether the context data is held in an {@link InheritableThreadLocal}, read from the
     * "isThreadContextMapInheritable" property.
     */
    public static boolean inheritable;

    /**
     * Used only when the static inheritable switch is on, to decide whether child threads get a
     * copy. It also takes part in equals and hashCode.
     */
    public final boolean inheritableFlag;

    /**
     * Saved context data.
     */
    public final ThreadLocal<Map<String, String>> contextMap;

    /**
     * Creates an empty context map.
     */
    public InheritableThreadContextMap() {
        this(true);
    }

    /**
     * Creates an empty context map optionally allowing context data to be inherited by child threads.
     *
     * @param inheritableFlag {@code true} if the context data can be inherited by child threads, {@code false} otherwise.
     */
    public InheritableThreadContextMap(final boolean inheritableFlag) {
        this.inheritableFlag = inheritableFlag;
        this.contextMap = createContextMap(inheritableFlag);
    }

    /**
     * Creates the context map.
     *
     * @param inheritableFlag {@code true} if the context data can be inherited by child threads, {@code false} otherwise.
     */
    public static ThreadLocal<Map<String, String>> createContextMap(final boolean inheritableFlag) {
        // The static switch, not the constructor flag, picks InheritableThreadLocal over
        // ThreadLocal. It is read at construction, so changing it later leaves existing instances
        // as they were.
        return inheritable ? new InheritableThreadLocal<Map<String, String>>() {
            @Override
            public Map<String, String> childValue(final Map<String, String> map) {
                // A child gets an unmodifiable snapshot taken when the thread is created, so later
                // parent changes are not seen. A null parent map or a false flag starts the child
                // with null.
                return map != null && inheritableFlag ? Collections.unmodifiableMap(new HashMap<>(map)) : null;
            }
        } : new ThreadLocal<>();
    }

    static {
        // Runs once at class load, so the property must be set before first use. Call
        // initInheritable again to affect instances created afterwards.
        initInheritable();
    }

    public static void initInheritable() {
        final PropertiesLookup properties = PropertiesLookup.getInstance();
        inheritable = properties.getBoolean("isThreadContextMapInheritable");
    }

    @Override
    public Map<String, String> getMapOrNull() {
        return contextMap.get();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // The flag is compared only against this same class. Any other StringMapView is equal when
        // the maps match, and two null maps count as equal.
        if (o instanceof InheritableThreadContextMap) {
            final InheritableThreadContextMap other = (InheritableThreadContextMap) o;
            if (inheritableFlag != other.inheritableFlag) {
                return false;
            }
        }
        if (!(o instanceof StringMapView)) {
            return false;
        }
        final StringMapView other = (StringMapView) o;
        return Objects.equals(contextMap.get(), other.getMapOrNull());
    }

    @Override
    public int hashCode() {
        final Map<String, String> map = contextMap.get();
        // For example, a null map with the flag false gives 31 * (31 + 0) + 1237 = 2198.
        return 31 * (31 + (map == null ? 0 : map.hashCode())) + Boolean.valueOf(inheritableFlag).hashCode();
    }

    @Override
    public <V, S> void forEachEntry(final EntryConsumer<String, ? super V, S> action, final S state) {
        final Map<String, String> map = contextMap.get();
        if (map == null) {
            return;
        }
        for (final Map.Entry<String, String> entry : map.entrySet()) {
            // The cast is unchecked. Values are Strings, so V must accept a String or the consumer
            // fails when it uses the value.
            @SuppressWarnings("unchecked") final V value = (V) entry.getValue();
            action.accept(entry.getKey(), value, state);
        }
    }

    @Override
    public int size() {
        final Map<String, String> map = contextMap.get();
        // A thread with no map reports size 0 and prints as "{}".
        return map == null ? 0 : map.size();
    }

    @Override
    public String toString() {
        final Map<String, String> map = contextMap.get();
        return map == null ? "{}" : map.toString();
    }
}
