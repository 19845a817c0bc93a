/*
 * Passes the initializer to AB.e, then returns it wrapped in n70.
 */
package unnamed;

public class LazyKt {
    public static <T> tE<T> lazy(Fs<? extends T> initializer) {
        AB.e(initializer, "initializer");
        return new n70<>(initializer, null, 2, null);
    }
}
