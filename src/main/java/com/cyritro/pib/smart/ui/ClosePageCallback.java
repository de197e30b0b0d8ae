/*
 * Any button on the alert ends the app through the intro fragment's activity, whatever the button
 * value.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * 앱을 종료하면서 실행되는 callback
 *
 */
class ClosePageCallback implements ButtonCallback {
	final IntroFragment owner;

	ClosePageCallback(IntroFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onButtonClick(int button) {
		owner.activity.finishApp();
	}
}
