/*
 * Keeps one process-wide client for binding services, built lazily under a shared lock. On its
 * first call, getInstance creates a ClientImpl on either the looper of a lazily started background
 * HandlerThread or the caller's main looper, as the static useHandlerThread flag chooses. Set that
 * flag and executor before the first call, because later changes do not reach the existing
 * instance. bindService wraps its arguments in a ServiceKey and passes it to the subclass.
 */
package unnamed;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.HandlerThread;

import java.util.concurrent.Executor;

public abstract class ClientManager {
    public static final Object lock = new Object();
    public static ClientImpl instance;
    public static HandlerThread handlerThread;
    public static Executor executor = null;
    public static boolean useHandlerThread;

    public static int getClientVersion() {
        return 4225;
    }

    public abstract void bindServiceInternal(ServiceKey serviceKey, ServiceConnection serviceConnection, String source);

    public abstract boolean bindServiceWithExecutor(ServiceKey serviceKey, ServiceConnection serviceConnection, String source, Executor executor);

    public static ClientManager getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // Only the application context is stored, so the singleton never keeps a
                // shorter-lived context.
                instance = new ClientImpl(context.getApplicationContext(), useHandlerThread ? getHandlerThread().getLooper() : context.getMainLooper(), executor);
            }
        }
        return instance;
    }

    public final void bindService(String action, String packageName, int flags, ServiceConnection serviceConnection, String source, boolean useDynamicLookup) {
        bindServiceInternal(new ServiceKey(action, packageName, getClientVersion(), useDynamicLookup), serviceConnection, source);
    }

    public static HandlerThread getHandlerThread() {
        // This uses the same lock as getInstance, and Java monitors are reentrant, so the nested
        // call from getInstance cannot deadlock.
        synchronized (lock) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("GoogleApiHandler", 9);
                handlerThread.start();
            }
            return handlerThread;
        }
    }
}
