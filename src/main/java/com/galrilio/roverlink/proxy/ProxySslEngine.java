package com.galrilio.roverlink.proxy;

import com.galrilio.roverlink.roverlink.GatewayRoute;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;

/**
 * Same as ProxyEngine but accepts the local connection on a server socket first
 */
public class ProxySslEngine extends ProxyEngine {
    final ServerSocket proxyServerSocket;

    /**
     * Constructor
     * @param plaintextSocket Local plaintext socket which is proxied for RoverLink
     * @param proxyServerSocket Server socket that accepts the local connection
     * @param tunnelSocket Remote socket
     * @param gatewayUri URI for gateway
     * @param route Gateway route
     * @param sourceScheme Remote scheme
     * @param sourceHost Remote host
     * @param sourcePort Remote port
     */
    ProxySslEngine(Socket plaintextSocket, ServerSocket proxyServerSocket, Socket tunnelSocket, URI gatewayUri, GatewayRoute route, String sourceScheme, String sourceHost, int sourcePort) {
        super(plaintextSocket, tunnelSocket, gatewayUri, route, sourceScheme, sourceHost, sourcePort);
        this.proxyServerSocket = proxyServerSocket;
    }

    @Override
    public void run() {
        try {
            Socket plaintextSocket = proxyServerSocket.accept();
            localSocket = plaintextSocket;
            launchThreadPair(plaintextSocket.getInputStream(), plaintextSocket.getOutputStream());
        } catch(IOException e) {
            e.printStackTrace(System.err);
        }
    }
}
