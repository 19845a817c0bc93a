/*
 * Adapts a Play services PendingResult into a Task. It attaches a status listener that completes a
 * TaskCompletionSource through a caller-supplied mapper.
 */
package unnamed;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class ResultFutures {

	public static interface ResultMapper<R extends Result, T> {
		T map(R statusResult);
	}

	/**
	 * A single shared instance, passed to every StatusResultCallback that toFuture creates.
	 */
	public static final CallbackHandler scheduler = new NoOpCallbacks();

	/**
	 * Bridges a PendingResult to a Task. The listener maps the status result and completes
	 * the returned task.
	 */
	public static <R extends Result, T>
	Task<T> toFuture(final PendingResult<R> result, final ResultMapper<R, T> callbacks) {
		TaskCompletionSource futureResult = new TaskCompletionSource<>();
		result.addStatusListener(new StatusResultCallback(result, futureResult, callbacks,  scheduler));
		// The task is returned at once. Only the listener attached above holds futureResult, so it
		// is the only thing that can complete the task.
		return futureResult.getTask();
	}

	public static <R extends Result>
	Task<Void> toVoidFuture(final PendingResult<R> result) {
		// Passes NullResultCallback as the mapper so the caller gets a Task<Void>.
		return toFuture(result, new NullResultCallback());
	}
}
