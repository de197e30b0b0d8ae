/*
 * Retry alert for a failed page load: the positive button reloads the stored page code, and any
 * other button moves on to the system time check.
 */
package com.cyritro.pib.smart.ui;

import android.content.DialogInterface;

import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * Alert 버튼 클릭 callback
 *
 */
class PageLoadRetryCallback implements ButtonCallback {
	final IntroFragment owner;
	/** 해당 Page Code */
	private final String pageCode;

	PageLoadRetryCallback(IntroFragment owner, String pageCode) {
		this.owner = owner;
		this.pageCode = pageCode;
	}

	@Override
	public void onButtonClick(int button) {
		if (button == DialogInterface.BUTTON_POSITIVE) {
			owner.loadPage(pageCode, true);
		} else {
			// Declining the retry continues startup rather than ending the app.
			owner.checkSystemTime();
		}
	}
}
