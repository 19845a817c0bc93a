/*
 * Holds a 16-byte GUID copied from a larger buffer with its first three fields byte-reversed, and
 * exposes it as a UUID, an uppercase string and a braced toString form. Equality compares the raw
 * bytes, and hashCode hashes the braced string, so equal byte arrays give equal hashes.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

/**
 * A GUID held as 16 bytes, with its first three fields read in reversed byte order.
 */
public class Guid {

    public Guid(){
        Arrays.fill(bytes,(byte)0);
    }

    public Guid(byte[] bytes, int startIndex){
        parseGuidBytes(bytes,startIndex);
    }


    public final byte[] bytes = new byte[16];
    /**
     * Reads 16 bytes from startIndex, so the source needs at least startIndex + 16 bytes. Input 33
     * 22 11 00 55 44 77 66 becomes 00 11 22 33 44 55 66 77, and the last 8 bytes are copied
     * unchanged.
     */
    public byte[] parseGuidBytes(byte[] bytes, int startIndex) {
        this.bytes[0] = bytes[startIndex + 3];
        this.bytes[1] = bytes[startIndex + 2];
        this.bytes[2] = bytes[startIndex + 1];
        this.bytes[3] = bytes[startIndex];//Reverse Guid order
        this.bytes[4] = bytes[startIndex + 5];
        this.bytes[5] = bytes[startIndex + 4];
        this.bytes[6] = bytes[startIndex + 7];
        this.bytes[7] = bytes[startIndex + 6];
        System.arraycopy(bytes,startIndex+8,this.bytes,8,8);
        return this.bytes;
    }

    public UUID toUuid() {
        long high = ByteBuffer.wrap(bytes,0,8).getLong();
        long low = ByteBuffer.wrap(bytes,8,8).getLong();
        return new UUID(high, low);
    }

    public String toGuidString() {
        return toUuid().toString().toUpperCase(Locale.ROOT);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Guid && Arrays.equals(bytes,((Guid)o).bytes);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "{" + toGuidString() + "}";
    }
}
