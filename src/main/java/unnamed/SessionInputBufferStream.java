/*
 * Presents an HttpCore SessionInputBuffer as an InputStream. Reads delegate to the buffer until
 * close is called. After that, both read methods report end of stream (-1) without touching the
 * buffer.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import org.apache.http.io.BufferInfo;
import org.apache.http.io.SessionInputBuffer;

public class SessionInputBufferStream extends InputStream {
    public final SessionInputBuffer buffer;

    public boolean closed = false;
    
    /**
     * Creates a new SessionInputBufferStream for the specified 
     * SessionInputBuffer.
     * 
     * @param buffer the session input buffer.
     */
    public SessionInputBufferStream(final SessionInputBuffer buffer) {
        super();
        // Rejecting null here means the read methods never need their own null check.
        if (buffer == null) {
            throw new IllegalArgumentException
                ("Session input buffer may not be null");
        }
        this.buffer = buffer;
    }
    
    @Override
    public int available() {
        // Reports buffered bytes only when the buffer is a BufferInfo. Otherwise it reports 0.
        int len = 0;
        if (this.buffer instanceof BufferInfo) {
            len = ((BufferInfo) this.buffer).length();
        }
        return len;
    }

    @Override
    public void close() {
        // Only the flag is set; the session buffer itself is left as it was.
        this.closed = true;
    }

    @Override
    public int read() throws IOException {
        int ch;
        if (this.closed) {
            ch = -1;
        } else {
            ch = this.buffer.read();
        }
        return ch;
    }

    @Override
    public int read(final byte[] b, final int off, final int len)
        throws IOException {
        int bytesRead;
        if (this.closed) {
            bytesRead = -1;
        } else {
            bytesRead = this.buffer.read(b, off, len);
        }
        return bytesRead;
    }

}
