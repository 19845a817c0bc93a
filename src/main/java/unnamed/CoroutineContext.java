package unnamed;

/**
 * An indexed set of elements, each found by its key, that a coroutine runs with.
 */
public interface CoroutineContext {

    <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation);

    <E extends Element> E get(Key<E> key);

    CoroutineContext plus(CoroutineContext context);

    CoroutineContext minusKey(Key<?> key);

    /** The key an element is found by. */
    interface Key<E extends Element> {
    }

    /** A context of one element. */
    interface Element extends CoroutineContext {
        Key<?> getKey();
    }
}
