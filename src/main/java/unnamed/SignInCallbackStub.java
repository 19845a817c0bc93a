/*
 * Sign-in callback in which every override throws UnsupportedOperationException, so any status or
 * sign-in result delivered to an instance fails; a subclass must override each callback it expects
 * to receive.
 */
package unnamed;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class SignInCallbackStub
        extends SignInCallback
{

    @Override
    public void onStatusResult(Status status)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onSignInResult(GoogleSignInAccount googlesigninaccount, Status status)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onStatusUpdate(Status status)
    {
        throw new UnsupportedOperationException();
    }
}
