/*
 * Button callback that runs the page's appWebKeyCancel() script through the popup web activity,
 * whatever button id it receives.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

class CancelCallback implements ButtonCallback {

	final PopupWebActivity activity;

	CancelCallback(PopupWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int id) {
		activity.callJavascript("appWebKeyCancel()");
	}
}
