/*
 * Runs periodically on a java.util.Timer thread and, only while a user is logged in, measures
 * seconds since the last login against AppConfig.sessionTime minutes. It posts message 0 (expired)
 * or 1 (warning) to the manager's handler, which acts on the handler's own thread. Any exception
 * is caught and printed, because an exception escaping a TimerTask would end the Timer's thread
 * and stop all later checks.
 */
package com.cyritro.pib.smart.common.util;

import android.os.SystemClock;

import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.security2.LoginSession;

import java.util.TimerTask;

class SessionCheckTask extends TimerTask {
	final SessionTimeoutManager owner;
	
	SessionCheckTask(SessionTimeoutManager owner) {
		this.owner = owner;
		// Every new task turns warnings back on, so each startTimer call re-enables them.
		this.owner.active = true;
	}
	
	@Override
	public void run() {
		try {
			//세션 타임아웃 체크
			final LoginSession session = LoginSession.getInstance();
			if(!session.isLoggedIn())
				return;
			
			final AppConfig appConfig = AppConfig.getInstance();

			// Both times are cut to whole seconds before subtracting, so the elapsed value is
			// truncated.
			long currentTime = SystemClock.elapsedRealtime()/1000L;	//sec

			final long loginTimeMillis = session.getLastLoginTime();	//milisec
			long elapsedTime = (currentTime - (loginTimeMillis/1000L));	//sec

			//로그인 시간과 현재 시간의 차이를 구함
			int remainingTime = (appConfig.sessionTime * 60) - (int)elapsedTime;
			// For sessionTime 10, the limit is 600 s. An elapsed time of 601 gives -1 and sends 0;
			// 580 gives 20 and sends 1 while active is true. The warning repeats on every run
			// within the last 30 seconds, and expiry repeats until the session is logged out.
			if ( remainingTime < 0) {
				// 세션 만료
				owner.handler.sendEmptyMessage(0);
				DebugLog.debug(SessionTimeoutManager.TAG, "Session has expired, elapsed time : " + elapsedTime + "sec");
			}
			else if (remainingTime <= 30 && owner.active == true) {
				// 세션 만료 임박 알림
				owner.handler.sendEmptyMessage(1);
				DebugLog.debug(SessionTimeoutManager.TAG, "sendBroadcast[MSG_TIMEOUT_INFO], remainingTime=" + remainingTime);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
