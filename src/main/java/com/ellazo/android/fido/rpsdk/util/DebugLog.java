package com.ellazo.android.fido.rpsdk.util;

import android.util.Log;

/**
 * The SDK's log: debug lines and warnings under the caller's tag.
 */
public class DebugLog {

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void logWarn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
