/*
 * Dialog button handler that keeps its CashBeeInAppActivity; it acts only on the positive button
 * and ignores every other index.
 */
package com.cyritro.pib.smart.cashbee.ui;

import android.content.DialogInterface;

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
		if (DialogInterface.BUTTON_POSITIVE == buttonIndex) {
			// The activity serves as the Context for starting the settings screen, and it is not
			// finished here.
			CashBeeDeviceInfo.openTelecomSettings(activity);
		}
	}
}
