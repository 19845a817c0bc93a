package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A <em>view</em> of an arbitrary object as a {@code Map<String, Object>}; the keys of the map
 * are the names of the object's fields and the values are those fields' current values. Writing
 * through the map changes the fields of the target object, and changes to the target object are
 * visible through the map.
 */
public final class PropertyMap extends AbstractMap<String, Object> {
  /**
   * Creates a view onto the fields of the given object.
   *
   * @param t the target object
   * @param ignoreCase whether the keys are the lower-cased field names
   */
  public PropertyMap(final Object t, final boolean ignoreCase) {
    super();
    this.target = t;
    // The field lookup is built for the target's runtime class before the check, so enum targets
    // are rejected only after it exists.
    this.fieldCache = FieldCache.of(t.getClass(), ignoreCase);
    // Enum targets are refused, so construction fails for them.
    Checks.checkArgument(!fieldCache.isEnum());
  }
  
  /**
   * Each call returns a new live view; nothing is cached, and every read goes to the target's
   * fields.
   */
  @Override public final PropertyEntrySet entrySet() {
    return new PropertyEntrySet();
  }
  
  /**
   * An unknown key fails the first check and a null value fails the second, so null never gets
   * written through put. Null stands for "absent" throughout this map. The returned old value may
   * be null.
   */
  @Override public final Object put(final String k, final Object v) {
    final FieldUtils field = fieldCache.getField(k);
    Checks.checkNotNull(field, "no field of key " + k);
    final Object old = field.getValue(target);
    field.setValue(target, Checks.checkNotNull(v));
    return old;
  }
  
  @Override public final boolean containsKey(final Object key) {
    // A field that currently holds null counts as absent, the same rule size() and iteration use.
    return get(key) != null;
  }
  
  /**
   * Non-String keys and names without a field both give null, the same answer as a null field.
   */
  @Override public final Object get(final Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    final FieldUtils field = fieldCache.getField((String) key);
    if (field == null) {
      return null;
    }
    return field.getValue(target);
  }
  
  /** 
   * A map entry that wraps a field of the target object; setting its value writes the field.
   */
  public final class PropertyEntry implements Entry<String, Object> {
    /** The target object's field. */
    public final FieldUtils field;
    
    /** The entry's value; always the most recent value set through {@link #setValue}. */
    public Object value;
    
    /** Creates an entry for the given field; the value must not be {@code null}. */
    public PropertyEntry(final FieldUtils f, final Object v) {
      super();
      this.field = f;
      this.value = Checks.checkNotNull(v);
    }
    
    @Override public final String getKey() {
      final String n = field.getName();
      return fieldCache.isIgnoreCase() ? n.toLowerCase() : n;
    }
    
    @Override public final boolean equals(final Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof Map.Entry)) {
        return false;
      }
      final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
      return (getKey().equals(entry.getKey()) &&
          getValue().equals(entry.getValue()));
    }
    
    /**
     * Returns the value captured when the entry was made or last set, not a fresh read of the
     * field.
     */
    @Override public final Object getValue() {
      return value;
    }
    
    @Override public final int hashCode() {
      return getKey().hashCode() ^ getValue().hashCode();
    }
    
    /**
     * The null check runs before the write, so a rejected value leaves both the entry and the
     * field unchanged.
     */
    @Override public final Object setValue(final Object v) {
      final Object old = value;
      this.value = Checks.checkNotNull(v);
      field.setValue(target, v);
      return old;
    }
  }
  
  /** Iterates over the fields of the target object whose values are not {@code null}. */
  public final class PropertyEntryIterator implements Iterator<Entry<String, Object>> {
    
    public FieldUtils lastField;
    // the field last returned by next(); used by remove()
    
    @Override public final Entry<String, Object> next() {
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      lastField = currentField;
      final Object value = currentValue;
      started = false;
      removed = false;
      currentValue = null;
      currentField = null;
      return new PropertyEntry(lastField, value);
    }
    
    public int index = -1; // index into the field names; -1 before the first field
    
    public boolean started = false;
    // true once the next non-null field has been looked up
    
    public Object currentValue;
    // the value of the next field to return; null when there is none
    
    public FieldUtils currentField;
    // the next field to return, paired with currentValue
    
    @Override public final boolean hasNext() {
      // The lookahead runs once per element; index is pre-incremented, so it goes from -1 to 0 for
      // the first field. Fields holding null are skipped.
      if (!started) {
        started = true;
        currentValue = null;
        while (currentValue == null && ++index < fieldCache.names.size()) {
          currentField = fieldCache.getField(fieldCache.names.get(index));
          currentValue = currentField.getValue(target);
        }
      }
      return currentValue != null;
    }
    
    public boolean removed = false; // repeated removals will throw an exception
    
    /**
     * Fails before the first next() or on a second call for the same entry. Writing null is what
     * takes the field out of the map.
     */
    @Override public final void remove() {
      Checks.checkState(lastField != null && !removed);
      removed = true;
      lastField.setValue(target, null);
    }
  }
  
  /** The entry set of the map; its size and contents follow the non-null fields of the target. */
  public final class PropertyEntrySet extends AbstractSet<Entry<String, Object>> {
    
    @Override public final PropertyEntryIterator iterator() {
      return new PropertyEntryIterator();
    }
    
    /**
     * Writes null into every field, because null is how an entry is taken out.
     */
    @Override public final void clear() {
      for (final String name : fieldCache.names) {
        fieldCache.getField(name).setValue(target, null);
      }
    }
    
    @Override public final boolean isEmpty() {
      for (final String name : fieldCache.names) {
        if (fieldCache.getField(name).getValue(target) != null) {
          return false;
        }
      }
      return true;
    }
    
    /**
     * Recounts the non-null fields on every call, so the cost grows with the number of fields.
     */
    @Override public final int size() {
      int size = 0;
      for (final String name : fieldCache.names) {
        if (fieldCache.getField(name).getValue(target) != null) {
          ++size;
        }
      }
      return size;
    }
  }
  
  /** The target object whose fields this map views. */
  public final Object target;
  
  /** The field lookup for the target's class, created by {@code FieldCache.of}. */
  public final FieldCache fieldCache;
}
