/*
 * Stand-in for the agent SDK's gateway manager base (the maker's SDK, not served). It is not that
 * SDK: it gives the app's GatewayManager the members it takes from its base, the tunnel library's
 * connection manager (the stand-in TunnelConnectionManager), the local proxy's port, the connect
 * timer and the proxy patterns of a share's hosts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.regex.Pattern;

public abstract class BaseGatewayManager {

    /** The pending connect attempt's timeout. */
    public Timer connectTimer;

    /** The local proxy into the gateway, as the connection manager answered it; -1 while there is none. */
    public int proxyPort = -1;

    private final ConnectionManager connectionManager = new TunnelConnectionManager();

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    /** A pattern for each host (a share's host name), matching that host exactly; none for null. */
    public List<Pattern> buildProxyPatterns(List<String> hosts) {
        List<Pattern> patterns = new ArrayList<Pattern>();
        if (hosts != null) {
            for (String host : hosts) {
                patterns.add(Pattern.compile(Pattern.quote(host), Pattern.CASE_INSENSITIVE));
            }
        }
        return patterns;
    }
}
