/*
 * Lazily creates a single manager that owns a Timer running SessionCheckTask every two seconds.
 * Its TimeoutHandler turns the task's messages into either a timeout-warning broadcast or a forced
 * return to MainActivity after clearing the login session. The task and handler reach the
 * package-private active flag and handler field directly. setActive(false) suppresses warnings but
 * not expiry.
 */
package com.cyritro.pib.smart.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.ui.MainActivity;

import java.util.Timer;

/**
 * 자동로그아웃 (세션 타임아웃) 체크 핸들러
 * 
 */
public class SessionTimeoutManager {
	final static String TAG = SessionTimeoutManager.class.getSimpleName();
	
	boolean active;
	
	/**
	 * TimeoutHandler uses Handler's no-argument constructor, which binds to the Looper of the
	 * thread that first calls getInstance, so that thread needs a Looper.
	 */
	Handler handler;
	private Context context;
	private static volatile SessionTimeoutManager instance;
	private Timer timer;
		
	private SessionTimeoutManager(Context context) {
		this.context = context;
		this.handler = new TimeoutHandler(this);
	}
	
    /**
     * Double-checked locking on a volatile field; only the context from the first call is kept,
     * and later contexts are ignored.
     */
    public static SessionTimeoutManager getInstance(Context context) {
    	if(instance == null) {
    		synchronized (SessionTimeoutManager.class) {
        		if(instance == null) {
        			instance = new SessionTimeoutManager(context);
        		}
			}
    	}
    	
    	return instance;
    }
    
	/**
	 * Clears the session and then brings MainActivity forward with extra_session_timeout.
	 * SINGLE_TOP and CLEAR_TOP reuse an existing MainActivity instead of stacking a new one.
	 */
	final void redirectToLogin() {
		try {
			LoginSession.requestLogin(context, false);
			LoginSession.clearSession();
	
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("extra_session_timeout", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP); 

			context.startActivity(intent);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 세션타임아웃(자동로그아웃) 시간 알림.
	 */
	final void sendTimeoutWarning() {
		Intent intent = new Intent("action_auto_logout_info");
		Context context = this.context;
		// Only receivers holding the inner-message permission get this broadcast.
		context.sendBroadcast(intent, "com.cyritro.pib.smart.permission.INNER_MESSAGE");
	}
	
	/**
	 * Replaces any running timer so only one task checks at a time; the first check runs at once,
	 * then every 2000 ms.
	 */
	public void startTimer() {
		DebugLog.debug(TAG, "start");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		timer = new Timer();
		timer.schedule(new SessionCheckTask(this), 0, 2000);
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public void stopTimer() {
		DebugLog.debug(TAG, "stop");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
