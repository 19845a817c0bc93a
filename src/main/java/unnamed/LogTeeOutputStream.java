package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.google.api.client.util.LoggingByteArrayOutputStream;

/**
 * Output stream that passes everything written on to the wrapped stream and also to a logger.
 */
public class LogTeeOutputStream extends FilterOutputStream {

    /**
     * Underlying LoggingByteArrayOutputStream object. This is used to stream data to the logger.
     */
    public final LoggingByteArrayOutputStream logBuffer;

    /**
     * Constructs a new LogTeeOutputStream instance.
     *
     * @param os The OutputStream to use to capture data.
     * @param logger Logger to use to capture data.
     * @param level Log level to provide for the captured data.
     * @param bufferSize Buffer size passed to the log buffer.
     */
    public LogTeeOutputStream(final OutputStream os, final Logger logger, final Level level, final int bufferSize) {
        super(os);
        logBuffer = new LoggingByteArrayOutputStream(logger, level, bufferSize);
    }

    /**
     * Returns the log buffer that receives the written data.
     *
     * @return The log buffer that receives the written data.
     */
    public final LoggingByteArrayOutputStream getLogStream() {
        return logBuffer;
    }

    @Override
    public void close() throws IOException {
        // The log buffer is closed before the wrapped stream.
        getLogStream().close();
        super.close();
    }

    @Override
    public void write(final int b) throws IOException {
        // Data goes to the wrapped stream first. If that write throws, nothing is logged.
        out.write(b);
        getLogStream().write(b);
    }

    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        // Without this override, FilterOutputStream would pass an array on one byte at a time
        // through write(int).
        out.write(b, off, len);
        getLogStream().write(b, off, len);
    }

}
