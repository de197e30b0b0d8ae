/*
 * Dialog button callback that logs out through the hosting activity's activity field, cast to
 * WebBaseActivity.
 */
package com.cyritro.pib.smart.ui.setting;

import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.ButtonCallback;

class PhoneManageLoginCallback implements ButtonCallback{
	
	final SettingPhoneManageActivity activity;

	PhoneManageLoginCallback(SettingPhoneManageActivity setPhMnagActivity) {
		activity = setPhMnagActivity;
	}

	@Override
	public void onButtonClick(int buttonType) {
		// The button type is ignored, so every button leads to logout.
		WebBaseActivity webActivity = (WebBaseActivity) activity.activity;
		webActivity.logout();
	}

}
