/*
 * Declares one generic method that accepts an object of any type.
 */
package unnamed;

public interface GsonCopier {
    <T> void copyGsonObject(T t);
}
