/*
 * Starts a fresh DeleteQrListTask on each click. A new instance is needed because an AsyncTask can
 * run only once.
 */
package com.cyritro.pib.smart.ui.setting;

import android.view.View;

class PhoneManageDeleteListener implements View.OnClickListener{

	final SettingPhoneManageActivity activity;

	PhoneManageDeleteListener(SettingPhoneManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new DeleteQrListTask(activity).execute();
	}


}
