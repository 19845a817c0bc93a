/*
 * Keeps a map from package name to secret, stored as one encrypted JSON string under a single key
 * in the default shared preferences. A write decrypts the stored map with the common key, adds or
 * replaces one entry, re-encrypts the whole map and commits it. A read decrypts the map and looks
 * up one entry. Deletion removes the whole stored string at once.
 */
package com.zalrenex.maas360.android.ipc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zalrenex.maas360.util.Maas360Logger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;

public class SharedInterAppSecret {
	private static final String TAG = SharedInterAppSecret.class
			.getSimpleName();

	public static void setSharedSecret(Context context, String packagename,
			String secret) throws BadPaddingException {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		String secretString = preferences.getString(
				"MaaS360SDKInterAppSecret", null);
		Map<String, String> map;
		// When nothing is stored yet (null or empty string), a new map is started instead of
		// decrypting.
		if (TextUtils.isEmpty(secretString)) {
			Maas360Logger.i(TAG,
					"Set call. Empty key map in SDK, set new key.");
			map = new HashMap<String, String>();
		} else {
			byte[] b = null;
			try {
				b = Utils.decryptParcelData(
						CommonEncryptionKey.getEncryptionKey(), secretString);
			} catch (BadPaddingException e) {
				Maas360Logger.e(TAG, "Corrupted data.");
				// The exception is rethrown so the caller sees the corruption; the stored string
				// stays unchanged because nothing has been written yet.
				throw e;
			}
			map = (Map<String, String>) new Gson().fromJson(new String(b),
					Map.class);
		}
		// put replaces any earlier secret for the same package name, so setting the same package
		// twice keeps only the second value.
		map.put(packagename, secret);
		String shareSecretString = new Gson().toJson(map);
		String data = Utils.encryptParcelData(
				CommonEncryptionKey.getEncryptionKey(),
				shareSecretString.getBytes());
		editor.putString("MaaS360SDKInterAppSecret", data);
		// commit writes synchronously, so the new map is saved by the time the method returns.
		editor.commit();
	}

	public static void deleteAll(Context context) {
		Maas360Logger.i(TAG, "Deleting all keys from SDK.");
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		// Removing this one key drops every package's secret together, not just one.
		editor.remove("MaaS360SDKInterAppSecret");
		editor.commit();
	}

	public static String getSharedSecret(Context context, String packagename) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String secretString = preferences.getString(
				"MaaS360SDKInterAppSecret", null);
		String secret = null;
		if (TextUtils.isEmpty(secretString)) {
			Maas360Logger.i(TAG, "Get call. Empty shared secret");
		} else {
			byte[] b = null;
			try {
				b = Utils.decryptParcelData(
						CommonEncryptionKey.getEncryptionKey(), secretString);
			} catch (BadPaddingException e) {
				Maas360Logger.e(TAG, "Corrupted data.");
				// Unlike setSharedSecret, corruption here is not rethrown; it gives null, the same
				// result as a missing entry.
				return null;
			}
			Map<String, String> map = (Map<String, String>) new Gson()
					.fromJson(new String(b), Map.class);
			// This is null when the package has no entry.
			secret = map.get(packagename);
		}
		return secret;
	}
}
