package unnamed;

import android.os.IInterface;

/**
 * The binder callback a sign-in or sign-out call hands to the remote sign-in service, which
 * answers through it.
 */
public interface SignInServiceCallback extends IInterface {
}
