/*
 * Resolves a host name through the platform's InetAddress lookup and returns every address it
 * finds.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SystemDnsResolver implements HostResolver {

    @Override
    public InetAddress[] lookup(String host) throws UnknownHostException {
        return InetAddress.getAllByName(host);
    }
}
