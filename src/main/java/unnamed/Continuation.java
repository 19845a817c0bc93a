/*
 * Exposes a coroutine context and accepts an untyped result through resumeWith.
 */
package unnamed;

public interface Continuation<T> {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
