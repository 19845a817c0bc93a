/*
 * Carries a key, an IV, a cipher name and a key encoding, and converts between that form and
 * EncryptionInfo. A plain string key is taken as UTF-8 text for AES/ECB/PKCS5 128 with no IV. An
 * EncryptionInfo instead supplies a Base64 key, its IV and its algorithm. getKey decodes the key
 * according to the stored encoding, and getEncryptionInfo re-encodes it as Base64, so both forms
 * yield an EncryptionInfo.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import android.util.Base64;

import com.zalrenex.secure.EncryptionInfo;
import com.zalrenex.secure.EncryptionInfo.EncryptionAlgo;

import unnamed.StringUtils;

public class MaasEncryptionInfo {

	public static final String AES_CBC_PKCS7_256 = "AES/CBC/PKCS7Padding/256";
	public static final String AES_ECB_PKCS5_128 = "AES/ECB/PKCS5Padding/128";
	public static final String BASE64_ENCODING = "Base64";
	public static final String UTF8_ENCODING = "UTF-8";
	
	private final String encKey;
	private final String iv;
	private final String type;
	private final String encoding;

	/**
	 * Uses AES/ECB/PKCS5 with no IV and UTF-8 encoding on the key
	 */
	public MaasEncryptionInfo(String encKey) {
		this.encKey = StringUtils.normalize(encKey);
		iv = "";
		type = AES_ECB_PKCS5_128;
		encoding = UTF8_ENCODING;
	}

	public MaasEncryptionInfo(EncryptionInfo encryptionInfo) {
		this.encKey = StringUtils.normalize(encryptionInfo.getEncodedKey());
		this.iv  = StringUtils.normalize(encryptionInfo.getInitVector());
		this.type = getType(encryptionInfo.getAlgo());
		this.encoding = BASE64_ENCODING;
	}

	/**
	 * Inverse of getType; any other cipher name, including null, throws IllegalArgumentException.
	 */
	private EncryptionAlgo getAlgo(String type) {
		if(AES_ECB_PKCS5_128.equals(type)) {
			return EncryptionAlgo.AES_128_ECB_PKCS5;
		} else if(AES_CBC_PKCS7_256.equals(type)) {
			return EncryptionAlgo.AES_256_CBC_PCKS7;
		}
		else {
			throw new IllegalArgumentException("Unsupported type " + type);
		}
	}

	/**
	 * Only the two AES algorithms are mapped; any other throws, so constructing from an
	 * EncryptionInfo with a different algorithm fails.
	 */
	private String getType(EncryptionAlgo algo) {
		if(algo == EncryptionAlgo.AES_128_ECB_PKCS5) {
			return MaasEncryptionInfo.AES_ECB_PKCS5_128;
		}
		else if (algo == EncryptionAlgo.AES_256_CBC_PCKS7) {
			return MaasEncryptionInfo.AES_CBC_PKCS7_256;
		}
		else {
			throw new IllegalArgumentException("Unsupported algorithm " + algo.name());
		}
	}

	public String getEncIv() {
		return iv;
	}

	public String getEncKey() {
		return encKey;
	}

	public String getEncoding() {
		return encoding;
	}

	public EncryptionInfo getEncryptionInfo() {
		String encodedKey = Base64.encodeToString(getKey(),Base64.DEFAULT);
		return new EncryptionInfo(encodedKey, 0, getAlgo(type), iv);
	}
	
	/**
	 * The IV is always decoded as Base64, whatever the key encoding is.
	 */
	public byte[] getIv() {
		return Base64.decode(iv, Base64.DEFAULT);
	}

	public byte[] getKey() {
		if(BASE64_ENCODING.equals(encoding)) {
			return Base64.decode(encKey,Base64.DEFAULT);
		}
		else if(UTF8_ENCODING.equals(encoding)) {
			return encKey.getBytes();
		}
		else {
			throw new IllegalArgumentException("Unsupported encoding " + encoding);
		}
	}

	public String getType() {
		return type;
	}



}
