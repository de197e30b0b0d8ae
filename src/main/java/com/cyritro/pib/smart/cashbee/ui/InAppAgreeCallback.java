package com.cyritro.pib.smart.cashbee.ui;

import android.content.DialogInterface;

import com.cyritro.smart.common.auth.ButtonCallback;

/** The card app reported a user cancel: OK leaves with the cancelled response, Cancel stays. */
class InAppAgreeCallback implements ButtonCallback {
	final CashBeeInAppActivity activity;

	InAppAgreeCallback(CashBeeInAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int buttonIndex) {
		if (DialogInterface.BUTTON_POSITIVE == buttonIndex) {
			activity.onBackPressed();
		}
	}
}
