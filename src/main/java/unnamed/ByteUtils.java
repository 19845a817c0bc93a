package unnamed;

/**
 * Little-endian byte order: the least significant byte comes first. For example, int 0x01020304 is
 * stored as 04 03 02 01.
 */
public final class ByteUtils {

    public static int readInt(final byte[] data) {
        return readIntAt(data, 0);
    }

    /**
     * Convert the byte array to an int starting from the given offset.
     *
     * @param b the byte array
     * @param offset the offset to start
     * @return the integer
     */
    public static int readIntAt(final byte[] b, final int offset) {
        // Needs four bytes from offset. Masking with 0xff stops negative bytes from sign-extending
        // over the higher bits.
        int value = b[offset] & 0xff;
        value |= (b[offset + 1] & 0xff) << 8;
        value |= (b[offset + 2] & 0xff) << 16;
        value |= (b[offset + 3] & 0xff) << 24;
        return value;
    }

    /**
     * Convert the byte array to a long starting from the given offset.
     *
     * @param b the byte array
     * @param offset the offset to start
     * @return the long
     */
    public static long readLongAt(final byte[] b, final int offset) {
        // The eight shifts push this first load of the top byte out entirely. The result holds
        // bytes offset+7 down to offset, most significant first.
        long value = b[offset + 7] & 0xff;
        for (int i = offset + 7; i >= offset; i--) {
            value <<= 8;
            value |= b[i] & 0xFF;
        }
        return value;
    }

    /**
     * Convert the byte array to a short starting from the given offset.
     *
     * @param b the byte array
     * @param offset the offset to start
     * @return the short
     */
    public static short readShortAt(final byte[] b, final int offset) {
        int value = b[offset] & 0xff;
        value |= (b[offset + 1] & 0xff) << 8;
        // The narrowing cast keeps the sign: FF 7F gives 32767, and 00 80 gives -32768.
        return (short) value;
    }

    /**
     * Convert int to byte and write it into byte array, starting from the given offset.
     *
     * @param b the byte array to write to
     * @param offset the offset to start
     * @param value the int value to write
     */
    public static void writeIntAt(final byte[] b, final int offset, final int value) {
        // Mirrors readIntAt. The unsigned shift and mask take each byte in turn, starting with the
        // lowest.
        b[offset] = (byte) (value & 0xff);
        b[offset + 1] = (byte) ((value >>> 8) & 0xff);
        b[offset + 2] = (byte) ((value >>> 16) & 0xff);
        b[offset + 3] = (byte) ((value >>> 24) & 0xff);
    }

    /**
     * Convert long to byte and write it into byte array, starting from the given offset.
     *
     * @param b the byte array to write to
     * @param offset the offset to start
     * @param value the long value to write
     */
    public static void writeLongAt(final byte[] b, final int offset, final long value) {
        b[offset] = (byte) (value & 0xff);
        b[offset + 1] = (byte) ((value >>> 8) & 0xff);
        b[offset + 2] = (byte) ((value >>> 16) & 0xff);
        b[offset + 3] = (byte) ((value >>> 24) & 0xff);
        b[offset + 4] = (byte) ((value >>> 32) & 0xff);
        b[offset + 5] = (byte) ((value >>> 40) & 0xff);
        b[offset + 6] = (byte) ((value >>> 48) & 0xff);
        b[offset + 7] = (byte) ((value >>> 56) & 0xff);
    }

    /**
     * Convert short to byte and write it into byte array, starting from the given offset.
     *
     * @param b the byte array to write to
     * @param offset the offset to start
     * @param value the short value to write
     */
    public static void writeShortAt(final byte[] b, final int offset, final short value) {
        b[offset] = (byte) (value & 0xff);
        b[offset + 1] = (byte) ((value >>> 8) & 0xff);
    }
}
