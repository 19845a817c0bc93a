/*
 * Compile-only stand-in for the old platform's com.android.org.conscrypt.OpenSSLSocketImplWrapper (an OpenSSLSocketImpl
 * layered over a connected socket). Not in android-all 15; never on the test class path; no body runs.
 */
package com.android.org.conscrypt;

import java.io.IOException;
import java.net.Socket;

public class OpenSSLSocketImplWrapper extends AbstractConscryptSocket {
    protected OpenSSLSocketImplWrapper(Socket socket, String host, int port, boolean autoClose,
            SSLParametersImpl sslParameters) throws IOException {
        throw compileOnly();
    }
}
