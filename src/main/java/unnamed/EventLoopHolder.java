/*
 * Keeps one event loop per thread in a ThreadLocal. getOrCreate creates the loop lazily, and
 * callers can also read, replace or clear it. The field is static, so every holder object,
 * INSTANCE included, uses the same per-thread storage.
 */
package unnamed;

import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.internal.ThreadLocalKt;

public final class EventLoopHolder {

   public static final EventLoopHolder INSTANCE = new EventLoopHolder();

   public static final ThreadLocal<EventLoop> eventLoop
       = ThreadLocalKt.commonThreadLocal(new Symbol("ThreadLocalEventLoop"));

   public EventLoopHolder() {
   }

   public final EventLoop getCurrent() {
      return eventLoop.get();
   }


   public final EventLoop getOrCreate() {

      // When the thread has no loop yet, a new one is taken from ThreadUtils and stored, so later
      // calls on this thread return that same loop.
      EventLoop result = eventLoop.get();

      if (result == null) {
         result = ThreadUtils.currentThreadScheduler();
         eventLoop.set(result);
      }

      return result;
   }

   public final void clear() {
      // After clear, getCurrent returns null until set or getOrCreate stores a loop again.
      eventLoop.set(null);
   }

   public final void set(final EventLoop eventLoop) {
      EventLoopHolder.eventLoop.set(eventLoop);
   }

}
