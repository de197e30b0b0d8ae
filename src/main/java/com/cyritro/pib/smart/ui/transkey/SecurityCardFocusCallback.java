/*
 * Dialog button callback that calls selectItem on the stored index with clearing, whichever button
 * is pressed.
 */
package com.cyritro.pib.smart.ui.transkey;

import com.cyritro.smart.common.auth.ButtonCallback;

class SecurityCardFocusCallback implements ButtonCallback {

	private final int index;
	final SecurityCardTransKeyActivity activity;

	SecurityCardFocusCallback(SecurityCardTransKeyActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onButtonClick(int which) {
		activity.selectItem(index, true);
	}
}
