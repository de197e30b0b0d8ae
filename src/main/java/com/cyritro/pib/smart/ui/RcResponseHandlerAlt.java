/*
 * Result handler that saves channel states on the RC widget activity when the response code is
 * 0000. Otherwise it shows the code with its message, or a fixed error string when the body is
 * missing or parsing throws.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.smart.common.network.RequestResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 채널 변경 응답 핸들러
 */
class RcResponseHandlerAlt extends ResultHandler {

	final RCWidgetActivity activity;

	/**
	 * The base handler receives webActivity, and activity is where saveAndFinish and showResult
	 * are called.
	 */
	RcResponseHandlerAlt(RCWidgetActivity activity, WebBaseActivity webActivity) {
		super(webActivity);
		this.activity = activity;
	}

	@Override
	public void onServiceAction(String msgId, String type, int code, String message, JSONObject json) {
		// No action
	}

	@Override
	public void onResult(String msgId, RequestResult result) {
		JSONObject jsonObj = result.getJsonData();

		try {
			if (jsonObj != null) {
				// 조회 성공 시 채널 상태 저장
				String returnCode = jsonObj.getString("H_RETURN_CD");
				// This is null when _RES_DATA is absent, which makes the getString calls below
				// throw on the success branch. The outer catch handles that.
				JSONObject resData = jsonObj.optJSONObject("_RES_DATA");
				if ("0000".equals(returnCode)) {
					// The four slots hold IS_ON_INT, IS_ON_SMT, IS_ON_TELE and IS_ON_ATM in that
					// order. Any missing key leads to the generic error.
					String[] channelStates = new String[4];
					try {
						channelStates[0] = resData.getString("IS_ON_INT");
						channelStates[1] = resData.getString("IS_ON_SMT");
						channelStates[2] = resData.getString("IS_ON_TELE");
						channelStates[3] = resData.getString("IS_ON_ATM");
					} catch (JSONException e) { throw e; }

					activity.saveAndFinish(channelStates);
				} else { // 에러 메시지 처리
					String returnMsg = jsonObj.getString("H_RETURN_MSG");
					// The return code and message are joined by a single space, such as "9999 X".
					activity.showResult(returnCode + " " + returnMsg);
				}
			} else { // JSON Syntax Error
				String msg = activity.getString(R.string.rc_json_syntax_error);
				activity.showResult(msg);
			}
		} catch (final Exception e) {
			String msg = activity.getString(R.string.rc_recv_data_handle_error);
			activity.showResult(msg);
		}
	}
}
