/*
 * Handles the startup service-status request. A failed request continues to CodeGuard init. A
 * successful one may clear the web cache and files, saves the version name, and then shows a
 * notice, a service-unavailable alert, or goes on to CodeGuard init. ServiceCheckCallback and
 * ServiceUnavailableCallback reach the fragment through this listener's owner field.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.util.AppHelper;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.network.RequestResult;
import com.cyritro.smart.common.network.ResultCallback;

import org.json.JSONObject;

/**
 * 서버접속 결과를 처리하기 위한 callback
 *
 */
class ServiceCheckListener implements ResultCallback {
	final IntroFragment owner;

	ServiceCheckListener(IntroFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(String tag, RequestResult result) {
		// A non-null error code means the request failed, and no JSON is read in that case.
		String errorCode = result.getErrorCode();
		if (errorCode != null) {
			if (errorCode.equals("T005")) {
				String alert_msg = owner.activity.getString(R.string.alert_unusable_internet_msg);
			} else if (errorCode.equals("T002")) {
				String alert_msg = owner.activity.getString(R.string.alert_network_timeout_msg);
			} else if (errorCode.equals("T003")) {
				String alert_msg = owner.activity.getString(R.string.alert_page_not_found_msg);
			} else if (errorCode.equals("T004")) {
				String alert_msg = owner.activity.getString(R.string.alert_res_parsing_error_msg);
			} else if (errorCode.equals("T006")) {
				String alert_msg = owner.activity.getString(R.string.alert_etc_io_error_msg);
			} else if (errorCode.equals("T999")) {
				String alert_msg = owner.activity.getString(R.string.alert_unknown_error_msg);
			} else if (errorCode.equals("T007")) {
				String alert_msg = owner.activity.getString(R.string.alert_etc_io_error_msg);
			} else if (errorCode.equals("T008")) {
				String alert_msg = owner.activity.getString(R.string.alert_etc_io_error_msg);
			} else if (errorCode.equals("T009")) {
				String alert_msg = owner.activity.getString(R.string.alert_etc_io_error_msg);
			} else if (errorCode.equals("T010")) {
				String alert_msg = owner.activity.getString(R.string.alert_etc_io_error_msg);
			} else if (errorCode.equals("T011")) {
				String alert_msg = owner.activity.getString(R.string.alert_etc_io_error_msg);
			} else if (errorCode.equals("T012")) {
				String alert_msg = owner.activity.getString(R.string.alert_etc_io_error_msg);
			} else if (errorCode.equals("T013")) {
				String alert_msg = owner.activity.getString(R.string.alert_etc_io_error_msg);
			} else if (errorCode.equals("T014")) {
				String alert_msg = owner.activity.getString(R.string.alert_etc_io_error_msg);
			} else if (errorCode.equals("T015")) {
				String alert_msg = owner.activity.getString(R.string.alert_etc_io_error_msg);
			} else if (errorCode.equals("T016")) {
				String alert_msg = owner.activity.getString(R.string.alert_etc_io_error_msg);
			} else if (errorCode.equals("T017")) {
				String alert_msg = owner.activity.getString(R.string.alert_etc_io_error_msg);
			} else if (errorCode.equals("T018")) {
				String alert_msg = owner.activity.getString(R.string.alert_etc_io_error_msg);
			} else if (errorCode.equals("T019")) {
				String alert_msg = owner.activity.getString(R.string.alert_etc_io_error_msg);
			} else if (errorCode.equals("T020")) {
				String alert_msg = owner.activity.getString(R.string.alert_etc_io_error_msg);
			}
			// Whatever the error code, including codes not listed above, startup goes on to
			// CodeGuard init, so a failed status request does not stop the app.
			owner.initCodeGuard();
		} else {
			try {
				// 공지/서비스 상태 확인
				JSONObject json = result.getJsonData();
				// optString returns an empty string for a missing key, so any absent flag counts
				// as not "T".
				String clreacache_available = json.optString("CLEARCACSH_AVAILABLE");
				String notice_available = json.optString("NOTICE_AVAILABLE");
				String notice_message = json.optString("NOTICE_MESSAGE");
				String service_available = json.optString("SERVICE_AVAILABLE");
				DebugLog.debug(owner.className, "Clearcacsh Available : " + clreacache_available + ", Before App Version Name : "
						+ ConfigPreferences.getBeforeAppVersionName(owner.context));

				// 앱 버전이 바뀌었거나 클리어 캐쉬 필드가 T일때
				if (!AppHelper.hasVersionChanged(owner.context) && !"T".equals(clreacache_available)) {
				} else {
					// Clearing happens when the app version changed or the clear flag is "T"; with
					// the same version and flag "F", both clear steps are skipped.
					AppHelper.clearWebViewCache(owner.context);
					AppHelper.clearFiles(null, owner.context);
					DebugLog.debug(owner.className, "Clearcacsh Success");
				}

				// Runs on every parsed response, whether or not the cache was cleared.
				AppHelper.saveVersionName(owner.context);
				DebugLog.debug(owner.className, "Current App Version Name : " + ConfigPreferences.getBeforeAppVersionName(owner.context));

				// 공지 알림이 있을경우
				if ("T".equals(notice_available)) {
					// The service flag goes to the callback, so after the notice closes, "T"
					// continues to CodeGuard init and any other value ends the app. For example,
					// with notice "T" and service "F", the notice appears and then the app exits.
					AlertHelper.showTextWithCallback(owner.context, notice_message, new ServiceCheckCallback(this, service_available));
				} else {
					if (!"T".equals(service_available)) {
						// With no notice and the service flag not "T", an alert is shown and its
						// button ends the app.
						AlertHelper.showMessageWithCallback(owner.context, R.string.alert_service_not_available, new ServiceUnavailableCallback(this));
					} else {
						owner.initCodeGuard();
					}
				}
			} catch (Exception e) {
				// Any failure while reading the response, such as a NullPointerException when
				// getJsonData returns null, falls back to CodeGuard init.
				owner.initCodeGuard();
			}
		}
	}
}
