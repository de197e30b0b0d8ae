package com.cyritro.pib.smart.cashbee.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the spinner while a terms page loads, and ends the screen as agreed when the issuer's page
 * goes to its completion address.
 */
class AgreeWebViewClient extends WebViewClient {
	/** Part of the address the issuer's terms page goes to once the user has agreed. */
	static final String AGREE_COMPLETE = "agree_complete";

	final CashBeeAgreeWebActivity activity;

	AgreeWebViewClient(CashBeeAgreeWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.showLoading();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.hideLoading();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && url.contains(AGREE_COMPLETE)) {
			activity.onConfirm(url);
			return true;
		}
		return false;
	}
}
