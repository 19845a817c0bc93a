package com.zalrenex.maas360.android.ipc.util;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.zalrenex.maas360.android.ipc.model.Event;
import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import com.zalrenex.maas360.util.Maas360Logger;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Utils {
	private static final String loggerName = Utils.class.getSimpleName();

	/**
	 * Use this to encrypt data thats going into a parcel payload.
	 * 
	 * @return Base64 encoded String of encrypted payload. Null if encryption
	 *         fails
	 */
	public static String encryptParcelData(String key, byte[] payloadtoEncrypt) {
		return encryptParcelData(key.getBytes(), payloadtoEncrypt);
	}

	public static String encryptParcelData(byte[] keyBytes,
			byte[] payloadtoEncrypt) {
		try {

			SecretKey skey = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, skey);
			byte[] encryptedData = cipher.doFinal(payloadtoEncrypt);
			return Base64.encodeToString(encryptedData, Base64.DEFAULT);
		} catch (Exception e) {
			Maas360Logger.e(loggerName, "Error in encryption", e);
		}
		return null;
	}

	/**
	 * Use this to decrypt data which is coming in a parcel payload.
	 * 
	 * @param decrypt
	 *            Base64 encoded String to be decrypted
	 * @return byte array of decrypted data, null if decryption fails for a
	 *         reason other than bad padding.
	 */
	public static byte[] decryptParcelData(byte[] keyBytes, String decrypt)
			throws BadPaddingException {
		try {
			SecretKey key = new SecretKeySpec(keyBytes, "AES");
			byte[] encrypted = Base64.decode(decrypt, Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] decrypted = cipher.doFinal(encrypted);

			return decrypted;
		} catch (BadPaddingException e) {
			Maas360Logger.e(loggerName, "Data corrupted", e);
			throw e;
		} catch (Exception e) {
			Maas360Logger.e(loggerName, "Error in decryption", e);
		}
		return null;
	}

	public static byte[] decryptParcelData(String key, String decrypt)
			throws BadPaddingException {
		return decryptParcelData(key.getBytes(), decrypt);
	}

	/**
	 * Data to be written to {@link Parcel}. Has the two parts, one for the
	 * Entity name under objectString and the data string of object under
	 * objectDataString.
	 */
	public static String[] writeToParcel(String sharedSecretKey,
			IMaaS360Parcelable object) {
		String[] data = null;
		if (object != null && !TextUtils.isEmpty(sharedSecretKey)) {
			String objectDataString = Utils.encryptParcelData(sharedSecretKey,
					object.writeToString());

			String objectString = Utils.encryptParcelData(sharedSecretKey,
					object.getClass().getName().getBytes());
			data = new String[] { objectString, objectDataString };
		}
		return data;
	}

	/**
	 * Returns a 64 bit key.
	 */
	public static String getRandom64BitKey() {
		SecureRandom random = new SecureRandom();
		String companyKey = new BigInteger(32, random).toString(16);
		// Pad with random hex digits until the key is 8 bytes long.
		if (companyKey.getBytes().length < 8) {
			while (companyKey.getBytes().length < 8) {
				companyKey = companyKey.concat(new BigInteger(4, random)
						.toString(16));
			}
		}
		return companyKey;
	}

	public static Event getEvent(Intent broadcastIntent) {
		Event event = null;
		if ("MAAS360_BROADCAST_ACTION".equals(broadcastIntent
				.getAction()) || "com.zalrenex.maas360sdk.ipc.service.REMOTE_MAAS_INTENT".equals(broadcastIntent
						.getAction())){
			int eventValue = broadcastIntent.getIntExtra("MAAS360_BROADCAST_EVENT",
					-1);
			if (eventValue >= 0 && eventValue < Event.values().length) {
				event = Event.values()[eventValue];
			} else {
				Maas360Logger.e(loggerName, "Received unknown event extra "
						+ eventValue);
			}
		} else {
			Maas360Logger.e(
					loggerName,
					"Received unknown action "
							+ broadcastIntent.getAction());
		}
		return event;
	}
	
	/**
	 * Returns true if this activation error status needs a SDK retry.
	 */
	public static boolean shouldRetrySDKActivation(AuthenticationStatus status) {
		return status == AuthenticationStatus.MAAS_NOT_INITIALIZED
				|| status == AuthenticationStatus.UNABLE_TO_CONNECT_MAAS
				|| status == AuthenticationStatus.SDK_NOT_ACTIVATED
				|| status == AuthenticationStatus.UNKNOWN_ERROR;
	}

	/**
	 * Helper to finds if a wipe event been received
	 */
	public static boolean isAWipeEvent(Event event) {
		return event == Event.REMOVE_MDM_CONTROL
				|| event == Event.SELECTIVE_WIPE_STATUS_CHANGE
				|| event == Event.SHARED_DEVICE_LOGIN_STATUS_CHANGE;

	}
}
