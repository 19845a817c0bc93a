package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class SignInServiceProxy extends ServiceProxyBase implements IInterface {
    public SignInServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.auth.api.signin.internal.ISignInService");
    }
    
    public final void signInWithOptions(SignInCallback2 callback, GoogleSignInOptions options) {
        Parcel parcel = obtainParcel();
        // The callback goes in as a binder, then the options; the remote side reads the parcel in
        // this same order.
        ParcelUtils.writeBinder(parcel, callback);
        ParcelUtils.writeParcelable(parcel, options);
        // The code 103 selects sign-in, and 102 below selects sign-out. Each must match the code
        // the remote interface expects for that call.
        transact(103, parcel);
    }
    
    public final void signOutWithOptions(SignInCallback2 callback, GoogleSignInOptions options) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeBinder(parcel, callback);
        ParcelUtils.writeParcelable(parcel, options);
        transact(102, parcel);
    }
}
