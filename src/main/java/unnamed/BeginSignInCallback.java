package unnamed;

import android.os.IInterface;

import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.common.api.Status;

/**
 * Binder callback that receives the outcome of a begin-sign-in request: its Status and the result
 * holding the intent that continues the sign-in.
 */
public interface BeginSignInCallback extends IInterface {
    void onBeginSignInResult(Status status, BeginSignInResult result);
}
