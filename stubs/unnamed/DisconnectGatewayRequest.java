/*
 * Stand-in for the agent SDK's disconnect request (the maker's SDK, not served): asks the agent to drop
 * the gateway connection of the guid.
 */
package unnamed;

import android.os.RemoteException;

import com.zalrenex.maas360.android.ipc.model.Event;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360GatewayGuid;

public class DisconnectGatewayRequest extends EventHandler {

    public final MaaS360GatewayGuid gatewayGuid;

    public DisconnectGatewayRequest(MaaS360GatewayGuid gatewayGuid) {
        this.gatewayGuid = gatewayGuid;
    }

    @Override
    public Event getEvent() {
        return Event.MAAS360_GATEWAY_DISCONNECT;
    }

    @Override
    public void handle(AppPreferences preferences, String appPackageName, GatewayCallback callback) throws RemoteException {
        callback.send(CryptoUtils.createPayload(appPackageName, gatewayGuid));
    }
}
