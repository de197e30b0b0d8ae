package com.cyritro.pib.smart.ui.cert;

import com.cyritro.smart.common.auth.ButtonCallback;

/** Closes the screen if it was opened from a pushed QR code. */
class QrFinishListener implements ButtonCallback {
	final QRCodeCertCallback scanListener;

	QrFinishListener(QRCodeCertCallback scanListener) {
		this.scanListener = scanListener;
	}

	@Override
	public void onButtonClick(int which) {
		// Only a screen opened from a pushed QR code is closed. A manually opened one stays open
		// for another scan.
		if (scanListener.screen.pushQrCode.length() > 0) {
			scanListener.screen.activity.finish();
		}
	}
}
