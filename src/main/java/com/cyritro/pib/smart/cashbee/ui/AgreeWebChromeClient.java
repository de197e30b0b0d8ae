/*
 * Replaces the WebView's own JavaScript alert and confirm dialogs with AlertHelper dialogs on the
 * owning activity's context. Returning true tells WebView the page's dialog is handled, and the
 * listener passed in later answers its JsResult.
 */
package com.cyritro.pib.smart.cashbee.ui;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cyritro.smart.common.auth.AlertHelper;

class AgreeWebChromeClient extends WebChromeClient {
	
	final CashBeeAgreeWebActivity activity;
	
	AgreeWebChromeClient(CashBeeAgreeWebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		AlertHelper.showTextWithCallback(activity.context, message,
				new JsAlertListener(this, result));
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		AlertHelper.showTextOkCancel(activity.context, message,
				new JsConfirmListener(this, result));
		return true;
	}
}
