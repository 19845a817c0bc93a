/*
 * Runnable wrapper that runs the subclass's execute and hands any Exception it throws to the
 * optional TaskCompletionSource; with no callback such an exception is dropped, and success sets
 * no result here.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class CallbackTask implements Runnable {

	public final TaskCompletionSource callback;
	
	public CallbackTask() {
		this.callback = null;
	}
	
	public CallbackTask(TaskCompletionSource callback) {
		this.callback = callback;
	}
	
	public final TaskCompletionSource getCallback() {
		return callback;
	}
	
	/**
	 *  report exception if there is any
	 * @param e the exception
	 */
	public final void reportFailure(Exception e) {
		if (callback != null) {
			callback.setException(e);
		}
	}
	
	@Override
	public final void run() {
		try {
			execute();
		} catch (Exception e) {
			reportFailure(e);
		}
	}
	
	public abstract void execute();
}
