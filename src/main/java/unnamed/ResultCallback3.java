/*
 * An abstract callback that holds a fixed status code and leaves delivery, execution, failure and
 * result handling to subclasses. statusFromException turns a RemoteException into a Status.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class ResultCallback3 {
    public final int statusCode;

    public ResultCallback3(int statusCode) {
        this.statusCode = statusCode;
    }

    public abstract void deliver(PendingResultStore store, boolean flag);

    public abstract void execute(CacheEntry entry) throws DeadObjectException;

    public abstract void onFailure(Exception exception);

    public abstract void onResult(Status status);

    /**
     * Creates a Status object from a RemoteException.
     * @param e The remote exception to convert to Status.
     */
    public static Status statusFromException(RemoteException e) {
        String str = e.getClass().getSimpleName();
        String valueOf = String.valueOf(e.getLocalizedMessage());
        // The Status gets code 19 and text such as "DeadObjectException: msg". A null message
        // becomes the text "null", so the second branch runs only for an empty message.
        return new Status(19, valueOf.length() != 0 ? str.concat(": ").concat(valueOf) : new String(str).concat(": "));
    }
}
