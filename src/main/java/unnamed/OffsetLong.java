/*
 * Keeps a long together with the fixed byte offset where ByteUtils.writeLongAt writes it into a
 * caller's buffer. Changing value alone does not touch any buffer; setAndWrite or write must
 * follow.
 */
package unnamed;

public class OffsetLong {
    public final int offset;
    public long      value;

    public OffsetLong(int offset) {
        if (offset < 0) {
            throw new ArrayIndexOutOfBoundsException("Illegal offset: " + offset);
        }

        this.offset = offset;
    }

    public OffsetLong(int offset, long value, byte[] data) {
        this(offset);
        setAndWrite(value, data);
    }

    public void setAndWrite(long value, byte[] data) {
        this.value = value;
        write(data);
    }

    public void write(byte[] data) {
        ByteUtils.writeLongAt(data, offset, value);
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
