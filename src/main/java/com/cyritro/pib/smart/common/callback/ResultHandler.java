/*
 * Interprets each network result for a web screen. A JSON body is read either as an error list or
 * as a header with a return code; a missing body is mapped from a transport error code to a
 * message. Return code 0000 goes straight to the subclass's onServiceAction, and every other
 * outcome shows an alert whose AlertCallback later runs the chosen action. Whatever happens, the
 * finally block sends a page log for three login page ids, tagged by login state.
 */
package com.cyritro.pib.smart.common.callback;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.security.V3Manager;
import com.cyritro.pib.smart.common.security2.LoginSession;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.MainActivity;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.LogSender;
import com.cyritro.smart.common.network.RequestResult;
import com.cyritro.smart.common.network.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResultHandler implements ResultCallback {
	private static final String TAG = ResultHandler.class.getSimpleName();
	
	/**
	 * Supplies strings and alerts, and receives the navigation calls made by AlertCallback; it is
	 * package-visible so that the callback can reach it.
	 */
	WebBaseActivity activity;

	public ResultHandler(WebBaseActivity activity) {
		this.activity = activity;
	}
	
	private void showAlert(final String pageId, final String errorCode, String errorMsg, int errorAction, String handlePath, JSONObject handleData) {
		// Puts the code on its own line before the text, e.g. code E01 and text Failed show as
		// [E01] then Failed; a null or empty code leaves the text unchanged.
		if (errorCode != null && errorCode.length() > 0) errorMsg = "[" + errorCode + "]\n" + errorMsg;
		new AlertHelper(activity).showWithTitleResAndCallback(
				R.string.alert_title_info, 
				errorMsg, 
				new AlertCallback(this, errorAction, pageId, errorCode, handlePath, handleData)); 
	}

	/**
	 * Called on return code 0000 and when the user cancels an alert, with the path and data that
	 * came in the response.
	 */
	public abstract void onServiceAction(String pageId, String errorCode, int errorAction, String handlePath, JSONObject handleData);

	@Override
	public void onResult(final String pageId, RequestResult result) {
		DebugLog.debug(TAG, "onResult, pageId:" + pageId + ", result:" + result);
		JSONObject resultData = result.getJsonData();
		// Only consulted when there is no JSON body; it names the transport failure.
		String operationType = result.getErrorCode();

		try {
			if (resultData != null) {
				if (resultData.has("_tran_res_data")) {
					// Only the first array entry is read, and its three fields are required, so a
					// missing one throws JSONException and ends in the T004 alert.
					JSONObject e999ResData = resultData.getJSONArray("_tran_res_data").getJSONObject(0);
					String errorCode = e999ResData.getString("_error_cd");
					int errorAction = e999ResData.getInt("_error_action");
					showAlert(pageId, errorCode, e999ResData.getString("_error_msg"), errorAction, null, null);
				} else {
					// H_RETURN_CD is required, while action, URL and data are optional and default
					// to 0, an empty string and null.
					String H_RETURN_CD = resultData.getString("H_RETURN_CD");
					int H_ACTION_CD = resultData.optInt("H_ACTION_CD");
					String H_RETURN_URL = resultData.optString("H_RETURN_URL");
					JSONObject _RES_DATA = resultData.optJSONObject("_RES_DATA");
					if ("0000".equals(H_RETURN_CD)) {
						onServiceAction(pageId, H_RETURN_CD, H_ACTION_CD, H_RETURN_URL, _RES_DATA);
					} else {
						String errorCode = H_RETURN_CD;
						String errorMsg = resultData.getString("H_RETURN_MSG");
						int errorAction = H_ACTION_CD;

						showAlert(pageId, errorCode, errorMsg, errorAction, 
								H_RETURN_URL, _RES_DATA);
					}
				}
			} 
			else if (operationType != null) {
				// A code not listed below leaves the message empty, so the alert shows only the
				// bracketed code.
				String errorMsg = "";
				if (operationType.equals("T005")) errorMsg = activity.getString(R.string.alert_unusable_internet_msg);
				else if (operationType.equals("T002")) errorMsg = activity.getString(R.string.alert_network_timeout_msg);
				else if (operationType.equals("T003")) errorMsg = activity.getString(R.string.alert_page_not_found_msg);
				else if (operationType.equals("T004")) errorMsg = activity.getString(R.string.alert_res_parsing_error_msg);
				else if (operationType.equals("T006")) errorMsg = activity.getString(R.string.alert_etc_io_error_msg);
				else if (operationType.equals("T999")) errorMsg = activity.getString(R.string.alert_unknown_error_msg);
				else if (operationType.equals("T007")) errorMsg = activity.getString(R.string.alert_etc_io_error_msg);
				else if (operationType.equals("T008")) errorMsg = activity.getString(R.string.alert_etc_io_error_msg);
				else if (operationType.equals("T009")) errorMsg = activity.getString(R.string.alert_etc_io_error_msg);
				else if (operationType.equals("T010")) errorMsg = activity.getString(R.string.alert_etc_io_error_msg);
				else if (operationType.equals("T011")) errorMsg = activity.getString(R.string.alert_etc_io_error_msg);
				else if (operationType.equals("T012")) errorMsg = activity.getString(R.string.alert_etc_io_error_msg);
				else if (operationType.equals("T013")) errorMsg = activity.getString(R.string.alert_etc_io_error_msg);
				else if (operationType.equals("T014")) errorMsg = activity.getString(R.string.alert_etc_io_error_msg);
				else if (operationType.equals("T015")) errorMsg = activity.getString(R.string.alert_etc_io_error_msg);
				else if (operationType.equals("T016")) errorMsg = activity.getString(R.string.alert_etc_io_error_msg);
				else if (operationType.equals("T017")) errorMsg = activity.getString(R.string.alert_etc_io_error_msg);
				else if (operationType.equals("T018")) errorMsg = activity.getString(R.string.alert_etc_io_error_msg);
				else if (operationType.equals("T019")) errorMsg = activity.getString(R.string.alert_etc_io_error_msg);
				else if (operationType.equals("T020")) errorMsg = activity.getString(R.string.alert_etc_io_error_msg);
				// On the main screen the alert action is 9999, which finishes the app; on other
				// screens 1000 routes back to onServiceAction.
				if (activity instanceof MainActivity) showAlert(pageId, operationType, errorMsg, 9999, null, null); // default 앱 종료시킴
				else                                  showAlert(pageId, operationType, errorMsg, 1000, null, null); // default 취소시킴
			}
		} catch(JSONException jsone) {
			jsone.printStackTrace();
			// Any JSON read failure, including a missing required key, is shown as a parsing error
			// that cancels.
			showAlert(pageId, "T004", activity.getString(R.string.alert_res_parsing_error_msg), 1000, null, null); // default 취소시킴
		} catch(Exception e) {
			e.printStackTrace();
			showAlert(pageId, "T999", activity.getString(R.string.alert_unknown_error_msg), 1000, null, null); // default 취소시킴
		} finally {
			// 결과와 무관하게 페이지별 로그 전송
			LogSender sender = new LogSender(activity, ServerConfig.reflectionUrl);
			String pageUrl = null;
			// Only these three page ids get a log URL; every other id leaves pageUrl null and
			// sends nothing.
			if ("SCLGN0005".equals(pageId)) pageUrl = LogSender.buildUrl(ServerConfig.jccUrl, pageId, "c015620");
			else if ("SCLGN0004".equals(pageId)) pageUrl = LogSender.buildUrl(ServerConfig.jccUrl, pageId, "c015619");
			else if ("SCLGN0002".equals(pageId)) pageUrl = LogSender.buildUrl(ServerConfig.jccUrl, pageId, "c015321");
			
			LoginSession ls = LoginSession.getInstance();
			// Logged-in users are logged with their id and a true flag, logged-out users with an
			// empty id and false.
			if (ls.isLoggedIn()) {
				if (pageUrl != null) {
					// Sends A006 when V3Manager reports an install from the store, otherwise A008.
					String actionCode = V3Manager.getInstance(activity).isInstalledFromStore()? 
							"A006" : "A008";
					sender.send(actionCode, pageUrl, ls.getUserId(), true);
				} else {
					LogSender.buildUrl(ServerConfig.oneTouchUrl, pageId, null);
				}
			} else {
				if (pageUrl != null) {
					String actionCode = V3Manager.getInstance(activity).isInstalledFromStore()? 
							"A006" : "A008";
					sender.send(actionCode, pageUrl, "", false);
				}
			}
		}
	}
}
