/*
 * Click listener that only forwards to the activity's confirmDeleteData and starts no deletion
 * itself.
 */
package com.cyritro.pib.smart.ui.setting;

import android.view.View;

class PhoneManageRefreshListener implements View.OnClickListener {
	final SettingPhoneManageActivity activity;
	PhoneManageRefreshListener(SettingPhoneManageActivity settingPhoneManageActivity) {
		activity = settingPhoneManageActivity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDeleteData();

	}
	
	
}
