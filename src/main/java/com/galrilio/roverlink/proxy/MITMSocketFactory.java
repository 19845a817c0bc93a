package com.galrilio.roverlink.proxy;

import java.io.IOException;
import java.net.Socket;

/**
 * Creates the sockets used by the proxy.
 */
public interface MITMSocketFactory {
    /**
     * Opens a client socket to the given host and port.
     */
    public Socket createClientSocket(String remoteHost, int remotePort)
            throws IOException;
}
