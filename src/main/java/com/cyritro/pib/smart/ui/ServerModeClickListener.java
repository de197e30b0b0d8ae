/*
 * Sets the server environment from the dialog item the user picked, then starts security init
 * unless the security settings check passes.
 */
package com.cyritro.pib.smart.ui;

import android.content.DialogInterface;

import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.config.ServerEnvironment;

/**
 * 서버 구분 설정 Dialog의 접속 환경 선택 Item
 *
 */
class ServerModeClickListener implements DialogInterface.OnClickListener {
	final IntroFragment owner;

	ServerModeClickListener(IntroFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Item 0 selects TEST, 1 PPL and 2 REAL; any other index keeps the current environment.
		switch (which) {
		case 0:
			ServerConfig.setEnvironment(ServerEnvironment.TEST);
			break;
		case 1:
			ServerConfig.setEnvironment(ServerEnvironment.PPL);
			break;
		case 2:
			ServerConfig.setEnvironment(ServerEnvironment.REAL);
			break;
		default:
			break;
		}

		// Security init starts only when checkSecuritySettings returns false; a true result leaves
		// the flow to that check.
		if (!owner.checkSecuritySettings()) {
			owner.startSecurityInit();
		}
	}
}
