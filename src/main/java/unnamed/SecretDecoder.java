package unnamed;

/**
 * Gives back the secret the agent shares with this app for its commands: the agent stores it encrypted (hex) under a
 * key of its own, and the commands' values are encrypted with the secret the same way.
 */
public final class SecretDecoder {

    public static final String TAG = "SecretDecoder";

    private SecretDecoder() {
    }

    /** The shared secret, or null when the agent has handed none (or it doesn't decrypt with the key). */
    public static String decode(String encodedSecret, String key) {
        if (AesCrypto.isNullOrEmpty(encodedSecret) || AesCrypto.isNullOrEmpty(key)) {
            return null;
        }
        try {
            return AesCrypto.decryptWithKey(encodedSecret, key);
        } catch (Exception e) {
            Logger3.error(TAG, e, "Shared secret does not decrypt");
            return null;
        }
    }
}
