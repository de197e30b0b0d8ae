package com.cyritro.pib.smart.ui.transkey;

import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.smart.common.auth.ButtonCallback;

class SecurityCardLinkCallback implements ButtonCallback {

	final SecurityCardTransKeyActivity activity;

	SecurityCardLinkCallback(SecurityCardTransKeyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int which) {
		// Only button value -1 opens the PIN link and closes the screen; any other button does
		// nothing here.
		if (which == -1) {
			activity.goPage(AppConfig.getInstance().getLinkData("LINK_PIN_MAIN"));
			activity.finish();
		}
	}
}
