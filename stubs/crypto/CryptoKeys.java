/*
 * Stand-in for the maker's key library (crypto.CryptoKeys), which is not here. It is not that library: the keys it
 * serves stay hidden and this stand-in holds none. Each getter answers null, so AesCrypto's fixed-key calls fail
 * (the callers' own error paths); calls with a key of their own work as written.
 */
package crypto;

public final class CryptoKeys {

    private CryptoKeys() {
    }

    /** No key here: null. */
    public static byte[] getSecretKey() {
        return null;
    }

    /** No IV here: null. */
    public static byte[] getIv() {
        return null;
    }
}
