package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

/**
 * Binder stub for the FIDO2 app callbacks interface. Only transaction code 1 is handled, passing a
 * Status and PendingIntent to onResolutionResult.
 */
public abstract class Fido2AppCallbacksStub extends BaseBinderStub implements ResolutionCallback {
    public Fido2AppCallbacksStub() {
        super("com.google.android.gms.fido.fido2.internal.regular.IFido2AppCallbacks");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Returning false marks any other code as not handled here.
        if (code != 1) {
            return false;
        }
        // Read order must match write order: the Status first, then the PendingIntent.
        Status status = (Status) ParcelHelper.createParcelable(data, Status.CREATOR);
        PendingIntent pendingIntent = (PendingIntent) ParcelHelper.createParcelable(data, PendingIntent.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        onResolutionResult(status, pendingIntent);
        return true;
    }
}
