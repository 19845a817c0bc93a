/*
 * Job whose childCancelled always returns false, so a failing child does not cancel this job, as
 * in a supervisor job.
 */
package unnamed;

public final class NeverRetryingCallback extends kotlinx.coroutines.JobImpl {
    public NeverRetryingCallback(kotlinx.coroutines.Job nodeConfig) {
        super(nodeConfig);
    }

    @Override
    public boolean childCancelled(Throwable th) {
        return false;
    }
}
