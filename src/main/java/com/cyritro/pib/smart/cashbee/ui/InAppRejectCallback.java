package com.cyritro.pib.smart.cashbee.ui;

import android.content.DialogInterface;

import com.cyritro.pib.smart.cashbee.CashBeeDeviceInfo;
import com.cyritro.smart.common.auth.ButtonCallback;

/** The issuer's in-app service is off (SIM card): OK opens the issuer's app. */
class InAppRejectCallback implements ButtonCallback {
	final CashBeeInAppActivity activity;

	InAppRejectCallback(CashBeeInAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int buttonIndex) {
		if (DialogInterface.BUTTON_POSITIVE == buttonIndex) {
			CashBeeDeviceInfo.openCashbeeSettings(activity);
		}
	}
}
