/*
 * Stand-in for the agent SDK's connect request (the maker's SDK, not served): asks the agent to connect
 * the gateway of the guid, saying whether the last authentication expired. The agent answers later with
 * the connection info (GatewayManager.updateConnectionInfo).
 */
package unnamed;

import android.os.RemoteException;

import com.zalrenex.maas360.android.ipc.model.Event;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360GatewayGuid;

public class ConnectGatewayRequest extends EventHandler {

    public final MaaS360GatewayGuid gatewayGuid;

    public ConnectGatewayRequest(String gatewayGuid, boolean isExpiredAuth) {
        this.gatewayGuid = new MaaS360GatewayGuid(gatewayGuid, isExpiredAuth);
    }

    @Override
    public Event getEvent() {
        return Event.MAAS360_GATEWAY_CONNECT;
    }

    @Override
    public void handle(AppPreferences preferences, String appPackageName, GatewayCallback callback) throws RemoteException {
        callback.send(CryptoUtils.createPayload(appPackageName, gatewayGuid));
    }
}
