/*
 * Alert button callback for the PIN login prompt that opens the PIN setup page through
 * refreshLinkPin.
 */
package com.cyritro.pib.smart.ui.setting;

import android.content.DialogInterface;

import com.cyritro.smart.common.auth.ButtonCallback;

class SimpleLoginConfirmCallback implements ButtonCallback {

	final SettingSimpleLoginActivity activity;

	SimpleLoginConfirmCallback(SettingSimpleLoginActivity settingSimpleLoginActivity) {
		activity = settingSimpleLoginActivity;
	}

	@Override
	public void onButtonClick(int buttonType) {
		// Any other button does nothing.
		if (buttonType == DialogInterface.BUTTON_POSITIVE) {
			activity.refreshLinkPin();
		}
	}

}
