package com.cyritro.pib.smart.cashbee.ui;

import com.cyritro.pib.smart.cashbee.CashBeeDeviceInfo;
import com.cyritro.smart.common.auth.ButtonCallback;

/** NFC is off: OK opens the NFC settings. */
class InAppRetryCallback implements ButtonCallback {
	final CashBeeInAppActivity activity;

	InAppRetryCallback(CashBeeInAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int buttonIndex) {
		if (-1 == buttonIndex) {
			CashBeeDeviceInfo.openNfcSettings(activity);
		}
	}
}
