/*
 * Runnable engine that starts the filtered stream pair using local streams supplied when it is
 * built, rather than streams taken from the local socket.
 */
package com.galrilio.roverlink.proxy;

import com.galrilio.roverlink.roverlink.GatewayRoute;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;

public class ProxyHttpEngine extends ProxyEngine {
    ProxyHttpEngine(InputStream localInputStream, OutputStream localOutputStream, Socket localSocket, Socket remoteSocket, URI gatewayUri, GatewayRoute route, String remoteScheme, String remoteHost, int remotePort) {
        super(localSocket, remoteSocket, gatewayUri, route, remoteScheme, remoteHost, remotePort);
        this.localInputStream = localInputStream;
        this.localOutputStream = localOutputStream;
    }
    final InputStream localInputStream;
    final OutputStream localOutputStream;
    @Override
    public void run() {
        try {
            // Any IOException, such as from a closed remote socket, is printed to stderr and run()
            // ends without rethrowing.
            launchThreadPair(localInputStream, localOutputStream);
        } catch(IOException ix) {
            ix.printStackTrace(System.err);
        }
    }

}
