/*
 * Forwarding auth listener: getInstance hands out one lazily created shared instance, a delegate
 * is installed on it, and each auth callback is passed on to whichever delegate is set at that
 * moment, or dropped when none is. It also keeps a busy flag that only onStart sets and every
 * other callback clears, so isBusy reports whether an auth flow has started and not yet stopped,
 * paused, asked for auth, succeeded or failed.
 */
package unnamed;

import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

public class DocsAuthListenerProxy implements DocsAuthListener {
    public boolean busy;
    public DocsAuthListener delegate = null;

    /**
     * Created by getInstance on first use and returned to every later caller of it.
     */
    public volatile static DocsAuthListenerProxy INSTANCE;

    public static synchronized DocsAuthListenerProxy getInstance() {
        if (INSTANCE == null) {
            synchronized ("DOC_STORE_AUTH_LISTENER_SINGLETON_LOCK") {
                if (INSTANCE == null) {
                    INSTANCE = new DocsAuthListenerProxy();
                }
            }
        }

        return INSTANCE;
    }

    @Override
    public void onStop() {
        busy = false;
        // The delegate is read once into a local, so a concurrent clearDelegate between the null
        // check and the call cannot turn the call into a null dereference.
        DocsAuthListener listener = delegate;
        if (listener != null) {
            listener.onStop();
        }
    }

    @Override
    public void onStart() {
        busy = true;
        DocsAuthListener listener = delegate;
        if (listener != null) {
            listener.onStart();
        }
    }

    public synchronized DocsAuthListener getDelegate() {
        return delegate;
    }

    @Override
    public void onPause() {
        busy = false;
        DocsAuthListener listener = delegate;
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void onAuthRequest(DocsConstants.DocsSource type, String message, DocsAuthListener.DocsAuthCallback callback) {
        busy = false;
        DocsAuthListener listener = delegate;
        if (listener != null) {
            listener.onAuthRequest(type, message, callback);
        }
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Passing the delegate already installed changes nothing; any other value, null included,
     * replaces it.
     */
    public synchronized void setDelegate(DocsAuthListener newDelegate) {
        if (delegate != null) {
            if (delegate == newDelegate) {
                return;
            }
            delegate = null;
        }

        delegate = newDelegate;
    }

    @Override
    public void onAuthFailed(DocsConstants.DocsSource type, String message, String history) {
        busy = false;
        DocsAuthListener listener = delegate;
        if (listener != null) {
            listener.onAuthFailed(type, message, history);
        }
    }

    /**
     * Afterwards callbacks still update busy but reach no listener.
     */
    public synchronized void clearDelegate() {
        delegate = null;
    }

    @Override
    public void onAuthSuccess(Bundle bundle) {
        busy = false;
        DocsAuthListener listener = delegate;
        if (listener != null) {
            listener.onAuthSuccess(bundle);
        }
    }
}
