package unnamed;

/**
 * onComplete receives the finished task wrapper, typed by the result.
 */
public interface TaskListener<TResult> {

	/**
	 * Called with the task.
	 *
	 * @param task - The task.
	 */
	void onComplete(TaskResult2<TResult> task);

}
