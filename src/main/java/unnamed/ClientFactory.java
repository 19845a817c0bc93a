/*
 * Builds the service client: casts the opaque options object to ClientOptions, so any other
 * non-null type throws ClassCastException, then hands everything to ServiceClient.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ClientFactory extends ServiceApi.ClientBuilder {
    @Override
    public final ServiceApi.Client createClient(Context context, Looper looper, ClientSettings clientSettings, Object obj, ConnectionCallbacks connectionCallbacks, Listener listener) {
        ClientOptions clientOptions = (ClientOptions) obj;
        return new ServiceClient(context, looper, clientSettings, clientOptions, connectionCallbacks, listener);
    }
}
