package com.galrilio.roverlink.roverlink;

import android.util.Log;

/**
 * Logging for the RoverLink library and its microproxy. Every message goes to the Android log
 * under one tag.
 */
public class RLLog {

	private static final String TAG = "RoverLink";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void warn(String message) {
		Log.w(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}

	/**
	 * Logs the exception with its stack trace, at error level.
	 */
	public static void exception(Throwable e) {
		Log.e(TAG, "Exception: " + e, e);
	}
}
