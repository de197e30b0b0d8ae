/*
 * Receives FIDO results for the security-card activity and drives a two-step flow. A user-ID check
 * result starts fingerprint authentication when the client reports it available, and an
 * authentication result marks the activity ready and stores its session key. Each callback first
 * clears fidoReady, so the flag is true only after a successful authentication. Failures appear as
 * an alert pairing the numeric error code with a message chosen by error code or taken from the
 * result's description, and other request codes are ignored.
 */
package com.cyritro.pib.smart.ui.transkey;

import com.ellazo.android.fido.rpsdk.callback.FIDOCallbackResult;
import com.ellazo.android.fido.rpsdk.client.FIDORequestCode;
import com.ellazo.android.fido.rpsdk.client.FidoResult;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.smart.common.auth.AlertHelper;

import org.json.JSONObject;

class SecurityCardFidoCallback implements FIDOCallbackResult {
	final SecurityCardTransKeyActivity activity;
	
	SecurityCardFidoCallback(SecurityCardTransKeyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFIDOResult(int tid, boolean status, FidoResult results) {
		String errmsg = "";
		JSONObject jsonObject = new JSONObject();
		 
		errmsg += results.getDescription();
		String ErrCode = Integer.toString(results.getErrorCode());
		DebugLog.debug(activity.tagName, "ErrCode:" + ErrCode + ", ErrMessage:" + errmsg);

		activity.fidoReady = false;
		switch (tid) {
		// authentication result
		case FIDORequestCode.REQUEST_CODE_AUTH:
			if(results.getErrorCode() != FidoResult.RESULT_SUCCESS) {
				String errMsg = "";
				errMsg = results.getDescription();
				
				String errNetMsg = "";
				// The messages are picked in a chain, where each later check overrides the earlier
				// one only for its own code: ERROR_NETWORK_STATE keeps the network message, and
				// any unmatched code falls back to the description.
				if(results.getErrorCode() == FidoResult.ERROR_NETWORK_STATE)
					errNetMsg = "네트워크 오류가 발생하였습니다. 잠시 후 다시 시도하여 주시기 바랍니다.";
				else
					errNetMsg = errMsg;
				
				String errNetRegMsg = "";
				if(results.getErrorCode() == FidoResult.FIDOSERVER_Unacceptable_Attestation)
					errNetRegMsg = "등록된 정보와 다른 인증정보입니다.";
				else
					errNetRegMsg = errNetMsg;
				
				String errNetRegCnt = "";
				if(results.getErrorCode() == FidoResult.FIDOSERVER_Unacceptable_Client_Capabilities)
					errNetRegCnt = "등록된 정보와 다른 인증정보로 5회이상 오류가 발생하였습니다. 재등록 후 이용해 주시기 바랍니다.";
				else
					errNetRegCnt = errNetRegMsg;
				
				AlertHelper.showText(activity.context, "오류코드:" + results.getErrorCode() + "\n오류메시지:" + errNetRegCnt);
			} else {
				activity.fidoReady = true;
				AlertHelper.showMessage(activity.context, R.string.fido_service_auth_succes_msg);
				// The session key is fetched from the client with the same tid and result, after
				// the success alert has been shown.
				activity.fingerSessionKey = activity.fidoClient.getSessionKey(tid, results);
			}
			activity.hideLoading();
			break;
		// starts authentication when the FIDO service is available
		case FIDORequestCode.REQUEST_CODE_CHECK_USER_ID:
			if (status) {
				boolean isFingerPrintEnable = activity.fidoClient.isAvailable();
				try {
					if (isFingerPrintEnable) {
						// getAuthRequest supplies the request, and any exception thrown by either
						// call is handled by the catch below.
						activity.fidoClient.requestAuth(activity.fidoClient.getAuthRequest(), activity.fidoCallback);
					} else {
						AlertHelper.showMessage(activity.context, R.string.fido_service_error_02);
					}
				} catch (Exception e) {
					// The alert shows the code and description of the user-ID check result rather
					// than of the exception, which is only printed.
					activity.hideLoading();
					
					String errMsg = "";
					errMsg = results.getDescription();
					
					String errNetMsg = "";
					if(results.getErrorCode() == FidoResult.ERROR_NETWORK_STATE)
						errNetMsg = "네트워크 오류가 발생하였습니다. 잠시 후 다시 시도하여 주시기 바랍니다.";
					else
						errNetMsg = errMsg;
					
					AlertHelper.showText(activity.context, "오류코드:" + ErrCode + "\n오류메시지:" + errNetMsg);
					e.printStackTrace();
				}
				// Loading is hidden after the attempt whether authentication started, was
				// unavailable or threw; in the throw case this is the second hide call.
				activity.hideLoading();
				
			} else {
				// A failed user-ID check never starts authentication; only the error alert is
				// shown.
				String errMsg = "";
				errMsg = results.getDescription();
				
				String errNetMsg = "";
				if(results.getErrorCode() == FidoResult.ERROR_NETWORK_STATE)
					errNetMsg = "네트워크 오류가 발생하였습니다. 잠시 후 다시 시도하여 주시기 바랍니다.";
				else
					errNetMsg = errMsg;
				
				AlertHelper.showText(activity.context, "오류코드:" + ErrCode + "\n오류메시지:" + errNetMsg);
				activity.hideLoading();
			}
			break;
		default:
			break;
		}
	}
}
