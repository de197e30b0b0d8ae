/*
 * Turns widget broadcasts into launches of RCWidgetActivity. The inquiry action sends command 100.
 * Each of the four change actions sends command 101, with the full action string as the channel to
 * change. Any other action is ignored.
 */
package com.cyritro.pib.smart.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyritro.pib.smart.ui.RCWidgetActivity;

public class RCAppWidgetCmdReceiver extends BroadcastReceiver {

	public void sendInquiryCommand(Context ctxt){
		Intent cmdIntent = new Intent(ctxt, RCWidgetActivity.class);
		// NEW_TASK is required because a receiver context is not an activity. EXCLUDE_FROM_RECENTS
		// keeps this launch out of the recent-apps list.
		cmdIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		cmdIntent.putExtra("extra_rc_appwidget_command", 100);
		ctxt.startActivity(cmdIntent);
	}
	
	public void sendChannelChangeCommand(Context ctxt, String changeChannel){
		Intent cmdIntent = new Intent(ctxt, RCWidgetActivity.class);
		cmdIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		cmdIntent.putExtra("extra_rc_appwidget_command", 101);
		cmdIntent.putExtra("extra_rc_appwidget_change_channel", changeChannel);
		ctxt.startActivity(cmdIntent);
	}
	
	@Override
	public void onReceive(Context ctxt, Intent intent) {
		String action = intent.getAction();
		if("com.cyritro.pib.smart.INQ_REMOTE_STATE".equals(action)){
			sendInquiryCommand(ctxt);
		}else if("com.cyritro.pib.smart.CHANGE_REMOTE_STATE_INT".equals(action) || "com.cyritro.pib.smart.CHANGE_REMOTE_STATE_SMT".equals(action) || "com.cyritro.pib.smart.CHANGE_REMOTE_STATE_TELE".equals(action) || "com.cyritro.pib.smart.CHANGE_REMOTE_STATE_ATM".equals(action)){
			// The whole action string is passed on, for example
			// "com.cyritro.pib.smart.CHANGE_REMOTE_STATE_ATM", not just its last part.
			sendChannelChangeCommand(ctxt, action);
		}
	}
}
