/*
 * Interface with one method that returns a CoroutineContext as its result.
 */
package unnamed;

public interface ValueSource {
  CoroutineContext getResult();
}
