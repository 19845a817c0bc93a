/*
 * Hands a Task's result to the dispatcher's success callback, checking for and calling the
 * callback inside one synchronized block on the dispatcher's lock. Nothing is delivered when no
 * callback is set.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

public final class SuccessCallbackRunnable implements Runnable {

    public final ResultDispatcher dispatcher;

    public final Task task;

    public SuccessCallbackRunnable(ResultDispatcher dispatcher, Task callback) {
        this.dispatcher = dispatcher;
        this.task = callback;
    }

    @Override
    public final void run() {
        synchronized (ResultDispatcher.getLock(this.dispatcher)) {
            if (ResultDispatcher.getCallback(this.dispatcher) != null) {
                ResultDispatcher.getCallback(this.dispatcher).onSuccess(this.task.getResult());
            }
        }
    }
}
