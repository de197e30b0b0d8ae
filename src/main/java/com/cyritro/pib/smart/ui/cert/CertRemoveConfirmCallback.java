/*
 * After the removal confirmation alert, any button refreshes the certificate list screen, which is
 * reached through the task's callback.
 */
package com.cyritro.pib.smart.ui.cert;

import com.cyritro.smart.common.auth.ButtonCallback;

class CertRemoveConfirmCallback implements ButtonCallback {

	final CertRemoveTask parent;

	CertRemoveConfirmCallback(final CertRemoveTask parent) {
		this.parent = parent;
	}

	@Override
	public void onButtonClick(int buttonId) {
		parent.parent.screen.refreshView();
	}
}
