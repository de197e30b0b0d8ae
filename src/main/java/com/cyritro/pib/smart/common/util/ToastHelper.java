/*
 * Shows short toasts from any thread by posting a ToastMessage to the main looper. That runnable
 * calls back into showToastNow, which reuses one Toast so a new text replaces the one on screen.
 * Posts are spaced so that a toast is not shown less than 300 ms after the previous one.
 */
package com.cyritro.pib.smart.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastHelper {
    private final static String TAG = ToastHelper.class.getSimpleName();
    
    /**
     * Overwritten on every show call but used only when the shared Toast is first created.
     */
    private static Context appContext;
    private static Toast toast = null;
    private static Handler handler = null;
    private static long lastShownTime = 0;

    private ToastHelper() {
    	
    }
    
    public static void show(Context context, int resId) {
        appContext = context;
        postToast(context.getText(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        appContext = context;
        postToast(text, Toast.LENGTH_SHORT);
    }

    private synchronized static void postToast(CharSequence text, int duration) {
        // Computed at post time, while lastShownTime is set only when a toast actually shows.
        long delta = System.currentTimeMillis() - lastShownTime;
        // Created lazily on the main looper so show can be called from background threads; if
        // creation fails, the toast is silently dropped.
        if (handler == null) {
            try {
                handler = new Handler(Looper.getMainLooper());
            }
            catch(Exception e) {
            	DebugLog.error(TAG, e.toString());
            }
        }
        if (handler != null) {
        	Runnable runnable = new ToastMessage(text, duration);
        	// 직전 토스트 표시 후 300ms가 지나기 전이면 남은 시간만큼 지연
        	long delay = Math.max(0, 300 - delta);
        	handler.postDelayed(runnable, delay);	
        }
    }

    /**
     * Runs on the main thread through ToastMessage; the first call creates the Toast with the
     * stored context, and later calls only change its text and duration.
     */
    static synchronized void showToastNow(CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(appContext, text, duration);
        }
        else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        lastShownTime = System.currentTimeMillis();
        toast.show();
    }
}
