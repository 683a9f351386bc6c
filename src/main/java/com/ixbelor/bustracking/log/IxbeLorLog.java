/*
 * Each method passes its tag and message to the matching android.util.Log level; the one-argument
 * d uses the shared TAG instead of a caller's tag.
 */
package com.ixbelor.bustracking.log;

import android.util.Log;

/**
 * The app's log calls, handed on to android.util.Log.
 */
public final class IxbeLorLog {
	private static final String TAG = "IxbeLor";

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void d(String message) {
		Log.d(TAG, message);
	}
}
