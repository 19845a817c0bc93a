package com.galrilio.roverlink.proxy;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Creates SSL sockets: client sockets to the origin or gateway, and the server socket on which
 * the proxy itself ends the client app's SSL. Keys for the server side come from the standard
 * JSSE key store properties (javax.net.ssl.keyStore, keyStorePassword, keyStoreType), read when
 * the factory is built; peers are checked against the platform's trusted certificates.
 */
public final class MITMSSLSocketFactory implements MITMSocketFactory
{
    private final SSLSocketFactory clientSocketFactory;
    private final SSLServerSocketFactory serverSocketFactory;

    public MITMSSLSocketFactory() throws IOException, GeneralSecurityException
    {
        String keyStoreFile = System.getProperty("javax.net.ssl.keyStore");
        char[] keyStorePassword = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
        String keyStoreType = System.getProperty("javax.net.ssl.keyStoreType", KeyStore.getDefaultType());

        // With no key store the factory still makes client sockets, but the server side has no key
        KeyStore keyStore = null;
        if (keyStoreFile != null) {
            keyStore = KeyStore.getInstance(keyStoreType);
            InputStream in = new FileInputStream(keyStoreFile);
            try {
                keyStore.load(in, keyStorePassword);
            } finally {
                in.close();
            }
        }
        KeyManagerFactory keyManagerFactory =
            KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, keyStorePassword);

        // A null key store gives the platform's trusted certificates
        TrustManagerFactory trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);

        clientSocketFactory = sslContext.getSocketFactory();
        serverSocketFactory = sslContext.getServerSocketFactory();
    }

    public final ServerSocket createServerSocket(String localHost,
            int localPort, int connectionTimeout)
            throws IOException
    {
        // Same shape as MITMPlainSocketFactory: backlog 50, bound to localHost's address only,
        // and accept() times out after connectionTimeout ms (0 waits forever).
        ServerSocket serverSocket =
            serverSocketFactory.createServerSocket(localPort, 50,
                InetAddress.getByName(localHost));
        serverSocket.setSoTimeout(connectionTimeout);
        return serverSocket;
    }

    public final Socket createClientSocket(String remoteHost, int remotePort)
        throws IOException
    {
        return clientSocketFactory.createSocket(remoteHost, remotePort);
    }
}
