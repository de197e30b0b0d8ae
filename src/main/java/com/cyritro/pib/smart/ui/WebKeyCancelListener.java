/*
 * Dialog callback that calls appWebKeyCancel() in the owning fragment's page, whichever button is
 * pressed.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

class WebKeyCancelListener implements ButtonCallback {

	final GeneralWebFragment owner;

	WebKeyCancelListener(GeneralWebFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onButtonClick(int id) {
		owner.callJavascript("appWebKeyCancel()");
	}
}
