/*
 * Reacts to a broadcast that carries an "isBlocking" flag and a message. When the flag is true, it
 * brings MainActivity to the front with a finish marker and the message. Otherwise it only logs.
 */
package com.cyritro.pib.smart.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyritro.pib.smart.ui.MainActivity;

public class BTW_DeviceInfoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
 
		boolean isBlocking = intent.getBooleanExtra("isBlocking", false);
		String msg = intent.getStringExtra("msg");
		DebugLog.debug("BTW_DeviceInfoReceiver", "isBlocking=" + isBlocking + ", msg=" + msg);
		
		if (isBlocking) {
			Intent appMainIntent = new Intent(context, MainActivity.class);
			// NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP together
			// with SINGLE_TOP reuses a running MainActivity instead of stacking a new one.
			appMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			appMainIntent.putExtra("extra_finish_app_by_code_guard", true);
			appMainIntent.putExtra("msg", msg);
			context.startActivity(appMainIntent);
		}
	}
}
