/*
 * Dispatcher singleton that hands each block to the shared DefaultScheduler under the blocking
 * context.
 */
package unnamed;

public final class ImmediateDispatcher extends BaseResource {
    public static final ImmediateDispatcher INSTANCE = new ImmediateDispatcher();

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        DefaultScheduler.INSTANCE.dispatchWithContext(block, SchedulerTasks.BLOCKING_CONTEXT, false);
    }

    @Override
    public BaseResource limitedParallelism(int parallelism) {
        ParallelismChecks.checkParallelism(parallelism);
        // A limit at or above the pool size cannot narrow anything, so the same instance is
        // returned.
        return parallelism >= SchedulerTasks.MAX_POOL_SIZE ? this : super.limitedParallelism(parallelism);
    }
}
