package unnamed;

public class ResultFutures {

	public static interface ResultMapper<R extends StatusHolder, T> {
		T map(R statusResult);
	}

	public static final CallbackHandler scheduler = new NoOpCallbacks();

	/**
	 * Bridges a PendingOutcome to a TaskResult2. The listener maps the status result and completes
	 * the returned task.
	 */
	public static <R extends StatusHolder, T>
	TaskResult2<T> toFuture(final PendingOutcome<R> result, final ResultMapper<R, T> callbacks) {
		TaskResultSource futureResult = new TaskResultSource<>();
		result.addListener(new StatusResultCallback(result, futureResult, callbacks,  scheduler));
		return futureResult.getTaskResult();
	}

	/**
	 * Same conversion, but the mapped value is discarded.
	 */
	public static <R extends StatusHolder>
	TaskResult2<Void> toVoidFuture(final PendingOutcome<R> result) {
		return toFuture(result, new NullResultCallback());
	}
}
