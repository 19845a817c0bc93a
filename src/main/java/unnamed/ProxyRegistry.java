package unnamed;

import java.net.Proxy;
import java.net.URI;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

/**
 * ProxyRegistry keeps the device id to host mapping and provides the proxy
 * to use for a url whose host is registered.
 * The singleton instance is created lazily with double checked locking.
 */
public class ProxyRegistry
{

    public static final String TAG = "Da";
    
    public static ProxyRegistry instance;

    // device id -> host name
    
    public static Map<String, String> proxyHosts = new HashMap<String, String>();
    public static X509Certificate certificate;

    public static ProxyRegistry getInstance() {
        if ( instance == null) {
            synchronized(ProxyRegistry.class) {
                if ( instance == null) {
                    instance = new ProxyRegistry();
                }
            }
        }
        return instance;
    }
    
    public static X509Certificate getCertificate() {
        return certificate;
    }
    
    public static void setCertificate( X509Certificate cert ) {
        certificate = cert;
    }

    /**
     * Keyed by device id, so registering the same device again replaces its host, while several
     * devices may share one host.
     */
    public void registerProxyHost(final String hostName, final String deviceId){
        proxyHosts.put(deviceId, hostName);
    }


    /**
     * Returns null when the url cannot be parsed, has no host, or matches no registered host;
     * these are logged, not thrown. Among devices sharing a host, HashMap order decides.
     */
    public Proxy getProxy( String uri ) {
        try {
            String host = new URI(uri).getHost();
            for (String deviceId : proxyHosts.keySet()) {
                if (host.equals(proxyHosts.get(deviceId))) {
                    return SdkManager.getGatewayConnector().getProxy(deviceId);
                }
            }
        } catch (Exception e) {
            Logger3.errorWithCause(TAG, e, "Exception in getting proxy for url: ", uri);
        }

        return null;

    }

}
