/*
 * Handles the reply to the SSO token transaction that AppHelper.moveToApp starts for a launchable
 * app needing login. On result code "0000" it reads the token, then either shows the activity's
 * page popup with that token or logs out and launches the target app with the token. Any other
 * result code does nothing.
 */
package com.cyritro.pib.smart.common.util;

import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.model.AppInfo;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.PageInfo;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import org.json.JSONObject;

class SsoTokenCallback extends ResultHandler {

	private final AppInfo item;
	private final WebBaseActivity activity;
	private final PageInfo action;

	/**
	 * The context goes to the ResultHandler superclass while activity is kept for the popup and
	 * the launch; AppHelper.moveToApp passes the same activity for both.
	 */
	SsoTokenCallback(WebBaseActivity context, AppInfo item, WebBaseActivity activity,
			PageInfo action) {
		super(context);
		this.item = item;
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onServiceAction(String trCode, String resultCode,
			int resultMsgShowType, String resultMsg,
			JSONObject outDatas) {
		if ("0000".equals(resultCode)) {
			try {
				// A missing "_SSO_TOKEN" key or null outDatas throws, and the catch below drops
				// it, so nothing is shown or launched.
				final String token = outDatas.getString("_SSO_TOKEN");

				if ("SMTPOT".equals(item.appId) && ConfigPreferences.isAppMoveNotiSetting(activity)) {
			    	activity.showPagePopup(item, action, token);
		    	} else {
			    	// Logout runs before the launch, so if launchAppWithToken throws
			    	// ActivityNotFoundException the session is already ended; the catch below
			    	// absorbs it.
			    	activity.logout();
					AppHelper.launchAppWithToken(activity, item.packageName, token, action);
		    	}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
