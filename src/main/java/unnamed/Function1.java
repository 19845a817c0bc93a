/*
 * Declares a one-argument function that maps a P1 to an R.
 */
package unnamed;

public interface Function1<P1, R> extends kotlin.Function<R> {
    R invoke(P1 param1);
}
