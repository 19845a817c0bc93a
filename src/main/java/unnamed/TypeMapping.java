/*
 * Runtime-retained field annotation listing TypeDefinition entries, each pairing a string key with
 * a class, so reflection over fields can map keys to classes.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * Maps keys to Java classes.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TypeMapping {

    TypeDefinition[] typeDefinitions();

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface TypeDefinition {
        String key();

        Class<?> ref();
    }
}
