/*
 * Closes the owning security-card activity when any button of an alert using this callback is
 * pressed, whatever the button code.
 */
package com.cyritro.pib.smart.ui.transkey;

import com.cyritro.smart.common.auth.ButtonCallback;

class ActivityCloseListener implements ButtonCallback {
	final SecurityCardTransKeyActivity activity;

	ActivityCloseListener(SecurityCardTransKeyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int buttonCd) {
		activity.finish();
	}
	
}
