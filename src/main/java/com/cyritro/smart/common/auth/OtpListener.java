package com.cyritro.smart.common.auth;

import org.json.JSONObject;

/**
 * ReplyHandler callbacks run on the looper of the thread that called connect.
 */
public interface OtpListener {
	/**
	 * OTP 서비스가 연결되면 호출됩니다.
	 */
	public void onConnected();
	/**
	 * OTP 서비스가 가져온 정보를 전달할 때 호출됩니다.
	 */
	public void onInfoReceived(JSONObject info);
	/**
	 * OTP 서비스가 에러 정보를 전달할 때 호출됩니다.
	 */
	public void onError(int errCode, String errMessage);
	/**
	 * OTP 서비스가 연결이 종료되면 호출됩니다.
	 */
	public void onDisconnected();
}
