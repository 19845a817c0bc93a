/*
 * A Runnable that, while holding the lock from its CanceledListenerEntry, calls onCanceled on that
 * entry's listener if one is set.
 */
package unnamed;

public final class CancelNotifier implements Runnable {

    public final CanceledListenerEntry task;

    public CancelNotifier(CanceledListenerEntry task) {
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (CanceledListenerEntry.getLock(task)) {

            if (CanceledListenerEntry.getListener(task) != null)
                CanceledListenerEntry.getListener(task).onCanceled();
        }
    }
}
