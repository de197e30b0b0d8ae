package com.cyritro.pib.smart.ui;

import com.cyritro.smart.common.auth.ButtonCallback;

/** 공지 Alert 확인 후 서비스 가능 여부에 따라 진행하거나 앱을 종료하는 Callback */
class ServiceCheckCallback implements ButtonCallback {
	final ServiceCheckListener parent;
	private final String code;

	ServiceCheckCallback(ServiceCheckListener parent, String code) {
		this.parent = parent;
		this.code = code;
	}

	@Override
	public void onButtonClick(int button) {
		// Anything other than exactly "T", including null, exits the app after the notice.
		if (!"T".equals(code)) {
			parent.owner.activity.finishApp();
		} else {
			parent.owner.initCodeGuard();
		}
	}
}
