package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import org.apache.http.io.SessionOutputBuffer;

/**
 * {@link SessionOutputStream} represents a {@link SessionOutputBuffer} as an
 * {@link OutputStream}.
 */
public class SessionOutputStream extends OutputStream {

    public final SessionOutputBuffer out;
    /**
     * Tracks only this wrapper's state. close() never closes the underlying buffer.
     */
    public boolean closed = false;

    /**
     * Creates an instance of this class.
     */
    public SessionOutputStream(final SessionOutputBuffer out) {
        super();
        // Reject null here so that a missing buffer fails at construction rather than on the first
        // write.
        if (out == null) {
            throw new IllegalArgumentException("Session output buffer may not be null");
        }
        this.out = out;
    }

    /**
     * Flushes this stream and forces any buffered output bytes
     * to be written out. The general contract of <code>flush</code>
     * is that calling it is an indication that, if any bytes previously
     * written have been buffered by the implementation of the output
     * stream, such bytes should immediately be written to their
     * intended destination.
     *
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public void flush() throws IOException {
        // Not guarded by the closed flag, so flushing still reaches the buffer after close().
        this.out.flush();
    }

    /**
     * Writes <code>len</code> bytes from the specified byte array
     * starting at offset <code>off</code> to this stream.
     *
     * @param  b     array containing data to be written.
     * @param  off   offset at which to start writing from.
     * @param  len   number of bytes to write.
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public void write(final byte[] b, final int off, final int len)
            throws IOException {
        if (this.closed) {
            throw new IOException("Attempted write to closed stream.");
        }
        // Bounds checking of off and len is left to the buffer.
        this.out.write(b, off, len);
    }

    /**
     * Writes <code>b.length</code> bytes to this stream.
     *
     * @param  b   data to be written.
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public void write(final byte[] b) throws IOException {
        // Delegates so the closed check applies. A null array throws NullPointerException.
        write(b, 0, b.length);
    }

    /**
     * Closes this stream and flushes the data from the transmit buffer.
     *
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public void close() throws IOException {
        // Idempotent: only the first close flushes, and later calls do nothing.
        if (!this.closed) {
            this.closed = true;
            this.out.flush();
        }
    }

    /**
     * Writes byte to this stream.
     * <br/>
     * If the <code>close()</code> operation has been called this operation
     * will throw a <code>java.io.IOException</code>.
     *
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public void write(final int b) throws IOException {
        if (this.closed) {
            throw new IOException("Attempted write to closed stream.");
        }
        this.out.write(b);
    }

}
