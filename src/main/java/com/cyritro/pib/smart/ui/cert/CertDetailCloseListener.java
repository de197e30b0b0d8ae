/*
 * Ignores the button index it is given, so a click on any button finishes the CertDetailViewScreen
 * passed to the constructor.
 */
package com.cyritro.pib.smart.ui.cert;

import com.cyritro.smart.common.auth.ButtonCallback;

/** Closes the certificate detail screen. */
class CertDetailCloseListener implements ButtonCallback {
	final CertDetailViewScreen screen;

	CertDetailCloseListener(CertDetailViewScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onButtonClick(int which) {
		screen.finish();
	}
}
