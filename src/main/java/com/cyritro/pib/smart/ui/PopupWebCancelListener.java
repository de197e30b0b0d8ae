package com.cyritro.pib.smart.ui;

import android.content.DialogInterface;

import com.cyritro.smart.common.auth.ButtonCallback;

class PopupWebCancelListener implements ButtonCallback {
	final PopupWebActivity activity;

	PopupWebCancelListener(final PopupWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int button) {
		// Only the positive button opens the alternate change-password screen; other buttons are
		// ignored.
		if (button==DialogInterface.BUTTON_POSITIVE){
			activity.showChangeCertPasswordAlt(activity.pendingJson);
		}
	}
}
