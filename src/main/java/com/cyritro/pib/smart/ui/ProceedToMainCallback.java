/*
 * Any button press continues the intro flow by calling proceedToMain on the intro fragment.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

/** 메인 화면 진행을 위한 Callback */
class ProceedToMainCallback implements ButtonCallback {
	final IntroFragment owner;

	ProceedToMainCallback(IntroFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onButtonClick(int button) {
		owner.proceedToMain();
	}
}
