package unnamed;

import java.io.IOException;
import java.net.Socket;

/**
 * Deprecated. The single method layers a new socket over an existing one, and autoClose decides
 * whether closing it also closes the original.
 */
@Deprecated
public interface LayeredSocketFactory extends org.apache.http.conn.scheme.SocketFactory{

    /**
     * Returns a socket layered over an existing socket.
     *
     * @param socket        the existing socket
     * @param target        the target host
     * @param port          the port to connect to
     * @param autoClose     a flag for closing the underlying socket when the created
     *                      socket is closed
     * @return Socket       a new socket
     * @throws IOException if an I/O error occurs while creating the socket
     */
    Socket createLayeredSocket(Socket socket, String target, int port, boolean autoClose)
            throws IOException;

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
