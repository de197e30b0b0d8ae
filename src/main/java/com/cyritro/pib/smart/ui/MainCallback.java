package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

/** 앱을 종료하기 위해 사용되는 Callback */
class MainCallback implements ButtonCallback {
	final MainActivity activity;

	MainCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int button) {
		// Exits the app for any button.
		activity.finishApp();
	}
}
