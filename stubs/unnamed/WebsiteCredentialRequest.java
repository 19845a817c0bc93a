/*
 * Stand-in for the agent SDK's website credential request (the maker's SDK, not served): asks the agent
 * to prompt the user for the credentials of a site behind the gateway; sends the request's fields, one
 * a line.
 */
package unnamed;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalrenex.maas360.android.ipc.model.Event;

public class WebsiteCredentialRequest extends EventHandler {

    public final Object[] fields;

    public WebsiteCredentialRequest(String usageIdentifier, int reqId, String url, String server, String host, int port) {
        fields = new Object[] {usageIdentifier, reqId, url, server, host, port};
    }

    @Override
    public Event getEvent() {
        return Event.MAAS360_GATEWAY_WEBSITE_CREDENTIALS;
    }

    @Override
    public void handle(AppPreferences preferences, String appPackageName, GatewayCallback callback) throws RemoteException {
        callback.send(TextUtils.join("\n", fields));
    }
}
