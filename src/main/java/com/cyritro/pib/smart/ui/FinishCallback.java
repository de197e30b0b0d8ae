/*
 * Any button press ends the app through the intro fragment's activity, and the button value is
 * ignored.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

/** 앱을 종료하기 위해 사용되는 Callback */
class FinishCallback implements ButtonCallback {
	final IntroFragment owner;

	FinishCallback(IntroFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onButtonClick(int button) {
		owner.activity.finishApp();
	}
}
