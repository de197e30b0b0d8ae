/*
 * On any button, calls d on the intro fragment's v3Manager and then sets its needsRecheck flag to
 * true.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * v3Manager를 실행하고 재확인 플래그를 설정하는 callback
 *
 */
class ResumeCallback implements ButtonCallback {
	final IntroFragment owner;

	ResumeCallback(IntroFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onButtonClick(int button) {
		owner.v3Manager.d();
		owner.needsRecheck = true;
	}
}
