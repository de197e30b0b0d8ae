/*
 * Turns FIDO library results into calls of the page's JavaScript callback. Each call passes one
 * quoted JSON string that holds ERROR_CODE and ERROR_MSG. Successful registration, authentication
 * and deregistration results also carry the member ID, device ID and session key read from the
 * activity's authenticator. A user-ID check result picks the next FIDO step from the
 * authenticator's auth type and registration state, or it reports why that step cannot run.
 * Request codes outside the switch are ignored.
 */
package com.cyritro.pib.smart.ui;

import com.ellazo.android.fido.rpsdk.callback.FIDOCallbackResult;
import com.ellazo.android.fido.rpsdk.client.FIDORequestCode;
import com.ellazo.android.fido.rpsdk.client.FidoResult;

import org.json.JSONException;
import org.json.JSONObject;

class PopupWebFidoCallback implements FIDOCallbackResult {

	final PopupWebActivity activity;
	PopupWebFidoCallback(PopupWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFIDOResult(int requestCode, boolean bRaw, FidoResult result) {
		// A new object is filled by whichever branch runs, so fields from one result never leak
		// into the next.
		JSONObject resultJson = new JSONObject();
		switch (requestCode) {
			case FIDORequestCode.REQUEST_CODE_REGIST:
			case FIDORequestCode.REQUEST_CODE_AUTH:
				// On success ERROR_CODE is the string "0000". On failure it is the numeric code
				// from the result, so the page gets a string in one case and a number in the
				// other.
				if (result.getErrorCode() == FidoResult.RESULT_SUCCESS) {
					String deviceId = activity.getFidoAuthenticator().getDeviceId();
					String fidoMemberId = activity.getFidoAuthenticator().getFidoMemberId(requestCode, result);
					String sessionKey = activity.getFidoAuthenticator().getSessionKey(requestCode, result);
					String authResult = "정상";
					String authCode = "0000";
					try {
						resultJson.put("FIDO_MEMBER_ID", fidoMemberId);
						resultJson.put("DEVICE_ID", deviceId);
						resultJson.put("SESSION_KEY", sessionKey);
						resultJson.put("ERROR_CODE", authCode);
						resultJson.put("ERROR_MSG", authResult);
					} catch (JSONException ignored) { }
					// The JSON text is quoted so the callback gets it as a single string argument,
					// e.g. cb("{\"ERROR_CODE\":\"0000\",...}").
					activity.callJavascript(activity.getFidoAuthenticator().getCallbackFunction() + "(" + JSONObject.quote(resultJson.toString()) + ")");
				} else {
					try {
						// The library's description is the default message. Each of the known
						// codes below replaces it with a fixed user-facing text.
						String errorMessage = result.getDescription();
						if (result.getErrorCode() == FidoResult.ERROR_NETWORK_STATE) {
							errorMessage = "네트워크 오류가 발생하였습니다. 잠시 후 다시 시도하여 주시기 바랍니다.";
						}
						if (result.getErrorCode() == FidoResult.FIDOSERVER_Unacceptable_Attestation) {
							errorMessage = "등록된 정보와 다른 인증정보입니다.";
						}
						if (result.getErrorCode() == FidoResult.FIDOSERVER_Unacceptable_Client_Capabilities) {
							errorMessage = "등록된 정보와 다른 인증정보로 5회이상 오류가 발생하였습니다. 재등록 후 이용해 주시기 바랍니다.";
						}
						resultJson.put("ERROR_CODE", result.getErrorCode());
						resultJson.put("ERROR_MSG", errorMessage);
					} catch (JSONException ignored) { }
					activity.callJavascript(activity.getFidoAuthenticator().getCallbackFunction() + "(" + JSONObject.quote(resultJson.toString()) + ")");
				}
				// The indicator is hidden on both the success and the failure path of register and
				// authenticate.
				activity.hideLoading();
				break;
			case FIDORequestCode.REQUEST_CODE_DEREG:
				// A not-found reply from the server is treated like success, so deregistering a
				// registration that is already gone still reports 0000 with the IDs.
				if (result.getErrorCode() == FidoResult.RESULT_SUCCESS || result.getErrorCode() == FidoResult.FIDOSERVER_Not_Found) {
					String deviceId = activity.getFidoAuthenticator().getDeviceId();
					String fidoMemberId = activity.getFidoAuthenticator().getFidoMemberId(requestCode, result);
					String sessionKey = activity.getFidoAuthenticator().getSessionKey(requestCode, result);
					String authResult = "정상";
					String authCode = "0000";
					try {
						resultJson.put("FIDO_MEMBER_ID", fidoMemberId);
						resultJson.put("DEVICE_ID", deviceId);
						resultJson.put("SESSION_KEY", sessionKey);
						resultJson.put("ERROR_CODE", authCode);
						resultJson.put("ERROR_MSG", authResult);
					} catch (JSONException ignored) { }
					activity.callJavascript(activity.getFidoAuthenticator().getCallbackFunction() + "(" + JSONObject.quote(resultJson.toString()) + ")");
				}
				else {
					try {
						String errorMessage = result.getDescription();
						if (result.getErrorCode() == FidoResult.ERROR_NETWORK_STATE) {
							errorMessage = "네트워크 오류가 발생하였습니다. 잠시 후 다시 시도하여 주시기 바랍니다.";
						}
						if (result.getErrorCode() == FidoResult.FIDOSERVER_Unacceptable_Attestation) {
							errorMessage = "등록된 정보와 다른 인증정보입니다.";
						}
						if (result.getErrorCode() == FidoResult.FIDOSERVER_Unacceptable_Client_Capabilities) {
							errorMessage = "등록된 정보와 다른 인증정보로 5회이상 오류가 발생하였습니다. 재등록 후 이용하 주시기 바랍니다.";
						}
						resultJson.put("ERROR_CODE", result.getErrorCode());
						resultJson.put("ERROR_MSG", errorMessage);
					} catch (JSONException ignored) { }
					activity.callJavascript(activity.getFidoAuthenticator().getCallbackFunction() + "(" + JSONObject.quote(resultJson.toString()) + ")");
				}
				activity.hideLoading();
				break;

			case FIDORequestCode.REQUEST_CODE_CHECK_USER_ID:
				// The check result is acted on only when bRaw is true. Otherwise the failure
				// branch below reports the library's error.
				if (bRaw) {
					// Registration state is read once, so every auth-type case tests the same
					// value.
					final boolean isRegistered = activity.getFidoAuthenticator().isRegistered();
					try {
						// Auth type 3 deregisters, 2 authenticates and 1 registers. Any other
						// value matches no case, so nothing is sent to the page and loading is not
						// hidden here.
						switch (activity.getFidoAuthenticator().getAuthType()) {
							case 3:
								// activity.fidoCallback is passed as the listener that receives
								// the deregistration result.
								activity.getFidoAuthenticator().deregister(activity.getFidoAuthenticator().getRequestKey(), activity.fidoCallback);
								activity.hideLoading();
								break;
							case 2:
								// Authentication needs an existing registration. An unregistered
								// user gets code 9999 and a not-registered message instead.
								if (isRegistered) {
									activity.getFidoAuthenticator().authenticate(activity.getFidoAuthenticator().getRequestKey(), activity.fidoCallback);
								} else {
									String unregisteredUserCode = "9999";
									String unregisteredUserMsg = "미등록 사용자 입니다. 등록 후 이용하세요.";
									try {
										resultJson.put("ERROR_CODE", unregisteredUserCode);
										resultJson.put("ERROR_MSG", unregisteredUserMsg);
									} catch (JSONException ignored) {
									}
									// 에러메시지 전송
									activity.callJavascript(activity.getFidoAuthenticator().getCallbackFunction() + "(" + JSONObject.quote(resultJson.toString()) + ")");
								}
								activity.hideLoading();
								break;
							case 1:
								// Registration starts only for a user who is not yet registered.
								// An already registered user gets code 9999.
								if (!isRegistered) {
									activity.getFidoAuthenticator().register();
								} else {
									String registeredUserCode = "9999";
									String registeredUserMsg = "기등록 사용자 입니다.";
									try {
										resultJson.put("ERROR_CODE", registeredUserCode);
										resultJson.put("ERROR_MSG", registeredUserMsg);
									} catch (JSONException ignored) {
									}
									// 에러메시지 전송
									activity.callJavascript(activity.getFidoAuthenticator().getCallbackFunction() + "(" + JSONObject.quote(resultJson.toString()) + ")");
								}
								activity.hideLoading();
								break;
						}
					} catch (Exception e) {
						// Any exception thrown while choosing or starting the next step is
						// reported as code 9999 with a fixed message, and loading is hidden.
						try {
							resultJson.put("ERROR_CODE", "9999");
							resultJson.put("ERROR_MSG", "FIDO 서비스 ID 생성 오류 발생");
						} catch (JSONException ignored) { }
						// 에러메시지 전송
						activity.callJavascript(activity.getFidoAuthenticator().getCallbackFunction() + "(" + JSONObject.quote(resultJson.toString()) + ")");
						e.printStackTrace();
						activity.hideLoading();
					}

				} else {
					// In this branch only the network-error code gets a replacement message. Every
					// other code keeps the library's description.
					String errorMessage = result.getDescription();
					if (result.getErrorCode() == FidoResult.ERROR_NETWORK_STATE) {
						errorMessage = "네트워크 오류가 발생하였습니다. 잠시 후 다시 시도하여 주시기 바랍니다.";
					}
					try {
						resultJson.put("ERROR_CODE", result.getErrorCode());
						resultJson.put("ERROR_MSG", errorMessage);
					} catch (JSONException ignored) { }
					activity.callJavascript(activity.getFidoAuthenticator().getCallbackFunction() + "(" + JSONObject.quote(resultJson.toString()) + ")"); // 에러메시지 전송
					activity.hideLoading();
				}
				break;
		}
	}
}
