/*
 * Dialog button callback that calls selectItem on the stored index with clearing, for any button
 * pressed.
 */
package com.cyritro.pib.smart.ui.transkey;

import com.cyritro.smart.common.auth.ButtonCallback;

class SecurityCardFocusRetryCallback implements ButtonCallback {

	final SecurityCardTransKeyActivity activity;
	private final int index;

	SecurityCardFocusRetryCallback(SecurityCardTransKeyActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onButtonClick(int which) {
		activity.selectItem(index, true);
	}
}
