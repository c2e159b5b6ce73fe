/*
 * Writes debug messages to logcat under the fixed tag DEBUG.
 */
package com.belsaren.youngutil.util;

import android.util.Log;

public class LogPrint {
	public static final String TAG = "DEBUG";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
