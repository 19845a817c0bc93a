/*
 * Declares one hostname-to-addresses lookup that may fail with UnknownHostException.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

public interface Dns {
    InetAddress[] resolve(String hostname) throws UnknownHostException;
}
