package unnamed;

/**
 * Called once with the outcome when the work completes.
 */
public interface ResultCallback<TResult> {
    void onComplete(TaskResult2 result);
}
