package unnamed;

import android.os.RemoteException;

import com.zalrenex.maas360.android.ipc.model.Event;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsRegionalGatewayStatus;

/**
 * Tells the agent whether any stored share uses regional gateways, as a gateway status change.
 */
public class RegionalGatewayStatusMessage extends EventHandler {

    public final MaaS360DocsRegionalGatewayStatus status;

    public RegionalGatewayStatusMessage(MaaS360DocsRegionalGatewayStatus status) {
        this.status = status;
    }

    @Override
    public Event getEvent() {
        return Event.MAAS360_GATEWAY_STATUS_CHANGE;
    }

    @Override
    public void handle(AppPreferences preferences, String appPackageName, GatewayCallback callback)
            throws RemoteException {
        callback.send(CryptoUtils.createPayload(appPackageName, status));
    }
}
