/*
 * Maps the AlertHelper OK/cancel dialog's button back onto a JavaScript confirm, so the page's
 * confirm call returns true on confirm() and false on cancel() of the held JsResult.
 */
package com.cyritro.pib.smart.cashbee.ui;

import android.content.DialogInterface;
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
		// Positive confirms and negative cancels; any other index leaves the JsResult unanswered.
		switch (buttonIndex) {
		case DialogInterface.BUTTON_NEGATIVE: {
			result.cancel();
			break;
		}
		case DialogInterface.BUTTON_POSITIVE: {
			result.confirm();
			break;
		}
		default: {
			break;
		}
		}
	}
}
