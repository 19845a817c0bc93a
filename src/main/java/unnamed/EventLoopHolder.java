package unnamed;

public final class EventLoopHolder {

   public static final EventLoopHolder INSTANCE = new EventLoopHolder();

   /**
    * Each thread sees its own value, so a scheduler set on one thread is invisible to others.
    */
   public static final ThreadLocal<Scheduler> eventLoop
       = ThreadLocalFactory.create(new LockOwnerMarker("ThreadLocalEventLoop"));

   public EventLoopHolder() {
   }

   public final Scheduler getCurrent() {
      return eventLoop.get();
   }


   /**
    * The first call on a thread binds that thread's scheduler. Later calls return the same one
    * until clear or set.
    */
   public final Scheduler getOrCreate() {

      Scheduler result = eventLoop.get();

      if (result == null) {
         result = ThreadUtils.currentThreadScheduler();
         eventLoop.set(result);
      }

      return result;
   }

   public final void clear() {
      eventLoop.set(null);
   }

   public final void set(final Scheduler eventLoop) {
      EventLoopHolder.eventLoop.set(eventLoop);
   }

}
