package com.cyritro.pib.smart.ui.cert;

import android.content.DialogInterface;

import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.smart.common.auth.ButtonCallback;

class CertSimpleRetryCallback implements ButtonCallback {

	final CertSimpleListScreen screen;

	CertSimpleRetryCallback(final CertSimpleListScreen certListScreen) {
		this.screen = certListScreen;
	}

	@Override
	public void onButtonClick(int buttonId) {
		// From the fifth failure on, any button locks the certificate according to login state,
		// then exports and finishes. Otherwise the positive button reopens password input.
		if (screen.passwordFailCount >= 5) {
			if (LoginSession.getInstance().isLoggedIn()) {
				screen.handleLockLoggedIn();
			} else {
				screen.handleLockLoggedOut();
			}
			screen.exportCertAndFinish();
		} else {
			switch (buttonId) {
				case DialogInterface.BUTTON_POSITIVE:
					screen.startPasswordInput(screen.subjectRdn, screen.selectedPosition);
					break;
				default:
					break;
			}
		}
		return;
	}
}
