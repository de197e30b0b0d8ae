/*
 * On a 0000 response, stores the PIN and serial number on the activity and builds a request JSON
 * from them and the activity's seed. It then either sends that JSON through the activity's OTP
 * manager or shows a bind-required alert whose button finishes the activity. The IC certificate
 * fields are added only when SOTP, an IC certificate and the ticked checkbox are all present.
 */
package com.cyritro.pib.smart.ui.transkey;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;

import org.json.JSONException;
import org.json.JSONObject;

class OtpResponseCallback extends ResultHandler {
	final SecurityCardTransKeyActivity activity;

	OtpResponseCallback(SecurityCardTransKeyActivity activity, WebBaseActivity baseActivity) {
		super(baseActivity);
		this.activity = activity;
	}

	@Override
	public void onServiceAction(String serviceName, String rtnCode, int h, String t,
			JSONObject responseBody) {
		if ("0000".equals(rtnCode)) {
			activity.defaultTextA = responseBody.optString("AUTH_PIN_8");
			activity.defaultTextB = responseBody.optString("OTP_SERIAL_NO");
			JSONObject paramJson = new JSONObject();
			try {
				paramJson.put("OTP_OPIN_NO", activity.defaultTextA);
				paramJson.put("OTP_SERIAL_NO", activity.defaultTextB);
				paramJson.put("OTP_CHAR_SET", activity.sotpSeed);
				// Starts as N and is switched to Y below only once the signed certificate hash has
				// been attached.
				paramJson.put("REQ_IC_CERT_YN", "N");

				if (activity.hasSotp && (activity.hasIcCert) &&
						 (activity.icCertCheckBox.isChecked())) {
					// The sign value is the SHA-256 hash of certSignData, computed with the
					// helper's EUC-KR variant, then Base64-encoded.
					paramJson.put("IC_CERT_SIGN_VALUE",
							com.nortevia.xecure.setup.Base64Util.encode(com.nortevia.xecure.setup.ResourceSetup.hashSha256Euckr(activity.certSignData)));
					paramJson.put("REQ_IC_CERT_YN", "Y");
				}

			} catch (JSONException ignored) {
			}


			// When keypadBusy is false, the params just built are not used, and the alert's close
			// listener finishes the activity.
			if (!activity.keypadBusy) {

				AlertHelper.showMessageWithCallback(activity.context,
						R.string.string_need_smart_otp_bind, new OtpResponseCloseListener(this));
			} else {
				activity.otpManager.setParams(paramJson);
				// Message code 0 is sent, and the returned flag is only logged.
				boolean status = activity.otpManager.sendMessage(0);
				DebugLog.debug(activity.tagName, "sendMessage result : " + status);
			}
		}
	}
}
