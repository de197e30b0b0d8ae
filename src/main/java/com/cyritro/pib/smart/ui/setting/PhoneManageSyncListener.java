/*
 * Click listener that forwards each click to the activity's openDownloadPage and does nothing
 * else.
 */
package com.cyritro.pib.smart.ui.setting;

import android.view.View;

class PhoneManageSyncListener implements View.OnClickListener{

	final SettingPhoneManageActivity activity;

	PhoneManageSyncListener(SettingPhoneManageActivity setPhMngActivity) {
		activity = setPhMngActivity;
	}

	@Override
	public void onClick(View v) {
		activity.openDownloadPage();
	}


}
