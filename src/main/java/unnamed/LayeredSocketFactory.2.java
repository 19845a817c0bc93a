package unnamed;

import java.io.IOException;
import java.net.Socket;

@Deprecated
public interface LayeredSocketFactory extends SocketFactory {
    
    /**
     * Returns a socket layered over the given socket for host and port.
     */
    @SuppressWarnings("unused")
    Socket createSocket(
            Socket socket,
            String host, 
            int port, 
            boolean autoClose
    ) throws IOException;
    
}
