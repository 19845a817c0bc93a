package unnamed;

public final class ThreadUtils {
   /**
    * Captures the thread that calls this method, not the thread that later uses the scheduler.
    */
   public static final Scheduler currentThreadScheduler() {
      return new ThreadScheduler(Thread.currentThread());
   }
}
