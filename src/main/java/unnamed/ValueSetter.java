/*
 * Single-method interface that accepts a value of type T, so a lambda can implement it.
 */
package unnamed;

public interface ValueSetter<T> {
    void setValue(T t);
}
