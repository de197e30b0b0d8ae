package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

/**
 * Alert 버튼 클릭 후 앱 버전 확인을 진행하는 callback
 *
 */
class AppVersionCheckCallback implements ButtonCallback {
	final IntroFragment owner;

	AppVersionCheckCallback(IntroFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onButtonClick(int button) {
		// Any button, not only the positive one, continues to the app version check.
		owner.checkAppVersion();
	}
}
