/*
 * Button callback for a JavaScript confirm that maps the dialog's button id onto the held
 * JsResult.
 */
package com.cyritro.pib.smart.ui;

import android.app.AlertDialog;
import android.webkit.JsResult;

import com.cyritro.smart.common.auth.ButtonCallback;

class JsConfirmCallback implements ButtonCallback {

	final PopupChromeClient2 owner;

	private final JsResult result;

	JsConfirmCallback(PopupChromeClient2 owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void onButtonClick(int id) {
		// Positive confirms and negative cancels. Any other id leaves the result unanswered.
		switch (id) {
		case AlertDialog.BUTTON_POSITIVE:
			result.confirm();
			break;
		case AlertDialog.BUTTON_NEGATIVE:
			result.cancel();
			break;
		}
	}
}
