package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds keyed values and a set of closeables. closeAll closes both and then calls onClose.
 * Closeables close in insertion order.
 */
public abstract class ResourceHolder {

    public final Map<String, Object> _values = new HashMap<String, Object>();

    public final Set<Closeable> closeables = new LinkedHashSet<Closeable>();

    /**
     * Volatile because getOrPut reads it without holding a lock.
     */
    public volatile boolean closed = false;

    /**
     * Values that are not Closeable are ignored. An IOException from close is rethrown as
     * RuntimeException, which stops closeAll before the remaining resources and onClose.
     */
    public static void closeQuietly(Object value) {
        if(value instanceof Closeable) {
            try {
                ((Closeable) value).close();
            } catch(IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Close all closeable resources in this container.
     */
    public final void closeAll() {
        // Set before closing so that a getOrPut racing with closeAll closes the value it returns.
        closed = true;

        if(_values != null) {
            synchronized(_values) {
                for(final Object res : _values.values()) {
                    closeQuietly(res);
                }
            }
        }
        if(closeables != null) {
            synchronized(closeables) {
                for(final Closeable res : closeables) {
                    closeQuietly(res);
                }
            }
        }
        onClose();
    }

    /**
     * A hook for subclasses to do additional cleanup when closing.
     */
    public void onClose() {
    }

    /**
     * @return The value associated with {@code key}.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(final String key) {
        if(_values == null)
            return null;
        synchronized(_values) {
            return (T) _values.get(key);
        }
    }

    /**
     * Returns the value associated with {@code key} if there is one, otherwise stores and returns {@code def}.
     * The returned value is closed if this container is already closed.
     *
     * @param key The target key.
     * @param def The default value.
     */
    @SuppressWarnings("unchecked")
    public <T> T getOrPut(final String key, final T def) {
        final Object res;
        synchronized(_values) {
            Object v = _values.get(key);
            // A stored null counts as absent and is replaced by def.
            if(v == null) {
                v = def;
                _values.put(key, v);
            }
            res = v;
        }
        final T value = (T) res;
        // After closeAll, the value is still stored and returned, but closed first.
        if(closed) {
            closeQuietly(value);
        }
        return value;
    }

}
