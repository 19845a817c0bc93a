package unnamed;

import com.google.android.gms.tasks.OnCanceledListener;

/** A task's cancel listener and the lock CancelNotifier reads and calls it under. */
public final class CanceledListenerEntry {
    public final Object lock = new Object();
    public OnCanceledListener listener;

    public CanceledListenerEntry(OnCanceledListener listener) {
        this.listener = listener;
    }

    public static Object getLock(CanceledListenerEntry entry) {
        return entry.lock;
    }

    public static OnCanceledListener getListener(CanceledListenerEntry entry) {
        return entry.listener;
    }
}
