/*
 * Reports the tracking id to the listener once when constructed, then hands out the underlying
 * socket's streams wrapped in TrackedInputStream and ProgressOutputStream, both given the same
 * listener and id, so reads and writes on this connection report under one id.
 */
package unnamed;

import com.android.org.conscrypt.OpenSSLSocketImplWrapper;
import com.android.org.conscrypt.SSLParametersImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * An SSL socket that reports activity to a ShareRangeListener under one tracking id. A null listener
 * turns the reports off.
 */
public class TrackedSslSocketWrapper
extends OpenSSLSocketImplWrapper {
    public ShareRangeListener mListener;
    public long mTrackingId;

    public TrackedSslSocketWrapper(Socket socket, String string, int n, boolean bl, SSLParametersImpl sSLParametersImpl, ShareRangeListener progressListener, long l) throws IOException {
        super(socket, string, n, bl, sSLParametersImpl);
        this.mListener = progressListener;
        this.mTrackingId = l;
        this.registerSession();
    }

    public void registerSession() {
        if (this.mListener != null) {
            this.mListener.onPositionChanged(this.mTrackingId);
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // A new wrapper is built on every call, each around the stream super.getInputStream
        // returns.
        return new TrackedInputStream(super.getInputStream(), this.mListener, this.mTrackingId);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return new ProgressOutputStream(super.getOutputStream(), this.mListener, this.mTrackingId);
    }
}
