/*
 * Reads forward through a byte array with a single cursor, position, which every read advances.
 * Reads past the end return null instead of throwing, except readByte, which indexes the array
 * directly.
 */
package unnamed;

public final class ByteArrayReader {

    public int position = 0;
    public byte[] data;

    public ByteArrayReader(byte[] in) {
        data = in;
    }

    public void markEnd() {
        position = data.length;
    }

    /**
     * The size is clamped to what is left: with 10 bytes at position 8, read(5) returns 2 bytes. A
     * read of the whole array from position 0 returns the backing array itself, not a copy.
     */
    public byte[] read(int size) {
        if (position >= data.length) {
            return null;
        }

        if (position + size > data.length) {
            size = data.length - position;
        }
        if (position == 0 && size == data.length) {
            position = data.length;
            return data;
        }
        byte[] result = new byte[size];
        System.arraycopy(data, position, result, 0, size);
        position += size;
        return result;
    }

    public byte readByte() {
        // There is no bounds check, so at the end of the array this throws
        // ArrayIndexOutOfBoundsException.
        return data[position++];
    }

    public boolean hasRemaining() {
        return position < data.length;
    }

    public int remaining() {
        int size = data.length - position;
        // The result is clamped at zero because position is a public field and may be set past the
        // end.
        return size < 0 ? 0 : size;
    }

    public byte[] readRemaining() {
        byte[] result;
        // From position 0 the backing array is handed out uncopied, so an empty array returns
        // itself rather than null.
        if (position == 0) {
            result = data;
            position = data.length;
        } else {
            if (position >= data.length) {
                return null;
            }
            result = new byte[data.length - position];
            System.arraycopy(data, position, result, 0, data.length - position);
            position = data.length;
        }
        return result;
    }

    /**
     * This DOES NOT undo the last operation. This only works with the last byte.
     */
    public void unread() {
        // This only steps back one byte; at position 0 it leaves position at -1.
        position--;
    }
}
