/*
 * Dialog button callback that calls goHome on the hosting activity's activity field, cast to
 * WebBaseActivity.
 */
package com.cyritro.pib.smart.ui.setting;

import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.ButtonCallback;

class PhoneManageLogoutCallback implements ButtonCallback {

	final SettingPhoneManageActivity activity;

	PhoneManageLogoutCallback(SettingPhoneManageActivity settingPhoneManageActivity) {
		activity = settingPhoneManageActivity;
	}

	@Override
	public void onButtonClick(int buttonType) {
		// The button type is ignored, so any button takes this path.
		WebBaseActivity webActivity = (WebBaseActivity) activity.activity;
		webActivity.goHome();
	}


}
