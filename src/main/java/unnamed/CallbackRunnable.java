/*
 * Passes the stored result to the owner's current listener, if any, while holding the owner's lock
 * so the null check and the call happen together.
 */
package unnamed;

public final class CallbackRunnable implements Runnable {
   public final EventDispatcher owner;
   public final TaskResult2 callback;

   public CallbackRunnable(EventDispatcher owner, TaskResult2 callback) {
      this.owner = owner;
      this.callback = callback;
   }

   @Override
   public final void run() {
      synchronized (EventDispatcher.getLock(this.owner)) {
         EventDispatcher owner = this.owner;
         if (EventDispatcher.getListener(owner) != null) {
            EventDispatcher.getListener(owner).onResult(this.callback);
         }
      }
   }
}
