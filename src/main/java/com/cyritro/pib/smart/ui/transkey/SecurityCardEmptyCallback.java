/*
 * Dialog button callback for SecurityCardTransKeyActivity that does nothing for any button.
 */
package com.cyritro.pib.smart.ui.transkey;

import com.cyritro.smart.common.auth.ButtonCallback;

class SecurityCardEmptyCallback implements ButtonCallback {

	final SecurityCardTransKeyActivity activity;

	SecurityCardEmptyCallback(SecurityCardTransKeyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int which) {
	}
}
