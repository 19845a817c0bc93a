/*
 * Wraps a remote IBinder together with its interface descriptor so callers can build request
 * parcels and send them as two-way or one-way transactions. A caller gets a data parcel from
 * createParcel, which already carries the interface token, writes its arguments, then passes it to
 * transact or transactOneway, which both recycle it.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxyBase implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public BinderProxyBase(IBinder impl, String descriptor) {
        this.binder = impl;
        this.descriptor = descriptor;
    }

    public final Parcel createParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.binder;
    }

    /**
     * Blocks until the remote side replies; readException rethrows any exception the remote side
     * wrote into the reply. Both parcels are recycled in finally, so data must not be reused after
     * this call.
     */
    public final void transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            IBinder binder = this.binder;
            binder.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public final void transactOneway(int code, Parcel data) {
        try {
            try {
                // Flag 1 is IBinder.FLAG_ONEWAY, so there is no reply parcel and the call returns
                // without waiting for the remote side.
                this.binder.transact(code, data, null, 1);
            } finally {
                data.recycle();
            }
        } catch (Throwable th) {
            // A RemoteException from transact leaves here unchecked, which lets this method omit a
            // throws clause.
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
