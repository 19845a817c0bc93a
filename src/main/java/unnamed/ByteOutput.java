package unnamed;

import java.io.Closeable;

/**
 * Subclasses supply the three write forms and close. Nothing here buffers data or checks ranges.
 */
public abstract class ByteOutput implements Closeable {
    /**
     * Writes a byte.
     */
    public abstract void writeByte(byte b);

    /**
     * Writes an array of bytes.
     */
    public abstract void writeBytes(byte b[]);

    /**
     * Writes a sub array of bytes.
     */
    public abstract void writeRange(byte[] b, final int offset, final int length);
}
