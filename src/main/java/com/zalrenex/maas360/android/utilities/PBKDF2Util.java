/*
 * Produces a random 256-bit key by running PBKDF2 with HMAC-SHA1 over a random password and a
 * time-based salt, and returns a fixed byte array instead if the key factory or derivation throws.
 */
package com.zalrenex.maas360.android.utilities;

import com.zalrenex.maas360.util.Maas360Logger;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.Random;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PBKDF2Util {

    public static String TAG = PBKDF2Util.class.toString();

    private static final byte[] fallBack256EncKey = new byte[32];
    private static final byte[] fallBack128EncKey = new byte[16];

    private static String getRandomDelayedString() {
        final int minimum = 1;
        final int maximum = 8;

        long tempValue = 0; // arbitrary seed
        final Random random = new Random();
        int delaySeconds = minimum + ((random.nextInt() % (maximum + 1)));
        for (int i = 0; i < delaySeconds * 1000; i += 1) {
            // Some arbitrary computation to add delay.
            tempValue = (tempValue + i) % Integer.MAX_VALUE;
        }
        // The salt text is the current time in milliseconds plus a random int, written as a
        // decimal string, so it varies between calls.
        return Long.toString((System.currentTimeMillis() + random.nextInt()));
    }

    /**
     * Used for generating 256 Bit random encryption key.
     */
    public static byte[] generate256BitKey() {

        byte[] encryptionKey;
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // The password is a random non-negative integer of up to 256 bits written in base 32,
            // so it has at most 52 digits and fewer when leading bits are zero.
            String password = new BigInteger(256, new SecureRandom()).toString(32);
            String salt = getRandomDelayedString();
            // The spec asks for 1024 iterations and a 256-bit output, so getEncoded returns 32
            // bytes.
            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(), 1024, 256);
            SecretKey secretKey = factory.generateSecret(spec);

            encryptionKey = secretKey.getEncoded();
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Unexpected error", e);
            encryptionKey = fallBack256EncKey;
        }
        return encryptionKey;
    }
}
