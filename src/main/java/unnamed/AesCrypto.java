/*
 * Encrypts and decrypts strings and byte arrays with AES, and converts between bytes and uppercase
 * hex text. The string methods turn text into bytes with the platform default charset and run them
 * through AES/ECB with PKCS5 padding under the key from CryptoKeys. Ciphertext travels as hex, so
 * the output of encrypt is what decrypt expects. decryptWithKey and decryptBytesWithKey take the
 * key as a string whose bytes are the raw key, while decryptCbc and decryptCipher take raw key and
 * IV bytes. decrypt, decryptWithKey and encrypt return an empty string for null or empty input
 * instead of reaching the cipher.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import crypto.CryptoKeys;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    public static final String TAG = "Yo";
    /**
     * Not final: it names both the key algorithm in decryptCipher and the transformation
     * decryptCbc uses when no IV is given, so reassigning it changes both.
     */
    public static String ALGORITHM = "AES";
    public static final byte[] secretKey = CryptoKeys.getSecretKey();
    public static final byte[] iv = CryptoKeys.getIv();
    public static Key cachedKey = null;
    public static String cachedText = null;

    public static boolean isNullOrEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isNullOrEmpty(str);
    }

    /**
     * Writes two uppercase hex digits, high nibble first; the mask drops the sign bits a negative
     * byte brings into the shift: for 0xA5 (-91), -91 >> 4 is -6 and -6 & 15 is 10, giving 'A',
     * then -91 & 15 is 5, giving '5'.
     */
    public static void appendHexByte(StringBuffer stringBuffer, byte b) {
        stringBuffer.append("0123456789ABCDEF".charAt((b >> 4) & 15));
        stringBuffer.append("0123456789ABCDEF".charAt(b & 15));
    }

    public static String decrypt(String str) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (isNotEmpty(str)) {
            // Decoded with the platform default charset, matching the getBytes() in encrypt; a
            // wrong key or damaged ciphertext surfaces as BadPaddingException.
            return new String(aesDecrypt(secretKey, hexToBytes(str)));
        }
        return "";
    }

    public static String decryptWithKey(String hex, String key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (isNotEmpty(hex)) {
            // The round trip through stringToHex and hexToBytes yields key.getBytes() unchanged,
            // so those default-charset bytes are the AES key and must be 16, 24 or 32 long.
            return new String(aesDecrypt(hexToBytes(stringToHex(key)), hexToBytes(hex)));
        }
        return "";
    }

    public static byte[] decryptBytesWithKey(byte[] data, String key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Null or empty data returns this one-byte array holding 0, not an empty array.
        byte[] empty = new byte[1];
        if (data == null || data.length <= 0) {
            return empty;
        }
        return aesDecrypt(hexToBytes(stringToHex(key)), data);
    }

    @SuppressLint({"GetInstance"})
    public static byte[] aesDecrypt(byte[] key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher instance = Cipher.getInstance("AES/ECB/PKCS5Padding");
        instance.init(2, secretKeySpec);
        return instance.doFinal(data);
    }

    public static byte[] decryptCbc(byte[] data, byte[] key, byte[] ivBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // With no IV the bare ALGORITHM name leaves mode and padding to the provider default and
        // decryptCipher inits without parameters; with an IV it is CBC with PKCS5 padding.
        return decryptCipher(data, key, ivBytes, ivBytes == null ? ALGORITHM : "AES/CBC/PKCS5Padding");
    }

    public static byte[] decryptCipher(byte[] data, byte[] key, byte[] ivBytes, String transformation) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
        Cipher instance = Cipher.getInstance(transformation);
        if (ivBytes == null) {
            instance.init(2, secretKeySpec);
        } else {
            instance.init(2, secretKeySpec, new IvParameterSpec(ivBytes));
        }
        return instance.doFinal(data);
    }

    public static String encrypt(String str) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return isNotEmpty(str) ? bytesToHex(aesEncrypt(secretKey, str.getBytes())) : "";
    }

    @SuppressLint({"GetInstance"})
    public static byte[] aesEncrypt(byte[] key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher instance = Cipher.getInstance("AES/ECB/PKCS5Padding");
        instance.init(1, secretKeySpec);
        return instance.doFinal(data);
    }

    public static byte[] digest2(String text, String algorithm) {
        // An unknown algorithm name or a null text is caught, logged under TAG and returned as
        // null, so callers must check for null.
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            Logger3.logException(TAG, e);
            return null;
        }
    }

    public static byte[] hexToBytes(String hex) {
        // Two characters per byte, so an odd trailing character is ignored; "FF" parses to 255 and
        // byteValue() narrows it to -1. A non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[(hex.length() / 2)];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = Integer.valueOf(hex.substring(i * 2, (i * 2) + 2), 16).byteValue();
        }
        return bytes;
    }

    public static String stringToHex(String str) {
        return bytesToHex(str.getBytes());
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(stringBuffer, bytes[i]);
        }
        return stringBuffer.toString();
    }
}
