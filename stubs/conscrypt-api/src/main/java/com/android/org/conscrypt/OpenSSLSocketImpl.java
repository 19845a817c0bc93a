/*
 * Compile-only stand-in for the old platform's com.android.org.conscrypt.OpenSSLSocketImpl: the constructors taking
 * SSLParametersImpl that the app's tracked sockets call. Never on the test class path; no body runs.
 */
package com.android.org.conscrypt;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class OpenSSLSocketImpl extends AbstractConscryptSocket {
    protected OpenSSLSocketImpl(SSLParametersImpl sslParameters) {
        throw compileOnly();
    }

    protected OpenSSLSocketImpl(String host, int port, SSLParametersImpl sslParameters) {
        throw compileOnly();
    }

    protected OpenSSLSocketImpl(InetAddress address, int port, SSLParametersImpl sslParameters) {
        throw compileOnly();
    }

    protected OpenSSLSocketImpl(String host, int port, InetAddress clientAddress, int clientPort,
            SSLParametersImpl sslParameters) {
        throw compileOnly();
    }

    protected OpenSSLSocketImpl(InetAddress address, int port, InetAddress clientAddress, int clientPort,
            SSLParametersImpl sslParameters) {
        throw compileOnly();
    }

    protected OpenSSLSocketImpl(Socket socket, String host, int port, boolean autoClose,
            SSLParametersImpl sslParameters) {
        throw compileOnly();
    }

    @Override
    public InputStream getInputStream() {
        throw compileOnly();
    }

    @Override
    public OutputStream getOutputStream() {
        throw compileOnly();
    }
}
