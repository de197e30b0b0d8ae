/*
 * Parses the app configuration returned by the server. It stores the configuration on the intro
 * fragment, records the push-banner image URL, and fills in the certificate CA list before
 * checking the companion app install. Parse errors and other failures show alerts coded T004 or
 * T999.
 */
package com.cyritro.pib.smart.ui;

import com.nortevia.xecure.setup.CaNameList;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.config.ServerEnvironment;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.model.ServiceParams;
import com.cyritro.pib.smart.common.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버 통신 결과를 처리하기 위한 Handler
 *
 */
class ResponseHandler extends ResultHandler {
	final IntroFragment owner;

	ResponseHandler(IntroFragment owner, WebBaseActivity activity) {
		super(activity);
		this.owner = owner;
	}

	@Override
	public void onServiceAction(String pageId, String returnCd, int actionCd, String returnUrl, JSONObject response) {
		try {
			DebugLog.debug(owner.className,
					"onReceive, pageId:" + pageId + ", returnCd:" + returnCd + ",actionCd:" + actionCd + ", returnUrl:" + returnUrl + ", response:"
							+ (response == null ? "" : response.toString(2)));

			if ("0000".equals(returnCd)) {
				// The fragment's previous configuration is replaced, and the steps that follow
				// change this new object.
				owner.serverConfig = AppConfig.fromJson(response);

				ServiceParams param = owner.serverConfig.getBanner("SMTPOT_PUSHBANNER");
				// If the response has no banner of that type, the stored banner URL keeps its
				// earlier value.
				if (param != null) {
					ConfigPreferences.setNotiBannerImageUrl(owner.context, param.url);
				}

				// server에서 가져오는 인증서 리스트가 없을 경우 기본 CA 목록을 사용
				if (owner.serverConfig.oid.length() == 0) {
					owner.serverConfig.oid = CaNameList.caNames;
				}

				// In the TEST environment two test CA names are added to the comma-separated list;
				// for example "A,B" becomes "A,B,yessignCA-Test Class 1,yessignCA-Test Class 2".
				if (ServerConfig.getEnvironment() == ServerEnvironment.TEST) {
					AppConfig appConfig = owner.serverConfig;
					appConfig.oid = appConfig.oid + ",yessignCA-Test Class 1,yessignCA-Test Class 2";// (test용 인증서 추가)
				}

				// Runs only after oid is final, and only for "0000"; any other return code stops
				// the flow here without an alert.
				owner.checkPotInstall();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON parsing failure shows the parsing-error message under code T004.
			String alertMsg = owner.activity.getString(R.string.alert_res_parsing_error_msg);
			owner.showErrorAlert("T004", alertMsg);
		} catch (Exception e) {
			e.printStackTrace();
			// Any other exception from the steps above, including in checkPotInstall, shows the
			// generic message under code T999.
			String alertMsg = owner.activity.getString(R.string.alert_unknown_error_msg);
			owner.showErrorAlert("T999", alertMsg);
		}
	}
}
