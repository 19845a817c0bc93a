/*
 * Offers static helpers that close streams while swallowing IOException, copy bytes or chars
 * through a 4096-element buffer, and read or write whole strings and byte arrays. The read helpers
 * funnel into copyLargeBuffered or copyLargeCharsBuffered, which loop until read returns -1. No
 * method closes the streams it copies between; the caller keeps ownership.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.io.output.StringBuilderWriter;

/**
 * Util methods for easy based InputStream operations
 */
public class StreamUtils {
    public static final char FILE_SEPARATOR = File.separatorChar;

    public static final String LINE_SEPARATOR;

    static {
        // Captures the platform line terminator by letting PrintWriter.println write it into an
        // in-memory buffer.
        StringBuilderWriter buf = new StringBuilderWriter(4);
        PrintWriter out = new PrintWriter(buf);
        out.println();
        LINE_SEPARATOR = buf.toString();
        out.close();
    }

    public static void closeQuietly(Closeable stream) {
        // Null is accepted and ignored, so callers can close streams that may never have been
        // opened.
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignore) {
        }
    }
    public static void closeQuietly(InputStream stream) {
        // The Closeable cast picks the general overload; without it this call would resolve to
        // itself and recurse.
        closeQuietly((Closeable)stream);
    }
    public static void closeQuietly(OutputStream stream) {
        closeQuietly((Closeable)stream);
    }
    public static void closeInputQuietly(InputStream stream) {
        closeQuietly((Closeable)stream);
    }
    public static void closeOutputQuietly(OutputStream stream) {
        closeQuietly((Closeable)stream);
    }

    public static int copyInt(InputStream input, OutputStream output)
            throws IOException {
        long count = copyLarge(input, output);
        // The full copy still happens; only the reported count becomes -1 once it exceeds the int
        // range, e.g. copying 3 GiB returns -1.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static int copyCharsInt(Reader input, Writer output)
            throws IOException {
        long count = copyLargeChars(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static void copyToWriter(InputStream input, Writer output,
            Charset charset) throws IOException {
        // A null charset falls back to the platform default through Charsets.toCharset.
        final InputStreamReader inReader = new InputStreamReader(input, Charsets.toCharset(charset));
        // The char count is discarded; the whole stream is still decoded into the writer.
        copyCharsInt(inReader, output);
    }

    public static long copyLarge(InputStream input, OutputStream output)
            throws IOException {
        return copyLargeBuffered(input, output, new byte[4096]);
    }

    public static long copyLargeBuffered(InputStream input, OutputStream output, byte[] buffer)
            throws IOException {
        long count = 0;
        int n = 0;

        // A zero-length read keeps the loop going and only -1 ends the copy; the running total is
        // a long, so large streams do not overflow it.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static long copyLargeChars(Reader input, Writer output)
            throws IOException {
        return copyLargeCharsBuffered(input, output, new char[4096]);
    }

    public static long copyLargeCharsBuffered(Reader input, Writer output, char[] buffer)
            throws IOException {
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
    
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The -1 that copyInt returns for oversize input is ignored here; the array still receives
        // every byte.
        copyInt(input, out);
        return out.toByteArray();
    }

    public static String readToString(InputStream input) throws IOException {
        return readToString(input, Charset.defaultCharset());
    }

    public static String readToString(InputStream input,
            Charset charset) throws IOException {
        final StringBuilderWriter out = new StringBuilderWriter();
        copyToWriter(input, out, charset);
        return out.toString();
    }

    public static void writeString(String data, OutputStream output, Charset charset)
            throws IOException {
        // A null string writes nothing and raises no error, and writeBytes treats a null array the
        // same way.
        if (data != null) {
            output.write(data.getBytes(Charsets.toCharset(charset)));
        }
    }

    public static void writeBytes(byte[] data, OutputStream output) throws IOException {
        if (data != null) {
            output.write(data);
        }
    }
}
