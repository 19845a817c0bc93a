package com.zalrenex.maas360.android.dlpsdk.encrypt;

import android.util.Base64;

import com.zalrenex.secure.EncryptionInfo;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads a file written by MaaS360SecureOutputStream: AES in CBC mode with PKCS7 padding, with the
 * Base64 key and IV of the EncryptionInfo. Reading gives the plain data.
 */
public class MaaS360SecureInputStream extends FilterInputStream {

	public MaaS360SecureInputStream(InputStream in, EncryptionInfo encryptionInfo)
			throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
		super(new CipherInputStream(in, createCipher(Cipher.DECRYPT_MODE, "AES/CBC/PKCS5Padding", encryptionInfo)));
	}

	/**
	 * A cipher for the key and IV of the EncryptionInfo.
	 */
	static Cipher createCipher(int mode, String transformation, EncryptionInfo encryptionInfo)
			throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
		byte[] key = Base64.decode(encryptionInfo.getEncodedKey(), Base64.DEFAULT);
		byte[] iv = Base64.decode(encryptionInfo.getInitVector(), Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance(transformation);
		try {
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		} catch (InvalidAlgorithmParameterException e) {
			throw new InvalidKeyException("Invalid initialization vector", e);
		}
		return cipher;
	}
}
