/*
 * Orders byte arrays lexicographically, treating each byte as 0 to 255, so 0x80 sorts after 0x7F.
 */
package unnamed;

import java.util.Comparator;

public enum UnsignedBytesComparator implements Comparator<byte[]> {
    INSTANCE;

    @Override
    public final int compare(byte[] left, byte[] right) {
        int minLength = Math.min(left.length, right.length);
        for (int i = 0; i < minLength; i++) {
            // bytes are compared as unsigned values
            int result = (left[i] & 0xff) - (right[i] & 0xff);
            if (result != 0) {
                return result;
            }
        }
        // When all shared bytes match, the shorter array sorts first: {1,2} against {1,2,3} gives
        // -1.
        return left.length - right.length;
    }

    @Override
    public final String toString() {
        return "UnsignedBytes.lexicographicalComparator() (pure Java version)";
    }
}
