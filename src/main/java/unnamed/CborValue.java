/*
 * Base type for decoded CBOR values. Static entry points decode a byte array or stream through
 * CborDecoder, and typed accessors cast a value to a concrete subclass or raise CborTypeException.
 * Subclasses report their major type, and the tag defaults to 0.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Objects;

public abstract class CborValue implements Comparable {

    public static CborValue decodeBytes(final byte... bytes) throws CborException {
        Objects.requireNonNull(bytes);
        // Decoding reads a private copy, so changes to the caller's array after this call cannot
        // reach the stream.
        final byte[] copy = Arrays.copyOf(bytes, bytes.length);
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(copy);
        // The decoder receives the same stream both raw and wrapped in CborInputStream.
        return CborDecoder.decode(inputStream, new CborInputStream(inputStream));
    }

    public static CborValue decodeStream(InputStream inputStream) throws CborException {
        return CborDecoder.decode(inputStream, new CborInputStream(inputStream));
    }

    public static int extractMajorType(byte initialByte) {
        // The major type is the top three bits of the initial byte. For example, 0xA2 is the byte
        // -94, and the arithmetic shift gives -3; masking with 7 removes the sign extension,
        // leaving 5.
        return (initialByte >> 5) & 7;
    }

    public static CborInteger createInteger(long value) {
        return new CborInteger(value);
    }

    public static CborString createString(String value) {
        return new CborString(value);
    }

    public int getTag() {
        return 0;
    }

    public abstract int getMajorType();

    public final CborValue cast(Class what) throws CborTypeException {
        if (what.isInstance(this)) {
            return (CborValue) what.cast(this);
        } else {
            // The message names both the expected class and the actual class.
            throw new CborTypeException("Expected a " + what.getName() + " value, but got " + this.getClass().getName());
        }
    }

    public final CborArray asArray() throws CborTypeException {
        return (CborArray) this.cast(CborArray.class);
    }

    public final CborInteger asInteger() throws CborTypeException {
        return (CborInteger) this.cast(CborInteger.class);
    }

    public final CborMap asMap() throws CborTypeException {
        return (CborMap) this.cast(CborMap.class);
    }
}
