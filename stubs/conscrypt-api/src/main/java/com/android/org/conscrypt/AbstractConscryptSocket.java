/*
 * Compile-only stand-in: the SSLSocket base shared by the old platform's conscrypt sockets (OpenSSLSocketImpl,
 * OpenSSLSocketImplWrapper). Never on the test class path; no body runs.
 */
package com.android.org.conscrypt;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

public abstract class AbstractConscryptSocket extends SSLSocket {
    static UnsupportedOperationException compileOnly() {
        return new UnsupportedOperationException("compile-only API: the platform's conscrypt runs instead");
    }

    @Override public String[] getSupportedCipherSuites() { throw compileOnly(); }
    @Override public String[] getEnabledCipherSuites() { throw compileOnly(); }
    @Override public void setEnabledCipherSuites(String[] suites) { throw compileOnly(); }
    @Override public String[] getSupportedProtocols() { throw compileOnly(); }
    @Override public String[] getEnabledProtocols() { throw compileOnly(); }
    @Override public void setEnabledProtocols(String[] protocols) { throw compileOnly(); }
    @Override public SSLSession getSession() { throw compileOnly(); }
    @Override public void addHandshakeCompletedListener(HandshakeCompletedListener listener) { throw compileOnly(); }
    @Override public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) { throw compileOnly(); }
    @Override public void startHandshake() { throw compileOnly(); }
    @Override public void setUseClientMode(boolean mode) { throw compileOnly(); }
    @Override public boolean getUseClientMode() { throw compileOnly(); }
    @Override public void setNeedClientAuth(boolean need) { throw compileOnly(); }
    @Override public boolean getNeedClientAuth() { throw compileOnly(); }
    @Override public void setWantClientAuth(boolean want) { throw compileOnly(); }
    @Override public boolean getWantClientAuth() { throw compileOnly(); }
    @Override public void setEnableSessionCreation(boolean flag) { throw compileOnly(); }
    @Override public boolean getEnableSessionCreation() { throw compileOnly(); }
}
