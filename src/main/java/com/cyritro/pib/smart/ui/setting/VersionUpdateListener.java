/*
 * Click listener for the update button that forwards each click to the activity's openUpdateUrl.
 */
package com.cyritro.pib.smart.ui.setting;

import android.view.View;

class VersionUpdateListener implements View.OnClickListener {
	final SettingVersionActivity activity;

	VersionUpdateListener(SettingVersionActivity settingVersionActivity) {
		activity = settingVersionActivity;
	}

	@Override
	public void onClick(View v) {
		activity.openUpdateUrl();
	}

	
}
