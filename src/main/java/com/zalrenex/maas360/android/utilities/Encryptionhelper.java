package com.zalrenex.maas360.android.utilities;

import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashing and AES helpers.
 */
public class Encryptionhelper {

	private static final String TAG = Encryptionhelper.class.getSimpleName();

	private static final int AES_BLOCK_SIZE = 16;

	private Encryptionhelper() {
	}

	/**
	 * @param text The text to hash, as UTF-8
	 * @param algorithm A MessageDigest algorithm, e.g. "SHA-256"
	 * @return The digest, or null if the algorithm is unknown
	 */
	public static byte[] generateHash(String text, String algorithm) {
		try {
			return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			Maas360Logger.e(TAG, e);
			return null;
		}
	}

	/**
	 * Decrypts AES data with PKCS5/7 padding: CBC with the given IV, or ECB when iv is null.
	 *
	 * @return The plain data, or null if decryption fails
	 */
	public static byte[] decryptWithAES(byte[] data, byte[] key, byte[] iv) {
		try {
			Cipher cipher;
			if (iv == null) {
				cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			} else {
				cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			}
			return cipher.doFinal(data);
		} catch (Exception e) {
			Maas360Logger.e(TAG, "AES decryption failed", e);
			return null;
		}
	}

	/**
	 * Works out the number of padding bytes at the end of a file encrypted with AES in CBC mode,
	 * by decrypting only its last block (the block before it, or iv for a one-block file, is that
	 * block's IV) and reading the PKCS7 pad.
	 *
	 * @return The padding (1 to 16), or -1 if the file is not whole AES blocks, can't be read or
	 *         its last block holds no valid padding
	 */
	public static int computePadding(File file, EncryptionInfo.EncryptionAlgo algo, byte[] key, byte[] iv) {
		RandomAccessFile in = null;
		try {
			in = new RandomAccessFile(file, "r");
			long length = in.length();
			if (length < AES_BLOCK_SIZE || length % AES_BLOCK_SIZE != 0) {
				Maas360Logger.w(TAG, "Not an AES encrypted file, length " + length + " for " + algo);
				return -1;
			}
			byte[] blockIv = iv;
			if (length >= 2 * AES_BLOCK_SIZE) {
				blockIv = new byte[AES_BLOCK_SIZE];
				in.seek(length - 2 * AES_BLOCK_SIZE);
				in.readFully(blockIv);
			}
			byte[] lastBlock = new byte[AES_BLOCK_SIZE];
			in.seek(length - AES_BLOCK_SIZE);
			in.readFully(lastBlock);
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(blockIv));
			byte[] plain = cipher.doFinal(lastBlock);
			int padding = plain[AES_BLOCK_SIZE - 1] & 0xff;
			if (padding < 1 || padding > AES_BLOCK_SIZE) {
				return -1;
			}
			for (int i = AES_BLOCK_SIZE - padding; i < AES_BLOCK_SIZE; i++) {
				if ((plain[i] & 0xff) != padding) {
					return -1;
				}
			}
			return padding;
		} catch (Exception e) {
			Maas360Logger.e(TAG, "Exception while computing padding", e);
			return -1;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Maas360Logger.e(TAG, e);
				}
			}
		}
	}
}
