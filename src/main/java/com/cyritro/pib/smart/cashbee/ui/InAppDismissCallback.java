package com.cyritro.pib.smart.cashbee.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

/** After the principal card is saved, leaves principal mode. */
class InAppDismissCallback implements ButtonCallback {
	final CashBeeInAppActivity activity;

	InAppDismissCallback(CashBeeInAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int buttonIndex) {
		activity.principalMode = false;
		activity.refreshUi();
	}
}
