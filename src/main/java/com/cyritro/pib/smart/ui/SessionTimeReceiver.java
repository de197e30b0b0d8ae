/*
 * Broadcast receiver that sends the current session time to the fragment's page when the
 * action_session_time_updated action arrives. Other actions are ignored.
 */
package com.cyritro.pib.smart.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyritro.pib.smart.common.model.AppConfig;

/**
 * 세션타임 업데이트 리시버
 */
class SessionTimeReceiver extends BroadcastReceiver {

	final SideBarWebFragment fragment;

	SessionTimeReceiver(SideBarWebFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
        if ("action_session_time_updated".equals(action)) {
        	// sessionTime is multiplied by 60 before it is sent, so a value of 10 becomes
        	// reloadSessionTime('600').
        	fragment.callJavascript("reloadSessionTime('" + AppConfig.getInstance().sessionTime * 60 + "')");
        }
	}

}
