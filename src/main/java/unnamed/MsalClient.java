package unnamed;

import android.content.Context;

import com.zalrenex.maas360.android.maas360msal.model.MaaS360MSALAuthResult;

/** The outcome of one MSAL token request, awaited by the requesting thread. */
public class MsalClient {
    private final Context context;
    private final Object lock;
    private final MsalTokenManager manager;
    private MaaS360MSALAuthResult result;
    private boolean done;

    public MsalClient(Context context, Object lock, MsalTokenManager manager) {
        this.context = context;
        this.lock = lock;
        this.manager = manager;
    }

    public Context getContext() {
        return context;
    }

    public MsalTokenManager getManager() {
        return manager;
    }

    /** Sets the outcome and wakes the waiting thread. */
    public void setResult(MaaS360MSALAuthResult result) {
        synchronized (lock) {
            this.result = result;
            done = true;
            lock.notifyAll();
        }
    }

    /** Waits until an outcome is set (or the thread is interrupted). */
    public void await() {
        synchronized (lock) {
            while (!done) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public MaaS360MSALAuthResult getResult() {
        return result;
    }
}
