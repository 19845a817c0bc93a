/*
 * Wraps an InputStream so that each byte handed back by either read method is also written to a
 * LoggingByteArrayOutputStream, which is closed just before the wrapped stream.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.google.api.client.util.LoggingByteArrayOutputStream;

/**
 * Copies the bytes read from the wrapped InputStream into a {@link LoggingByteArrayOutputStream}
 * and closes it together with the stream.
 * 
 */
public class LoggingInputStream extends FilterInputStream {
    /**
     * Built per stream from the given logger, level and buffer size, and it receives only the
     * bytes that were actually returned to the caller.
     */
    public final LoggingByteArrayOutputStream logBuffer;

    public LoggingInputStream(InputStream inStream, Logger logger,
            Level level, int bufferSize) {
        super(inStream);
        this.logBuffer = new LoggingByteArrayOutputStream(logger, level, bufferSize);
    }
    
    @Override
    public void close() throws IOException {
        logBuffer.close();
        super.close();
    }
    
    @Override
    public int read() throws IOException {
        int value = super.read();
        // A result of -1 marks the end of the stream, so it is not copied.
        if (value != -1) {
            logBuffer.write(value);
        }
        return value;
    }
    
    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount)
            throws IOException {
        int count = super.read(buffer, byteOffset, byteCount);
        // Only the number of bytes really read is copied, so a result of 0 or -1 writes nothing.
        if (count > 0) {
            logBuffer.write(buffer, byteOffset, count);
        }
        return count;
    }
}
