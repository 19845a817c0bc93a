package unnamed;

import java.util.concurrent.CancellationException;

public final class CoroutineScopeKt {

   /**
    * Each call builds a new JobImpl under the given parent.
    */
   public static final ViewMarker coroutineScope(NodeConfig parent) {
      return new JobImpl(parent);
   }

   // Default-argument variant: bit 0 of the mask drops the parent.
   public static ViewMarker coroutineScope$default(NodeConfig parent, int mask, Object unused) {
      // Mask 1 passes null in place of the parent; mask 0 passes the parent.
      return JobFactory.create((mask & 1) != 0 ? null : parent);
   }

   /**
    * Does nothing when the context has no entry under NodeConfig.KEY.
    */
   public static final void cancelCoroutine(JobContext context, CancellationException cause) {
      NodeConfig job = context.get(NodeConfig.KEY);
      if (job != null) {
         job.cancel(cause);
      }
   }

   // Default-argument variant: bit 0 of the mask drops the cause.
   public static void cancelCoroutine$default(JobContext context, CancellationException cause, int mask, Object unused) {
      // Mask 1 passes null in place of the cause.
      JobFactory.cancel(context, (mask & 1) != 0 ? null : cause);
   }
}
