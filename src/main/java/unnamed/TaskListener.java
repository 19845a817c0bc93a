package unnamed;

import com.google.android.gms.tasks.Task;

/**
 * onComplete receives the finished task wrapper, typed by the result.
 */
public interface TaskListener<TResult> {

	/**
	 * Called with the task.
	 *
	 * @param task - The task.
	 */
	void onComplete(Task<TResult> task);

}
