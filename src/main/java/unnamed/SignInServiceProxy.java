/*
 * Binder proxy for the remote Google Sign-In service interface. Each method fills a fresh parcel
 * from the base class with the callback binder first and the options second, as a typed object. It
 * then sends the parcel under its own transaction code: 103 for sign-in and 102 for sign-out.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class SignInServiceProxy extends BinderProxyBase implements IInterface {
    public SignInServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.auth.api.signin.internal.ISignInService");
    }
    
    public final void signInWithOptions(SignInServiceCallback callback, GoogleSignInOptions options) throws RemoteException {
        Parcel parcel = createParcel();
        // The write order must match the order in which the receiving side reads the parcel.
        parcel.writeStrongInterface(callback);
        parcel.writeTypedObject(options, 0);
        transact(103, parcel);
    }
    
    public final void signOutWithOptions(SignInServiceCallback callback, GoogleSignInOptions options) throws RemoteException {
        Parcel parcel = createParcel();
        parcel.writeStrongInterface(callback);
        parcel.writeTypedObject(options, 0);
        transact(102, parcel);
    }
}
