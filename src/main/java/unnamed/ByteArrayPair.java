package unnamed;

/**
 * A key and its value, both byte arrays, as ByteArrayPairCreator reads them (fields 1 and 2). A field
 * absent from the parcel leaves its array null.
 */
public final class ByteArrayPair {
    public final byte[] key;
    public final byte[] value;

    public ByteArrayPair(byte[] key, byte[] value) {
        this.key = key;
        this.value = value;
    }
}
