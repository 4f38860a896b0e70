/*
 * Thin wrappers over android.util.Log with the fixed guangdwk tag, plus an error overload that
 * takes its own tag.
 */
package com.talsalia.guangdwk.tools;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "guangdwk";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
