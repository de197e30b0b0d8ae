/*
 * Dialog button handler that keeps its CashBeeInAppActivity; only the positive button does
 * anything, and every other index is ignored.
 */
package com.cyritro.pib.smart.cashbee.ui;

import android.content.DialogInterface;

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
		if (DialogInterface.BUTTON_POSITIVE == buttonIndex) {
			// The activity is the Context for the settings launch, and it is not finished here.
			CashBeeDeviceInfo.openNfcSettings(activity);
		}
	}
}
