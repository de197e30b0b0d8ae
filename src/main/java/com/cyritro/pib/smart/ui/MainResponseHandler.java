/*
 * Handles a server reply on the main screen: it hides the loading indicator and acts only on
 * return code "0000", either opening a return URL or storing a login session and then opening a
 * saved page.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버 응답 처리를 위한 Handler
 *
 */
class MainResponseHandler extends ResultHandler {
	final MainActivity activity;
	/**
	 * JSON text of the page to open once login succeeds; null means no follow-up page.
	 */
	private final String json;

	MainResponseHandler(MainActivity activity, WebBaseActivity ver, String obj) {
		super(ver);
		this.activity = activity;
		this.json = obj;
	}

	@Override
	public void onServiceAction(String pageId, String returnCd, int actionCd, String returnUrl, JSONObject response) {
		try {
			DebugLog.debug(activity.tagName,
					"onReceive, pageId:" + pageId + ", returnCd:" + returnCd + ",actionCd:" + actionCd + ", returnUrl:" + returnUrl + ", response:"
							+ (response == null ? "" : response.toString(2)));

			// Called before the return-code check, so failed responses also clear the loading
			// indicator.
			activity.hideLoading();

			// For any other return code, nothing beyond the debug log happens.
			if ("0000".equals(returnCd)) {
				// Action 1007 navigates to the returned URL; every other action is treated as
				// login data.
				if (actionCd == 1007) {
					activity.goWebUsingReturnUrl(returnUrl, response);
				} else {
					LoginSession.getInstance().setAutoLogin(true);
					LoginSession.getInstance().loadFromJson(response);
					// The session is loaded before the login state is checked, so the check sees
					// the new data.
					activity.checkLoginState();
					if (json != null) {
						// If the stored text is not valid JSON, the JSONException is caught below
						// and only logged.
						activity.goPage(new JSONObject(json));
					}
				}
			}
		} catch (JSONException e) {
			DebugLog.errorWithThrowable(activity.tagName, e.getMessage(), e);
		}
	}
}
