/*
 * Shows the host activity's FIDO popup when an action_auto_logout_info broadcast arrives; other
 * actions are ignored.
 */
package com.cyritro.pib.smart.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LogoutReceiver extends BroadcastReceiver {
    final WebBaseActivity activity;
	LogoutReceiver(WebBaseActivity activity) {
		this.activity = activity;
	} // end of constructor

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals("action_auto_logout_info")) {
			activity.showFidoPopup();
		}
	}
}
