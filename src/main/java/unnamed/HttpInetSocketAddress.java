/*
 * An InetSocketAddress that also keeps the Endpoint it was created with, so the host is available
 * next to the address and port. The host is required and is what toString shows.
 */
package unnamed;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class HttpInetSocketAddress extends InetSocketAddress {

    private static final long serialVersionUID = -6650701828361907957L;

    public final Endpoint host;

    public HttpInetSocketAddress(final Endpoint host,
                                 final InetAddress addr, final int port) {
        super(addr, port);
        if (host == null) {
            throw new IllegalArgumentException("HTTP host may not be null");
        }
        this.host = host;
    }

    public Endpoint getHost() {
        return this.host;
    }

    /**
     * Shows the Endpoint's host string rather than the IP address, followed by a colon and the
     * port.
     */
    public String toString() {
        return this.host.toHostString() + ":" + getPort();
    }

}
