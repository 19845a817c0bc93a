package unnamed;

import com.google.gson.JsonElement;
import java.lang.reflect.Type;

/**
 * Interface implemented by classes that serialize instances of type {@code T}.
 */
public interface JsonSerializer<T> {

	/**
	 * Serializes an instance of the specified type {@code T} into its element representation.
	 *
	 * @param src the object that needs to be converted.
	 * @param typeOfSrc the type of the source object.
	 * @param context the serialization context.
	 * @return an element representing the serialized form of the specified object.
	 */
	JsonElement serialize(T src, Type typeOfSrc, TypeSerializer context);
}
