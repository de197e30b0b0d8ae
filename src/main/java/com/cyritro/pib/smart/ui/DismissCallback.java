/*
 * Pressing any alert button ends the app through the intro fragment's activity, whatever the
 * button value.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * Alert 확인 후 앱을 종료하는 Callback
 *
 */
class DismissCallback implements ButtonCallback {
	final IntroFragment owner;

	DismissCallback(IntroFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onButtonClick(int button) {
		owner.activity.finishApp();
	}
}
