package unnamed;

import java.security.SecureRandom;

/**
 * The app's half of the key material it hands the agent at first time initialization: a random
 * key and salt, made once per process on first use.
 */
public final class Hasher {

    public static final int KEY_LENGTH = 32;
    public static final int SALT_LENGTH = 16;

    private static byte[] hashKey;
    private static byte[] salt;

    private Hasher() {
    }

    public static synchronized byte[] getHashKey() {
        if (hashKey == null) {
            hashKey = randomBytes(KEY_LENGTH);
        }
        return hashKey.clone();
    }

    public static synchronized byte[] getSalt() {
        if (salt == null) {
            salt = randomBytes(SALT_LENGTH);
        }
        return salt.clone();
    }

    private static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }
}
