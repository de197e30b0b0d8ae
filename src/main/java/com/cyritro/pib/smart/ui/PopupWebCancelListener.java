package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

class PopupWebCancelListener implements ButtonCallback {
	final PopupWebActivity activity;

	PopupWebCancelListener(final PopupWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int button) {
		// Only button code -1 opens the alternate change-password screen; other buttons are
		// ignored.
		if (button==-1){
			activity.showChangeCertPasswordAlt(activity.pendingJson);
		}
	}
}
