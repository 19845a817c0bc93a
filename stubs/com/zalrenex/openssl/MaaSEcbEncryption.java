/*
 * Stand-in for the maker's com.zalrenex.openssl.MaaSEcbEncryption (its native OpenSSL library is not in the
 * first commit; this is not that library). Decrypts one 16-byte AES-ECB block through the JDK (javax.crypto,
 * "AES/ECB/NoPadding") with the key (16, 24 or 32 bytes). Padding is left in the output for the caller to read.
 */
package com.zalrenex.openssl;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class MaaSEcbEncryption {

    private MaaSEcbEncryption() {
    }

    /** Decrypts the first 16 bytes of encrypted into the first 16 bytes of decrypted. */
    public static void a(byte[] encrypted, byte[] key, byte[] decrypted) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        cipher.doFinal(encrypted, 0, 16, decrypted, 0);
    }
}
