package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

class PopupWebOkListener implements ButtonCallback {
	final PopupWebActivity activity;
	PopupWebOkListener(final PopupWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int button) {
		// Only button code -1 opens the change-password screen with pendingJson; other buttons are
		// ignored.
		if (button==-1) {
			activity.showChangeCertPassword(activity.pendingJson);
		}
	}
}
