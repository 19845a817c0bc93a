/*
 * Builds the sign-in service client, casting the untyped options argument to GoogleSignInOptions,
 * so any other non-null type throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class GoogleSignInApiFactory extends ApiDefinition.ClientBuilder
{
    @Override
    public final ApiDefinition.ClientHandle buildClient(final Context context, final Looper looper, final ClientSettings settings, final Object o, final ServiceApiClient.ConnectedCallbacks connectedCallbacks, final ServiceApiClient.FailureListener failureListener) {
        return new SignInServiceClient(context, looper, settings, (GoogleSignInOptions)o, connectedCallbacks, failureListener);
    }
}
