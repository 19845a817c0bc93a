package unnamed;

public final class DisabledCacheTask extends BaseTask<TaskResult> {
   public DisabledCacheTask() {
      // Always passes false to BaseTask and adds no behavior of its own.
      super(false);
   }
}
