/*
 * Chrome client that replaces the web view's JavaScript alert and confirm dialogs with app
 * dialogs. It passes the JsResult to a button callback that answers it.
 */
package com.cyritro.pib.smart.ui;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cyritro.smart.common.auth.AlertHelper;

/**
 * 웹뷰 버튼 팝업 클라이언트(alert, confirm)
 */
class PopupChromeClient2 extends WebChromeClient {

	final PopupWebActivity activity;

	PopupChromeClient2(PopupWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		AlertHelper.showTextWithCallback(activity.context, message, new JsAlertCallback(this, result));
		// Returning true tells the web view that the dialog is handled here. The page then waits
		// until the callback confirms or cancels the result.
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		AlertHelper.showTextOkCancel(activity.context, message, new JsConfirmCallback(this, result));
		return true;
	}
}
