package unnamed;

import com.google.gson.FieldAttributes;

/**
 * A highly configurable strategy for avoiding various types of fields and/or classes during serialization and
 * deserialization.
 */

public interface ExclusionStrategy {

    /**
     * Determines if the class should be excluded.
     *
     * @param clazz the actual class object
     * @return true if the class should be ignored; otherwise false
     */
    boolean shouldSkipClass(Class<?> clazz);

    /**
     * @param f the field object that is under test
     * @return true if the field should be ignored; otherwise false
     */
    boolean shouldSkipField(FieldAttributes f);
}
