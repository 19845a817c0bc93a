package unnamed;

import java.lang.reflect.Type;

/**
 * Interface implemented by objects that create instances for a specific generic type.
 */
public interface TypeInstanceCreator<T> {
	/**
	 * Creates an instance of the class represented by the given type.
	 * 
	 * @param type the type of the object to instantiate.
	 * @return the created instance
	 */
	T createInstance(Type type);
}
