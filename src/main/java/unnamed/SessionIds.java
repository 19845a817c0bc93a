package unnamed;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * Makes the log session ids a client puts into its request options.
 */
public final class SessionIds {
    public static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A new random id: 16 random bytes as URL-safe Base64, without padding or line breaks.
     */
    public static String generate() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
