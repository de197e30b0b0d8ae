package dorlato.a;

import android.util.Log;

/**
 * Log switch of the secure loader. Logging is off unless DEBUG is set.
 */
public final class DebugLog {
    public static boolean DEBUG = false;
    public static final String PREFIX = "dorlato.";

    public static void log(Object msg) {
        if (DEBUG) {
            Log.d("SecureClient", String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (DEBUG) {
            Log.i("SecureClient", msg);
        }
    }
}
