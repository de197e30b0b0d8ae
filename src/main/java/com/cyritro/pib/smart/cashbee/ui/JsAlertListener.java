/*
 * Answers a page's JavaScript alert once the AlertHelper dialog reports a button: any index
 * confirms the JsResult, releasing the page's waiting alert call.
 */
package com.cyritro.pib.smart.cashbee.ui;

import android.webkit.JsResult;

import com.cyritro.smart.common.auth.ButtonCallback;

class JsAlertListener implements ButtonCallback {
	final AgreeWebChromeClient parent;
	private final JsResult result;

	JsAlertListener(AgreeWebChromeClient parent, JsResult result) {
		this.parent = parent;
		this.result = result;
	}

	@Override
	public void onButtonClick(int buttonIndex) {
		result.confirm();
	}
}
