package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import org.apache.http.io.SessionOutputBuffer;

/**
 * Writes data to a {@link SessionOutputBuffer} in HTTP/1.1 chunked transfer
 * encoding. Small writes are buffered and sent together as one chunk.
 */
public class ChunkedOutputStream extends OutputStream {

    /**
     * Between calls count stays below buffer.length: write(int) flushes at exactly full, and array
     * writes copy only when they fit strictly.
     */
    public byte[] buffer; // internal buffer holding the bytes of the next chunk.
    public int count;     // Index of next byte to write to the internal buffer.

    public boolean finished;
    public boolean closed;
    public final SessionOutputBuffer writer;

    /**
     * Wraps a stream.
     *
     * @param writer   the target to write the chunks to.
     * @param bufferSize the size of the internal buffer.
     */
    public ChunkedOutputStream(SessionOutputBuffer writer, int bufferSize) {
        // bufferSize must be at least 1, or the first single-byte write indexes past the array.
        buffer = new byte[bufferSize];
        count = 0;

        finished = false; // Finish not called yet.
        closed = false; // close not called yet.

        this.writer = writer;
    }

    /**
     * Wraps a stream with an internal buffer of 2k bytes.
     *
     * @param writer the target to write the chunks to.
     */
    public ChunkedOutputStream(SessionOutputBuffer writer) {
        this(writer, 2048);
    }

    /**
     * Writes the buffered data and the terminating chunk, but does not close
     * the wrapped target. Does nothing if already called.
     *
     * @throws IOException if an error occurs
     */
    public void finishChunks() throws IOException {
        // Only close blocks further writes, not this flag. A second call writes nothing.
        if (!finished) {
            flushBuffer();
            writeTerminator();
            finished = true;
        }
    }

    /**
     * Calls {@link #finishChunks()} and flushes the wrapped target.
     *
     * @throws IOException if an error occurs
     */
    @Override
    public void close() throws IOException {
        if (!closed) {
            // closed is set before finishing, so if finishChunks throws, a later close does not
            // retry.
            closed = true;
            finishChunks();
            writer.flush();
        }
    }

    /**
     * Writes the internal buffer as one chunk.  This method does <i>not</i>
     * flush the underlying stream.
     */
    public void flushBuffer() throws IOException {
        if (count > 0) {
            // The chunk header is the byte count in hex, so 300 buffered bytes give "12c".
            writer.writeLine(Integer.toHexString(count));
            writer.write(buffer, 0, count);
            writer.writeLine("");
            count = 0;
        }
    }

    /**
     * Writes the buffered bytes and the array together as one chunk.
     */
    public void writeDirect(byte[] temp, int off, int len) throws IOException {
        // The size line covers buffered plus new bytes: 100 buffered and 2000 new give "834" for
        // one chunk.
        writer.writeLine(Integer.toHexString(count + len));
        writer.write(buffer, 0, count);
        writer.write(temp, off, len);
        writer.writeLine("");
        count = 0;
    }

    /**
     * Writes the buffered data and flushes the underlying stream, but does not close it.
     */
    @Override
    public void flush() throws IOException {
        flushBuffer();
        writer.flush();
    }

    /**
     * Writes the zero-size last chunk and the closing empty line.
     * @throws IOException
     */
    public void writeTerminator() throws IOException {
        writer.writeLine("0");
        writer.writeLine("");
    }

    /**
     * Write a single byte.
     * @throws IOException
     */
    @Override
    public void write(int b) throws IOException {
        if (closed) {
            throw new IOException("Attempted write to closed stream.");
        }
        buffer[count] = (byte)b;
        count++;
        if (count == buffer.length) {
            flushBuffer();
        }
    }

    @Override
    public void write(byte resBuf[]) throws IOException {
      write(resBuf, 0, resBuf.length);
    }

    /**
     * Write an array.
     * @throws IOException
     */
    @Override
    public void write(byte bytes[], int off, int len) throws IOException {
        if (closed) {
            throw new IOException("Attempted write to closed stream.");
        }
        // An array that does not fit strictly in the remaining space goes out at once with the
        // buffered bytes. This keeps the buffer from ever filling here.
        if (len >= buffer.length - count) {
            writeDirect(bytes, off, len);
        } else {
            System.arraycopy(bytes, off, buffer, count, len);
            count += len;
        }
    }
}
