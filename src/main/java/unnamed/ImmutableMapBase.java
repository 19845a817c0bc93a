/*
 * Supplies shared behaviour for a read-only Map. Subclasses provide get, size, entrySet,
 * createEntrySet and valueCollection, and this class derives lookups, equality, hashing and the
 * string form from them. Every mutating method throws UnsupportedOperationException. The entry set
 * used for hashing is built by createEntrySet on first use and cached in a transient field, so it
 * is not serialized and is rebuilt after deserialization.
 */
package unnamed;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public abstract class ImmutableMapBase implements Map, Serializable {
    public static final Map.Entry[] EMPTY_ENTRIES = new Map.Entry[0];
    public transient EntrySetBase entrySetCache;
    
    /**
     * The first call builds the set, and later calls return that same instance.
     */
    public final EntrySetBase cachedEntrySet() {
        EntrySetBase ret = entrySetCache;
        if (ret == null) {
            ret = this.createEntrySet();
            entrySetCache = ret;
        }
        return ret;
    }
    
    @Override
    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final boolean containsKey(Object key) {
        // A key mapped to null looks absent, both here and in getOrDefault, because both methods
        // test the result of get against null.
        return get(key) != null;
    }
    
    @Override
    public final boolean containsValue(Object value) {
        // Delegates to the subclass's value collection, so its contains rules decide the answer.
        return valueCollection().contains(value);
    }
    
    public abstract EntrySetBase createEntrySet();
    
    @Override
    public final boolean equals(Object other) {
        boolean ret;
        if (this == other) {
            ret = true;
        } else if (other instanceof Map) {
            // This map equals any Map, of any class, whose entry set equals this map's entry set.
            ret = this.entrySet().equals(((Map) other).entrySet());
        } else {
            ret = false;
        }
        return ret;
    }
    
    @Override
    public abstract Object get(Object key);
    
    @Override
    public final Object getOrDefault(Object key, Object defaultValue) {
        Object value = this.get(key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }
    
    @Override
    public final int hashCode() {
        // Hashes through the cached entry set via SetHashCodes.sumHashCodes, so the subclass's set
        // is built only once.
        return SetHashCodes.sumHashCodes(cachedEntrySet());
    }
    
    @Override
    public final boolean isEmpty() {
        int count = this.size();
        return count == 0;
    }
    
    @Override
    @Deprecated
    public final Object put(Object key, Object value) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    @Deprecated
    public final void putAll(Map map) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    @Deprecated
    public final Object remove(Object key) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final String toString() {
        int size = this.size();
        // A negative size is rejected before the builder is sized. For size 3, the initial
        // capacity is 24, and the long multiply keeps a large size from overflowing before the cap
        // applies.
        if (size < 0) {
            String string = "size cannot be negative but was: " + size;
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException(string);
            throw illegalArgumentException;
        }
        // 8 chars per entry, capped at 2^30
        StringBuilder stringBuilder = new StringBuilder((int) Math.min(size * 8L, 1073741824L));
        stringBuilder.append('{');
        boolean first = true;
        Iterator iterator = this.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (!first) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(entry.getKey());
            stringBuilder.append('=');
            stringBuilder.append(entry.getValue());
            first = false;
        }
        return stringBuilder.append('}').toString();
    }
    
    public abstract ImmutableArrayCollection valueCollection();
}
