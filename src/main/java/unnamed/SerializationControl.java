package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Allows control of serialization and deserialization of properties.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializationControl {
    /**
     * @return true if the annotated property should be serialized
     */
    boolean serialize() default true;

    /**
     * @return true if the annotated property should be deserialized
     */
    boolean deserialize() default true;
}
