/*
 * Reloads the page whose code was stored at construction, passing true, for any button pressed.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * Alert 확인 버튼 클릭 callback
 *
 */
class PageLoadConfirmCallback implements ButtonCallback {
	final IntroFragment owner;
	/** 해당 Page Code */
	private final String pageCode;

	PageLoadConfirmCallback(IntroFragment owner, String pageCode) {
		this.owner = owner;
		this.pageCode = pageCode;
	}

	@Override
	public void onButtonClick(int button) {
		// The button value is ignored; any press triggers the reload.
		owner.loadPage(pageCode, true);
	}
}
