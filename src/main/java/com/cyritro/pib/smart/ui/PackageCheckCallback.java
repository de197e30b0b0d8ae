/*
 * Handles the developer-mode alert. Every button ends the app; the positive button first opens the
 * development settings screen.
 */
package com.cyritro.pib.smart.ui;

import android.app.AlertDialog;

import com.cyritro.smart.common.auth.ButtonCallback;
import com.cyritro.smart.common.auth.DeviceUtils;

/**
 * 개발자모드 설정 알림에서 사용되는 Callback
 *
 */
class PackageCheckCallback implements ButtonCallback {
	final IntroFragment owner;

	PackageCheckCallback(IntroFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onButtonClick(int button) {
		if (button == AlertDialog.BUTTON_POSITIVE) {// PositiveButton, 설정변경
													// 이동하기
			DeviceUtils.openDevelopmentSettings(owner.context);
			owner.activity.finishApp();
		} else {
			// Declining still exits, so the app never continues while this alert is pending.
			owner.activity.finishApp();
		}
	}
}
