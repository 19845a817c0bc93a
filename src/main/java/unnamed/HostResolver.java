package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Translate host names to IP addresses.
 *
 */
public interface HostResolver {
    /**
     * Look up {@code hostname} and return its IP addresses.
     */
    InetAddress[] lookup(String hostname) throws UnknownHostException;
}
