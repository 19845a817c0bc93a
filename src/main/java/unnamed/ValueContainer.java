/*
 * Stores values under typed keys in insertion order, and subclasses decide how get finds them.
 * EmptyContainer.EMPTY is a shared instance whose get always returns null.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ValueContainer {

	  public final Map<Key2<?>, Object> values = new LinkedHashMap<Key2<?>, Object>();
	  
	  public final Map<Key2<?>, Object> getValues() {
	    return values;
	  }
	  
	  public abstract <T> T get(Key2<T> key);
	  
	  public static interface  Key2<T> {
	  }
	  
	  public static final class EmptyContainer extends ValueContainer {
	    public static final EmptyContainer EMPTY = new EmptyContainer();
	    
	    @Override
	    public <T> T get(Key2<T> key) {
	      return null;
	    }
	  }
	}
