/*
 * Extends the platform's Conscrypt TLS socket so that its traffic is tied to a session. Each
 * constructor passes its connection arguments to the superclass, records a ShareRangeListener and
 * a numeric id, and reports that id to the listener at once. The streams it hands out are wrapped
 * in TrackedInputStream and ProgressOutputStream, which get the same listener and id.
 */
package unnamed;

import com.android.org.conscrypt.OpenSSLSocketImpl;
import com.android.org.conscrypt.SSLParametersImpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class TrackedSslSocket extends OpenSSLSocketImpl {
    /**
     * Changes only when setSession is called again; streams obtained before such a call keep the
     * old values.
     */
    public long sessionId;
    public ShareRangeListener sessionTracker;

    public TrackedSslSocket(SSLParametersImpl sSLParametersImpl, ShareRangeListener listener, long sessionId) {
        super(sSLParametersImpl);
        this.sessionTracker = null;
        this.sessionId = 0;
        // Has to run before reportSession, which reads these fields and would report nothing while
        // the listener is still null.
        setSession(listener, sessionId);
        reportSession();
    }

    public TrackedSslSocket(String hostname, int port, SSLParametersImpl sSLParametersImpl, ShareRangeListener listener, long sessionId) {
        super(hostname, port, sSLParametersImpl);
        this.sessionTracker = null;
        this.sessionId = 0;
        setSession(listener, sessionId);
        reportSession();
    }

    public TrackedSslSocket(InetAddress inetAddress, int port, SSLParametersImpl sSLParametersImpl, ShareRangeListener listener, long sessionId) {
        super(inetAddress, port, sSLParametersImpl);
        this.sessionTracker = null;
        this.sessionId = 0;
        setSession(listener, sessionId);
        reportSession();
    }

    public TrackedSslSocket(String hostname, int port, InetAddress clientAddress, int clientPort, SSLParametersImpl sSLParametersImpl, ShareRangeListener listener, long sessionId) {
        super(hostname, port, clientAddress, clientPort, sSLParametersImpl);
        this.sessionTracker = null;
        this.sessionId = 0;
        setSession(listener, sessionId);
        reportSession();
    }

    public TrackedSslSocket(InetAddress inetAddress, int port, InetAddress clientAddress, int clientPort, SSLParametersImpl sSLParametersImpl, ShareRangeListener listener, long sessionId) {
        super(inetAddress, port, clientAddress, clientPort, sSLParametersImpl);
        this.sessionTracker = null;
        this.sessionId = 0;
        setSession(listener, sessionId);
        reportSession();
    }

    /**
     * Does nothing when no listener was given, so a null listener is accepted.
     */
    public void reportSession() {
        ShareRangeListener shareRangeListener = this.sessionTracker;
        if (shareRangeListener != null) {
            shareRangeListener.onPositionChanged(this.sessionId);
        }
    }

    public final void setSession(ShareRangeListener listener, long sessionId) {
        this.sessionTracker = listener;
        this.sessionId = sessionId;
    }

    @Override
    public InputStream getInputStream() {
        // Each call returns a new wrapper around the superclass stream, using the listener and id
        // current at that moment.
        return new TrackedInputStream(super.getInputStream(), this.sessionTracker, this.sessionId);
    }

    @Override
    public final OutputStream getOutputStream() {
        // Declared final, unlike getInputStream, so subclasses cannot replace the output wrapping.
        return new ProgressOutputStream(super.getOutputStream(), this.sessionTracker, this.sessionId);
    }
}
