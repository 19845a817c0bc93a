/*
 * Handles incoming binder transactions for the sign-in callback descriptor. Only code 1 is
 * handled: it reads a Status, then a BeginSignInResult, and passes both to onBeginSignInResult.
 * Any other code returns false.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.common.api.Status;

/**
 * Base stub implementation for the IBeginSignInCallback interface.
 */
public abstract class BeginSignInCallbackStub extends BinderBase implements BeginSignInCallback {
    public BeginSignInCallbackStub() {
        super("com.google.android.gms.auth.api.identity.internal.IBeginSignInCallback");
    }

    @Override
    public final boolean handleTransact(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }

        Status status = parcel.readTypedObject(Status.CREATOR);
        BeginSignInResult result = parcel.readTypedObject(BeginSignInResult.CREATOR);
        // Unread bytes left after the two objects make this throw, so onBeginSignInResult never
        // runs.
        parcel.enforceNoDataAvail();
        onBeginSignInResult(status, result);
        return true;
    }
}
