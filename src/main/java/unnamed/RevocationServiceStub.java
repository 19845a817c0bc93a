/*
 * Dispatches binder calls for a revocation service interface. Code 1 calls onDisconnected, code 2
 * calls onConnected, and any other code returns false as unhandled.
 */
package unnamed;

import android.os.Parcel;

public abstract class RevocationServiceStub extends BinderBase implements IRevocationService {
	public RevocationServiceStub() {
		super("com.google.android.gms.auth.api.signin.internal.IRevocationService");
	}

	@Override
	public final boolean handleTransact(int code, Parcel data, Parcel reply, int flags) {
		if (code != 1) {
			if (code != 2) {
				return false;
			}
			onConnected();
		} else {
			onDisconnected();
		}
		return true;
	}
}
