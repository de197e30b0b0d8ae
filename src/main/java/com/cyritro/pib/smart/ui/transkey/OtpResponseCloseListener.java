/*
 * Finishes the security-card activity, reached through the OTP callback, when the bind-required
 * alert's button is pressed, whatever the button code.
 */
package com.cyritro.pib.smart.ui.transkey;

import com.cyritro.smart.common.auth.ButtonCallback;

class OtpResponseCloseListener implements ButtonCallback {
	final OtpResponseCallback callback;

	OtpResponseCloseListener(OtpResponseCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onButtonClick(int buttonCd) {
		callback.activity.finish();
	}
}
