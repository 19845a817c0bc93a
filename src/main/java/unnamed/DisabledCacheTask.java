package unnamed;

import kotlinx.coroutines.internal.LockFreeTaskQueue;
import kotlinx.coroutines.scheduling.Task;

public final class DisabledCacheTask extends LockFreeTaskQueue<Task> {
   public DisabledCacheTask() {
      // Always passes false to LockFreeTaskQueue and adds no behavior of its own.
      super(false);
   }
}
