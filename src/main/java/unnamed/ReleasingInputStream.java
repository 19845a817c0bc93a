/*
 * Wraps an input stream and hands it to a release strategy at three moments: end of stream, a read
 * error, or close. Each time, the strategy decides by returning true whether this wrapper closes
 * the stream; with no strategy the stream is always closed. The wrapped reference is dropped
 * either way. After that, reads return -1 and available returns 0 until close is called, and once
 * close is called every read or available call throws.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class ReleasingInputStream extends InputStream implements Bf {

    public final StreamReleaseStrategy strategy;
    public InputStream wrapped;
    /**
     * Becomes true only on an explicit close. Release at end of stream or on error only nulls
     * wrapped, and checkOpen tells the two states apart.
     */
    public boolean closed;

    public ReleasingInputStream(final InputStream in, StreamReleaseStrategy strategy) {
        super();
        if (in == null) {
            throw new IllegalArgumentException("Wrapped stream may not be null.");
        }
        this.wrapped = in;
        this.closed = false;
        this.strategy = strategy;
    }

    public int available() throws IOException {
        if (checkOpen()) {
            try {
                return wrapped.available();
            } catch (IOException e) {
                closeOnError();
                throw e;
            }
        } else {
            return 0;
        }
    }

    /**
     * The strategy sees the failing stream first, and a true result means this wrapper closes it.
     */
    public void closeOnError() throws IOException {
        if (wrapped != null) {
            try {
                if (strategy != null ? strategy.onStreamError(wrapped) : true) {
                    wrapped.close();
                }
            } finally {
                // Dropped in finally, so even if the strategy or close throws, the stream is never
                // passed to the strategy a second time.
                wrapped = null;
            }
        }
    }
    
    public void close() throws IOException {
        // Set before releasing, so later reads throw even if closeStream throws.
        closed = true;
        closeStream();
    }

    public void closeStream() throws IOException {
        if (wrapped != null) {
            try {
                if (strategy != null ? strategy.onStreamClosed(wrapped) : true) {
                    wrapped.close();
                }
            } finally {
                wrapped = null;
            }
        }
    }

    /**
     * Releases only on a negative count, meaning -1 at end of stream. A read of zero bytes, such
     * as one with len 0, leaves the stream in place.
     */
    public void closeAtEnd(int byteCountRead) throws IOException {
        if (wrapped != null && byteCountRead < 0) {
            try {
                if (strategy != null ? strategy.onEndOfStream(wrapped) : true) {
                    wrapped.close();
                }
            } finally {
                wrapped = null;
            }
        }
    }

    /**
     * Throws after an explicit close. Otherwise it returns false once the stream has been
     * released, so callers report end of stream.
     */
    public boolean checkOpen() throws IOException {
        if (closed) {
            throw new IOException("Attempted read on closed stream.");  
        }
        return wrapped != null;
    }

    public int read() throws IOException {
        if (checkOpen()) {
            try {
                final int byteVal = wrapped.read();
                // For single-byte reads the returned value doubles as the count and is -1 at the
                // end.
                closeAtEnd(byteVal);
                return byteVal;
            } catch (IOException e) {
                // The original exception is rethrown after release. If closeOnError itself throws,
                // that exception replaces it.
                closeOnError();
                throw e;
            }
        } else {
            return -1;
        }
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (checkOpen()) {
            try {
                final int byteCountRead = wrapped.read(b, off, len);
                closeAtEnd(byteCountRead);
                return byteCountRead;
            } catch (IOException e) {
                closeOnError();
                throw e;
            }
        } else {
            return -1;
        }
    }

    public int read(byte[] b) throws IOException {
        if (checkOpen()) {
            try {
                final int byteCountRead = wrapped.read(b);
                closeAtEnd(byteCountRead);
                return byteCountRead;
            } catch (IOException e) {
                closeOnError();
                throw e;
            }
        } else {
            return -1;
        }
    }
}
