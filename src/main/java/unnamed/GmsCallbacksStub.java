/*
 * Receives IGmsCallbacks binder transactions and passes each one to a callback method declared by
 * ServiceCallback. Codes 1 to 3 each read their arguments in a fixed order, check that no extra
 * data is left, call the matching callback, and write a no-exception reply.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Binder stub for IGmsCallbacks that reads each transaction's arguments and passes them to the
 * matching callback method.
 */
public abstract class GmsCallbacksStub extends BinderBase implements ServiceCallback {
  public GmsCallbacksStub() {
    super("com.google.android.gms.common.internal.IGmsCallbacks");
  }

  @Override
  public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
    // Each case reads values in the exact order the caller wrote them, and enforceNoDataAvail
    // rejects any bytes left over afterwards.
    switch (code) {
      case 1: {
        int statusCode = data.readInt();
        IBinder binder = data.readStrongBinder();
        Bundle bundle = (Bundle) ParcelHelper.createParcelable(data, Bundle.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        onPostInitComplete(statusCode, binder, bundle);
        break;
      }
      case 2: {
        int statusCode = data.readInt();
        Bundle bundle = (Bundle) ParcelHelper.createParcelable(data, Bundle.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        onStatusComplete(statusCode, bundle);
        break;
      }
      case 3: {
        int statusCode = data.readInt();
        IBinder binder = data.readStrongBinder();
        ServiceConnectionData connectionData =
            (ServiceConnectionData) ParcelHelper.createParcelable(data, ServiceConnectionData.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        onServiceConnectedWithData(statusCode, binder, connectionData);
        break;
      }
      default:
        // An unknown code returns false and writes nothing to the reply.
        return false;
    }
    // A reply is written only after the callback returns, marking the call as done without an
    // exception.
    reply.writeNoException();
    return true;
  }
}
