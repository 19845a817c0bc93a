/*
 * Links a local socket to a remote socket through two StreamThreads, one for each direction. Both
 * threads get filters that share a single freshly generated AES key, so the request and response
 * sides of one connection use the same secret.
 */
package com.galrilio.roverlink.proxy;

import com.galrilio.roverlink.roverlink.GatewayRoute;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public abstract class ProxyEngine implements Runnable {
    Socket localSocket;
    private final Socket remoteSocket;
    private final URI gatewayUri;
    private final GatewayRoute route;
    private final String remoteScheme;
    private final String remoteHost;
    private final int remotePort;

    public ProxyEngine(Socket localSocket, Socket remoteSocket, URI gatewayUri, GatewayRoute route, String remoteScheme, String remoteHost, int remotePort) {
        this.localSocket = localSocket;
        this.remoteSocket = remoteSocket;
        this.gatewayUri = gatewayUri;
        this.route = route;
        this.remoteScheme = remoteScheme;
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
    }

    protected final void launchThreadPair(InputStream localInputStream, OutputStream localOutputStream) throws IOException {
        // Launch one StreamThread, with data filter, for each local-to-remote and remote-to-local
        //  direction.

        // Generate a key (secret) for the AES algorithm
        SecretKey secretKey = null;
        // Each call makes a new 256-bit AES key. If the provider lacks AES, the stack trace is
        // printed and both filters receive a null key.
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            kgen.init(256);

            // Generate the secret key specs.
            secretKey = kgen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // The request-side thread gets localSocket as its own socket. The response-side thread
        // gets null instead and is given localSocket as its partner afterwards. getOutputStream
        // and getInputStream throw IOException if the remote socket is closed.
        new StreamThread(localSocket, localInputStream, remoteSocket.getOutputStream(), new ProxyRequestDataFilter(secretKey, gatewayUri, route, remoteScheme, remoteHost, remotePort));
        StreamThread ast = new StreamThread(null, remoteSocket.getInputStream(), localOutputStream, new ProxyResponseDataFilter(secretKey, gatewayUri, route, remoteScheme, remoteHost, remotePort));

        // Teach streamthreads about the "other" socket, so they can mark that socket's death as well.
        ast.setPartnerSocket(localSocket);
    }
}
