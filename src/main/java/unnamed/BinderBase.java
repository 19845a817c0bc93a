/*
 * Base Binder that registers itself under a descriptor and sends incoming transactions to
 * handleTransact for subclasses to override; the default returns false, which reports the call as
 * unhandled.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderBase extends Binder implements IInterface {
    public BinderBase(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    public boolean handleTransact(int code, Parcel data, Parcel reply, int flags) {
        return false;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes up to 0x00FFFFFF are user calls and must carry a matching interface token or
        // enforceInterface throws; the platform Binder handles higher codes first.
        if (code <= 16777215) {
            data.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(code, data, reply, flags)) {
            return true;
        }
        return handleTransact(code, data, reply, flags);
    }
}
