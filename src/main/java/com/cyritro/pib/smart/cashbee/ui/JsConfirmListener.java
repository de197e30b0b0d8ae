package com.cyritro.pib.smart.cashbee.ui;

import android.webkit.JsResult;

import com.cyritro.smart.common.auth.ButtonCallback;

class JsConfirmListener implements ButtonCallback {
	final AgreeWebChromeClient parent;
	private final JsResult result;

	JsConfirmListener(AgreeWebChromeClient parent, JsResult result) {
		this.parent = parent;
		this.result = result;
	}

	@Override
	public void onButtonClick(int buttonIndex) {
		// -1 confirms and -2 cancels; any other index leaves the JsResult unanswered.
		switch (buttonIndex) {
		case -2: {
			result.cancel();
			break;
		}
		case -1: {
			result.confirm();
			break;
		}
		default: {
			break;
		}
		}
	}
}
