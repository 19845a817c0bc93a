/*
 * Thread-local value that starts as a boxed 0L for each thread on first access.
 */
package unnamed;

public final class ZeroLongThreadLocal extends ThreadLocal {
   @Override
   public final Object initialValue() {
      return 0L;
   }
}
