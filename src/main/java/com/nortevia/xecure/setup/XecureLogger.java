/*
 * Logs under one tag, gated by a mutable level: errors from level 2, debug from 3; the default 0
 * logs nothing.
 */
package com.nortevia.xecure.setup;

import android.util.Log;

public class XecureLogger {
  public static int logLevel = 0;

  public static void logError(String msg) {
    if (logLevel >= 2) {
      Log.e("XecureSmart", msg);
    }
  }


  public static void logDebug(String msg) {
    if (logLevel >= 3) {
      Log.d("XecureSmart", msg);
    }
  }
}
