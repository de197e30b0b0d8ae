/*
 * Button callback for a page's JavaScript alert. Any button confirms the held JsResult, which lets
 * the page's alert call return.
 */
package com.cyritro.pib.smart.ui;

import android.webkit.JsResult;

import com.cyritro.smart.common.auth.ButtonCallback;

class JsAlertCallback implements ButtonCallback {

	final PopupChromeClient2 owner;

	private final JsResult result;

	JsAlertCallback(PopupChromeClient2 owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void onButtonClick(int id) {
		result.confirm();
	}
}
