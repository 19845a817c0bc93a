/*
 * Creates sockets from a FactoryInput, connects a given socket to a destination through an
 * intermediate proxy address, and reports whether a socket is secure.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public interface ProxySocketFactory {

    Socket createSocket(FactoryInput input) throws IOException;

    boolean isSecure(Socket socket); 
    
    Socket connectSocket(Socket socket, InetSocketAddress destinationAddressAndPort,
            InetSocketAddress intermediateProxyAddress, FactoryInput input) throws IOException;
    
}
