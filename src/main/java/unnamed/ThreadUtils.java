/*
 * Creates a BlockingEventLoop bound to the calling thread on each call.
 */
package unnamed;

public final class ThreadUtils {
   public static final kotlinx.coroutines.EventLoop currentThreadScheduler() {
      return new kotlinx.coroutines.BlockingEventLoop(Thread.currentThread());
   }
}
