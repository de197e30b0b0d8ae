/*
 * Handles the unknown-source install notice. The positive button opens settings and exits; any
 * other button hides the notice for later launches and continues startup.
 */
package com.cyritro.pib.smart.ui;

import android.app.AlertDialog;

import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.smart.common.auth.ButtonCallback;
import com.cyritro.smart.common.auth.DeviceUtils;

/**
 * 알 수 없는 앱에 대한 설치 허용, 취소 알림에서 처리되는 callback
 *
 */
class InstallCheckCallback implements ButtonCallback {
	final IntroFragment owner;

	InstallCheckCallback(IntroFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onButtonClick(int button) {
		// Opening settings is followed by finishing the app, so the user restarts after changing
		// the setting.
		if (button == AlertDialog.BUTTON_POSITIVE) {// PositiveButton, 설정변경
													// 이동하기
			DeviceUtils.openSecurityOrAppSettings(owner.context);
			owner.activity.finishApp();
		} else {
			// The flag is stored before security init runs, so the notice is not shown again.
			ConfigPreferences.setUnknownSourceCheckNotShow(owner.context, true);
			owner.startSecurityInit();
		}
	}
}
