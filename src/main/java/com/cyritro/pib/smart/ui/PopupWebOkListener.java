package com.cyritro.pib.smart.ui;

import android.content.DialogInterface;

import com.cyritro.smart.common.auth.ButtonCallback;

class PopupWebOkListener implements ButtonCallback {
	final PopupWebActivity activity;
	PopupWebOkListener(final PopupWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int button) {
		// Only the positive button opens the change-password screen with pendingJson; other buttons are
		// ignored.
		if (button==DialogInterface.BUTTON_POSITIVE) {
			activity.showChangeCertPassword(activity.pendingJson);
		}
	}
}
