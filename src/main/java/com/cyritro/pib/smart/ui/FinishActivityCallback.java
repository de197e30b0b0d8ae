/*
 * Button callback that closes the RC widget activity, whatever button id it receives.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

class FinishActivityCallback implements ButtonCallback {

	final RCWidgetActivity activity;

	FinishActivityCallback(RCWidgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int id) {
		// 종료
		activity.finish();
	}
}
