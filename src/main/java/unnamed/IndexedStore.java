package unnamed;

import java.util.Hashtable;

/*
 * Stores values by integer index.
 */
public interface IndexedStore {

    void put(int index, Object value);

    /**
     * Hashtable is raw, so its key and value types are unchecked.
     */
    void load(int index, Hashtable h, PropertyInfo tv);

    Object get(int index);

    int size();

}
