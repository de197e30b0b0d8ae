/*
 * Alert button callback that calls goHome on the screen of its QRCodeCertCallback, whichever
 * button was pressed.
 */
package com.cyritro.pib.smart.ui.cert;

import com.cyritro.smart.common.auth.ButtonCallback;

class QrRefreshListener implements ButtonCallback {
	final QRCodeCertCallback scanListener;

	QrRefreshListener(QRCodeCertCallback scanListener) {
		this.scanListener = scanListener;
	}

	@Override
	public void onButtonClick(int which) {
		scanListener.screen.goHome();
	}
}
