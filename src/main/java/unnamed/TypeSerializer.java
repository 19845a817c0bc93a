package unnamed;

import com.google.gson.JsonElement;
import java.lang.reflect.Type;

/**
 * Serializes objects into a {@link JsonElement}.
 */
public interface TypeSerializer {
    /**
     * typeOfSrc is a reflect Type, so it can carry generic arguments that src.getClass() cannot.
     */
    JsonElement serialize(Object src, Type typeOfSrc);
}
