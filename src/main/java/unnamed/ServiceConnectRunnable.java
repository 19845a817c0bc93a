/*
 * Applies a connection result for one API: it looks up the connection registered under the
 * manager's API key and, when one exists, either completes the connect or reports a failure to it.
 */
package unnamed;

import android.util.Log;

public final class ServiceConnectRunnable implements Runnable
{
    public final ConnectionResultHandler manager;
    public final Payload result;

    public ServiceConnectRunnable(final ConnectionResultHandler manager, final Payload result) {
        this.manager = manager;
        this.result = result;
    }

    @Override
    public final void run() {
        // A missing entry means there is no connection to notify, so the result is dropped.
        final ApiConnection connection = (ApiConnection) CacheStore.getConnections(this.manager.apiManager).get(ConnectionResultHandler.getApiKey(this.manager));
        if (connection == null) {
            return;
        }
        if (this.result.isSuccess()) {
            ConnectionResultHandler.setConnected(this.manager, true);
            // A client that needs sign-in finishes through completeConnection; otherwise the
            // remote service is requested with the client's scopes and a null first argument.
            if (ConnectionResultHandler.getClient(this.manager).requiresSignIn()) {
                ConnectionResultHandler.completeConnection(this.manager);
                return;
            }
            try {
                final ConnectionResultHandler manager = this.manager;
                ConnectionResultHandler.getClient(manager).getRemoteService(null, ConnectionResultHandler.getClient(manager).getScopes());
                return;
            }
            catch (final SecurityException ex) {
                Log.e("GoogleApiManager", "Failed to get service from broker. ", ex);
                ConnectionResultHandler.getClient(this.manager).disconnect("Failed to get service from broker.");
                connection.onConnectionFailed(new Payload(10), null);
                return;
            }
        }
        connection.onConnectionFailed(this.result, null);
    }
}
