/*
 * Wraps a content entity so that the connection behind it is handed back when the entity is
 * written or consumed, or when the stream from getContent reports back. Every release path goes
 * through releaseResources or abortConnection, both of which null the connection field in a
 * finally block, so a second release does nothing. With reuseConnection set, the body stream is
 * closed first and the connection marked reusable; otherwise it is only released.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

/**
 * A wrapper entity that releases the underlying connection when writeTo is called, or when
 * the stream returned by getContent reaches its end, is closed or is aborted.
 */
public class ConnectionReleasingEntity extends sw implements Cf, ImageHeaderParser {
    /**
     * When true, the body stream is closed and the connection marked reusable before release; when
     * false the connection is released without that step.
     */
    public final boolean reuseConnection;
    /**
     * Null once released or aborted; each method checks it, which makes repeated release calls
     * harmless.
     */
    public uJ connection;

    /**
     * Constructor for ConnectionReleasingEntity.
     */
    public ConnectionReleasingEntity(final ContentEntity entity, final uJ connection, final boolean reuseConnection) {
        super(entity);

        if (connection == null) throw new IllegalArgumentException("Connection may not be null.");
        this.connection = connection;
        this.reuseConnection = reuseConnection;
    }

    @Override
    public boolean isRepeatable() {
        // The content comes from one connection that is released after a single write or read, so
        // it cannot be produced again.
        return false;
    }

    @Override
    public void writeTo(final OutputStream outputStream) throws IOException {
        super.writeTo(outputStream);
        // Release follows the write, so the connection is freed as soon as the whole body has gone
        // out.
        releaseConnectionNow();
    }

    @Override
    public InputStream getContent() throws FileNotFoundException {
        // The stream wrapper is handed this entity, so its end, close or abort can call back into
        // the methods below.
        return new EofSensorInputStream(wrappedEntity.getContent(), this);
    }

    @Override
    public boolean hasJpegHeader(InputStream inputStream) throws IOException {
        try {
            // The stream is closed before the connection is marked reusable; releaseResources runs
            // in finally so the connection is freed even if closing throws. The method returns
            // false in every case.
            if (reuseConnection && connection != null) {
                inputStream.close();
                connection.markReusable();
            }
        } finally {
            releaseResources();
        }
        return false;
    }

    @Override
    public boolean hasWebpHeader(InputStream inputStream) throws IOException {

        try {
            if (reuseConnection && connection != null) {
                // Whether the connection was open is read before closing; a SocketException from
                // the close is rethrown only if it was, and otherwise ignored.
                boolean leaving = connection.isOpen();
                try {
                    inputStream.close();
                    connection.markReusable();
                } catch (SocketException e) {
                    if (leaving) {
                        throw e;
                    }
                }
            }
        } finally {
            releaseResources();
        }
        return false;
    }

    @Override
    public boolean hasGifHeader(InputStream inputStream) throws IOException {

        if (connection != null) {
            // Aborts rather than returning the connection for reuse, and returns false.
            connection.abortConnection();
        }
        return false;
    }

    @Override
    public void abortConnection() throws IOException {
        if (connection != null) {
            try {
                connection.abortConnection();
            } finally {
                // Cleared in finally so that a failing abort still leaves no connection to abort
                // or release again.
                connection = null;
            }
        }

    }

    @Override
    public void consumeContent() {
        releaseConnectionNow();
    }

    public final void releaseConnectionNow() {
        if (connection != null) {
            try {
                if (reuseConnection) {
                    // The wrapped entity's stream is closed before the connection is marked
                    // reusable; the finally below releases the connection even if closing fails.
                    EntityUtils.closeEntityStream(wrappedEntity);
                    connection.markReusable();
                }
            } finally {
                releaseResources();
            }
        }
    }

    public void releaseResources() {
        if (connection != null) {

            try {
                connection.releaseConnection();
            } finally {
                connection = null;
            }
        }
    }
}
