/*
 * Turns a button press on a result alert into the follow-up step chosen by the server's action
 * code. It either hands the response back to the owning ResultHandler or tells that handler's
 * activity to log out, go home, open a page, restart login or finish the app.
 */
package com.cyritro.pib.smart.common.callback;

import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.smart.common.auth.ButtonCallback;

import org.json.JSONObject;

class AlertCallback implements ButtonCallback {
	final ResultHandler owner;
	private final int actionCode;
	private final String pageId;
	private final String errorCode;
	/**
	 * Receives the handle path from ResultHandler, not the alert text; case 1005 appends it to
	 * ServerConfig.baseUrl.
	 */
	private final String message;
	private final JSONObject data;
	AlertCallback(ResultHandler owner, int actionCode, String pageId, String errorCode, String message, JSONObject data) {
		this.owner = owner;
		this.actionCode = actionCode;
		this.pageId = pageId;
		this.errorCode = errorCode;
		this.message = message;
		this.data = data;
	}

	@Override
	public void onButtonClick(int buttonIndex) {
		// The button index is ignored, so only the action code picks the step; unknown codes fall
		// back to the same cancel as 1000.
		switch (actionCode) {
		case 1000:
			// 취소
			owner.onServiceAction(pageId, errorCode, actionCode, message, data);
			break;
		case 1001:
			// 무시하고 진행
			break;
		case 1002:
			// 로그아웃
			owner.activity.logout();
			break;
		case 1003:
			// 무시하고 진행
			break;
		case 1004:
			// 닫고 홈으로 이동
			owner.activity.goHome();
			break;
		case 1005:
			// 닫고 전달된 페이지로 이동
			owner.activity.goWeb(ServerConfig.baseUrl + message);
			break;
		case 1006:
			// 로그인페이지로 이동
			owner.activity.startLoginFromPrefs();
			break;
		case 9999:
			// 앱 종료
			owner.activity.finishApp();
			break;
		default:
			// 취소
			owner.onServiceAction(pageId, errorCode, actionCode, message, data);
			break;
		}
	}
}
