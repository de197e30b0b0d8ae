/*
 * Dialog callback used when an app cannot be launched. On the positive button it opens the stored
 * market URL from the owner's activity through DeviceUtils.openUrl; other buttons do nothing.
 */
package com.cyritro.pib.smart.ui;

import android.app.AlertDialog;

import com.cyritro.smart.common.auth.ButtonCallback;
import com.cyritro.smart.common.auth.DeviceUtils;

class MarketLinkDialogListener implements ButtonCallback {
	final WebViewFragment owner;
	private final String market;
	MarketLinkDialogListener(WebViewFragment owner, String market) {
		this.owner = owner;
        this.market = market;
	} // end of constructor

	@Override
	public void onButtonClick(int buttonId) {
		if (buttonId == AlertDialog.BUTTON_POSITIVE) {
            DeviceUtils.openUrl(owner.activity, market);
        }
	} // end of onButtonClick()
} // end of inner class
