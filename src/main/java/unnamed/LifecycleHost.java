package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleCallback;

/**
 * An interface which host activities must implement to support {@link LifecycleCallback}.
 */
public interface LifecycleHost {
    /**
     * Add a callback under the given identifier.
     *
     * @param tag      (String) A unique identifier for the given callback.
     * @param callback The object to add.
     */
    void addCallback(String tag, LifecycleCallback callback);

    /**
     * Get a callback previously placed using {@link #addCallback(String, LifecycleCallback)}.
     *
     * @param tag            (String) The unique identifier of the callback to return.
     * @param callbackClass  (Class) The type of object to return.
     * @return The callback for the requested identifier.
     */
    <T extends LifecycleCallback> T getCallback(String tag, Class<T> callbackClass);

    /**
     * Get the underlying activity used by this host.
     */
    Activity getActivity();

    /**
     * See {@link Activity#startActivityForResult(Intent, int)}.
     */
    void startActivityForResult(Intent intent, int requestCode);
}
