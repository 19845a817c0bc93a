/*
 * Builds the sign-in client for the service API, passing its context, looper, settings and
 * connection callbacks straight through.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ClientBuilder extends ServiceApi.ClientFactory {
    @Override
    public final ServiceApi.Client buildClient(Context
                                       context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks connectionCallbacks, Listener onConnectionFailedListener) {
        // The options object must be a SignInOptions; any other type throws ClassCastException.
        SignInOptions signInOptions = (SignInOptions) options;
        return new SignInApiClient(context, looper, clientSettings, signInOptions, connectionCallbacks, onConnectionFailedListener);
    }
}
