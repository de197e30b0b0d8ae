/*
 * Wraps android.util.Log so that debug, info, warning and error output is dropped when
 * ServerConfig reports the REAL environment. In that case each method returns 0 instead of the
 * value from the Log call, so callers must not rely on the return value.
 */
package com.cyritro.pib.smart.common.util;

import android.util.Log;

import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.config.ServerEnvironment;

/**
 * 디버그 로그 유틸 클래스
 * 실서버 서비스에서는 로그를 출력하지 않도록 한다.
 * 
 */
public final class DebugLog {

	public static int debug(String tag, String msg) {
		if (ServerConfig.getEnvironment() == ServerEnvironment.REAL) {
			return 0;
		}
		return Log.d(tag, msg);
	}

	/**
	 * Passes the throwable on to Log.e, which prints its stack trace after the message; it is
	 * skipped like the others in REAL.
	 */
	public static int errorWithThrowable(String tag, String msg, Throwable tr) {
		if (ServerConfig.getEnvironment() == ServerEnvironment.REAL) {
			return 0;
		}

		return Log.e(tag, msg, tr);
	}

	public static int error(String tag, String msg) {
		if (ServerConfig.getEnvironment() == ServerEnvironment.REAL) {
			return 0;
		}

		return Log.e(tag, msg);
	}

	public static int info(String tag, String msg) {
		if (ServerConfig.getEnvironment() == ServerEnvironment.REAL) {
			return 0;
		}
		return Log.i(tag, msg);
	}

	public static int warn(String tag, String msg) {
		if (ServerConfig.getEnvironment() == ServerEnvironment.REAL) {
			return 0;
		}
		return Log.w(tag, msg);
	}
}
