package unnamed;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLContext;

/**
 * TLS/SSL socket factory that passes each created socket through
 * {@link #wrapSocket(Socket)}.
 */
public class SslSocketFactoryWrapper extends SslSocketFactoryBase {

    /**
     * Creates a new socket factory instance.
     *
     * @param sslcontext an initialized SSL context
     */
    public SslSocketFactoryWrapper(final SSLContext sslcontext, SocketConfig socketConfig) {
        super(sslcontext, socketConfig);
    }

    @Override
    public Socket createSocket(final SocketRequest request) throws IOException {
        // Every socket from the base factory goes through wrapSocket. Because wrapSocket is final
        // and returns its argument, callers get the base socket unchanged.
        return wrapSocket(super.createSocket(request));
    }

    /**
     * Returns the socket parameter unchanged.
     *
     * @param socket {@link Socket} to be prepared
     * @return the same {@link Socket}
     */
    public final Socket wrapSocket(final Socket socket) {
        return socket;
    }
}
