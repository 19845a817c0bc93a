/*
 * Represents a CBOR boolean, ordered first by major type against other CborValue objects and then
 * with false before true.
 */
package unnamed;

import java.util.Arrays;

/**
 * CBOR boolean value.
 */
public final class BoolKey extends CborValue {
    public final boolean value;

    public BoolKey(final boolean value) {
        super();

        this.value = value;
    }

    @Override
    public final int getMajorType() {
        // 0xE0: major type 7 (simple values)
        return extractMajorType((byte) -32);
    }

    @Override
    public int compareTo(final Object o) {
        final CborValue that = (CborValue) o;
        final int val;
        // Different major types order by their difference; within major type 7 the other value is
        // cast to BoolKey, and 21 - 20 makes true.compareTo(false) return 1.
        if (extractMajorType((byte) -32) != that.getMajorType()) {
            val = extractMajorType((byte) -32) - that.getMajorType();
        } else {
            final BoolKey b = (BoolKey) that;
            // simple values: 20 = false, 21 = true
            val = (value == true ? 21 : 20) - (b.value == true ? 21 : 20);
        }
        return val;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so only another BoolKey with the same value is equal.
        if (BoolKey.class != obj.getClass()) {
            return false;
        }
        final BoolKey other = (BoolKey) obj;
        return value == other.value;
    }

    @Override
    public int hashCode() {
        // The major type is a constant here, so equal objects still hash alike.
        return Arrays.hashCode(new Object[]{extractMajorType((byte) -32), value});
    }

    @Override
    public String toString() {
        return Boolean.toString(value);
    }
}
