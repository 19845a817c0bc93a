/*
 * Enumerates the two supported key widths, 32 and 64 bits, held as BigInteger, with lookup from a
 * bit count.
 */
package unnamed;

import java.math.BigInteger;

public enum KeyBitWidth {

    BITS32(BigInteger.valueOf(32)),
    BITS64(BigInteger.valueOf(64));

    public final BigInteger bits;

    private KeyBitWidth(BigInteger bits) {
        this.bits = bits;
    }

    public BigInteger getBits() {
        return bits;
    }

    public static KeyBitWidth[] allWidths() {
        return new KeyBitWidth[] {
                BITS32, BITS64
        };
    }

    /**
     * Matches by BigInteger.equals; any other count, such as 128, throws IllegalArgumentException
     * carrying it, and null throws NullPointerException.
     */
    public static KeyBitWidth fromBits(BigInteger bits) {
        for (KeyBitWidth mode : KeyBitWidth.values()) {
            if (mode.getBits().equals(bits)) {
                return mode;
            }
        }

        throw new IllegalArgumentException(bits.toString());
    }
}
