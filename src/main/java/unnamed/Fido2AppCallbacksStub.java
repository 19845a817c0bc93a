/*
 * Binder stub that handles only transaction code 1 and returns false for any other code. It reads
 * a Status and then a PendingIntent from the parcel, requires that no data is left over, and
 * passes both to onResolutionResult.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

public abstract class Fido2AppCallbacksStub extends BinderBase implements ResolutionCallback {
    public Fido2AppCallbacksStub() {
        super("com.google.android.gms.fido.fido2.internal.regular.IFido2AppCallbacks");
    }

    @Override
    public final boolean handleTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        Status status = data.readTypedObject(Status.CREATOR);
        PendingIntent pendingIntent = data.readTypedObject(PendingIntent.CREATOR);
        data.enforceNoDataAvail();
        onResolutionResult(status, pendingIntent);
        return true;
    }
}
