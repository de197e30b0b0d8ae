package com.cyritro.pib.smart.ui.transkey;

import android.content.DialogInterface;

import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.smart.common.auth.ButtonCallback;

class SecurityCardLinkCallback implements ButtonCallback {

	final SecurityCardTransKeyActivity activity;

	SecurityCardLinkCallback(SecurityCardTransKeyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int which) {
		// Only the positive button opens the PIN link and closes the screen; any other button does
		// nothing here.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.goPage(AppConfig.getInstance().getLinkData("LINK_PIN_MAIN"));
			activity.finish();
		}
	}
}
