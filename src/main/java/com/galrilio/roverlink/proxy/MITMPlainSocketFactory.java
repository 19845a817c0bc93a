/*
 * Opens ordinary TCP sockets: a listening socket bound to the gateway address, and outgoing client
 * sockets.
 */
package com.galrilio.roverlink.proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Creates plain (non-SSL) sockets.
 */
public final class MITMPlainSocketFactory implements MITMSocketFactory
{

    public final ServerSocket createServerSocket(String gatewayHost,
            int gatewayPort, int connectionTimeout)
            throws IOException
    {
        // The backlog of 50 caps the number of pending connections. The socket binds only to the
        // address that gatewayHost resolves to.
        ServerSocket serverSocket =
            new ServerSocket(gatewayPort, 50,
                InetAddress.getByName(gatewayHost));
            // accept() then throws SocketTimeoutException after connectionTimeout milliseconds; a
            // value of 0 waits forever.
            serverSocket.setSoTimeout(connectionTimeout);
        return serverSocket;
    }

    public final Socket createClientSocket(String remoteHost, int remotePort)
        throws IOException
    {
        return new Socket(remoteHost, remotePort);
    }

}
