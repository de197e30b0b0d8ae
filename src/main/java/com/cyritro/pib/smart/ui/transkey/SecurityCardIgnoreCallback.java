/*
 * Dialog button callback that ignores every button press and changes no state.
 */
package com.cyritro.pib.smart.ui.transkey;

import com.cyritro.smart.common.auth.ButtonCallback;

class SecurityCardIgnoreCallback implements ButtonCallback {

	final SecurityCardTransKeyActivity activity;

	SecurityCardIgnoreCallback(SecurityCardTransKeyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int which) {
	}
}
