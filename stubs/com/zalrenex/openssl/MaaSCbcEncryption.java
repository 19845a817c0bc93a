/*
 * Stand-in for the maker's com.zalrenex.openssl.MaaSCbcEncryption (its native OpenSSL library is not in the
 * first commit; this is not that library). Decrypts one 16-byte AES-CBC block through the JDK (javax.crypto,
 * "AES/CBC/NoPadding"): the block is AES-decrypted with the key (16, 24 or 32 bytes) and XORed with the
 * previous cipher block (or the IV). Padding is left in the output for the caller to read.
 */
package com.zalrenex.openssl;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class MaaSCbcEncryption {

    private MaaSCbcEncryption() {
    }

    /** Decrypts the first 16 bytes of encrypted into the first 16 bytes of decrypted. */
    public static void decryptBlock(byte[] encrypted, byte[] key, byte[] iv, byte[] decrypted)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv, 0, 16));
        cipher.doFinal(encrypted, 0, 16, decrypted, 0);
    }

    /** The same as decryptBlock (the name some callers use). */
    public static void a(byte[] encrypted, byte[] key, byte[] iv, byte[] decrypted)
            throws GeneralSecurityException {
        decryptBlock(encrypted, key, iv, decrypted);
    }
}
