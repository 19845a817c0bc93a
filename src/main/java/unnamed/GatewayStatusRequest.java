/*
 * Event handler for gateway status change events. It keeps the gateway GUID given to the
 * constructor, and when handled it sends a payload built from the caller's package name and that
 * GUID through the gateway callback.
 */
package unnamed;

import android.os.RemoteException;

import com.zalrenex.maas360.android.ipc.model.Event;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360GatewayGuid;

public class GatewayStatusRequest extends EventHandler {

    public MaaS360GatewayGuid gatewayGuid;

    public GatewayStatusRequest(String gatewayGuid) {
        this.gatewayGuid = new MaaS360GatewayGuid(gatewayGuid);
    }

    @Override
    public Event getEvent() {
        return Event.MAAS360_GATEWAY_STATUS_CHANGE;
    }

    @Override
    public void handle(AppPreferences preferences, String appPackageName, GatewayCallback gatewayCallback) throws RemoteException {
        gatewayCallback.send(CryptoUtils.createPayload(appPackageName, gatewayGuid));
    }
}
