/*
 * Handler that runs SessionCheckTask's codes on its Looper's thread: 0 forces the login redirect,
 * 1 sends the timeout warning, and any other code is ignored.
 */
package com.cyritro.pib.smart.common.util;

import android.os.Handler;
import android.os.Message;

class TimeoutHandler extends Handler {
	final SessionTimeoutManager manager;
	
	TimeoutHandler(SessionTimeoutManager manager){
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			manager.redirectToLogin();
			break;
		case 1:
			manager.sendTimeoutWarning();
			break;
		}
	}
}
