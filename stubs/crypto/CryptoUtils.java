/*
 * Stand-in for the maker's key library (crypto.CryptoUtils), which is not here. It is not that library: the
 * built-in key and IV stay hidden (it hands on to the CryptoKeys stand-in, which holds none), and the way the
 * library combines its key with the agent's shares is not known, so combine refuses. The caller's own error path
 * (first time initialization fails) runs instead.
 */
package crypto;

public final class CryptoUtils {

    private CryptoUtils() {
    }

    /** No key here: null (CryptoKeys holds none). */
    public static byte[] getKey() {
        return CryptoKeys.getSecretKey();
    }

    /** No IV here: null (CryptoKeys holds none). */
    public static byte[] getIv() {
        return CryptoKeys.getIv();
    }

    /** The library's combination of its key with the app's and the agent's shares is not here: refused. */
    public static byte[] combine(byte[] libraryKey, byte[] appShare, byte[] agentShare) {
        throw new UnsupportedOperationException("crypto.CryptoUtils.combine: the key library is not here");
    }
}
