package com.cyritro.pib.smart.cashbee.ui;

import com.cyritro.pib.smart.cashbee.CashBeeDeviceInfo;
import com.cyritro.smart.common.auth.ButtonCallback;

/** The carrier's SIM in-app service is off: OK opens its settings. */
class InAppCancelCallback implements ButtonCallback {
	final CashBeeInAppActivity activity;

	InAppCancelCallback(CashBeeInAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int buttonIndex) {
		if (-1 == buttonIndex) {
			CashBeeDeviceInfo.openTelecomSettings(activity);
		}
	}
}
