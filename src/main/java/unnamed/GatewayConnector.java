package unnamed;

import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsGateway;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360GatewayCredentials;

import java.net.Proxy;

/**
 * Connects the app's shares to the enterprise gateway: the gateway of each share (by usage
 * identifier), its connection state, credentials and local proxy.
 */
public interface GatewayConnector {

    void addDocsGateway(String usageIdentifier, MaaS360DocsGateway docsGateway);

    void connect(String usageIdentifier, boolean isExpiredAuth);

    ConnectionState getConnectionState(String usageIdentifier);

    MaaS360GatewayCredentials getCredentials(String usageIdentifier);

    /**
     * @return The local proxy into the gateway for the share, or null while not connected
     */
    Proxy getProxy(String usageIdentifier);
}
