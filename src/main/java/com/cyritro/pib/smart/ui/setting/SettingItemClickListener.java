/*
 * Click listener bound to one menu position, which opens that entry through openMenu.
 */
package com.cyritro.pib.smart.ui.setting;

import android.view.View;

class SettingItemClickListener implements View.OnClickListener {
	final SettingActivity activity;
	/**
	 * Fixed at construction, so each menu item needs its own listener.
	 */
	private final int index;
	
	SettingItemClickListener(SettingActivity settingActivity, int idx) {
		activity = settingActivity;
		index = idx;
	}

	@Override
	public void onClick(View onclick) {
		activity.openMenu(index);
	}
	
}
