/*
 * Handles a service response by writing its AUTH_PIN_8 value into the activity's tv_motp_opin text
 * view; any return code other than 0000 leaves the view untouched.
 */
package com.cyritro.pib.smart.ui.transkey;

import android.widget.TextView;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.ui.WebBaseActivity;

import org.json.JSONObject;

class OtpPinResponseCallback extends ResultHandler {
	final SecurityCardTransKeyActivity activity;

	OtpPinResponseCallback(SecurityCardTransKeyActivity activity, WebBaseActivity baseActivity) {
		super(baseActivity);
		this.activity = activity;
	}

	@Override
	public void onServiceAction(String serviceName, String rtnCode, int h, String t,
			JSONObject responseBody) {

		if ("0000".equals(rtnCode)) {
			// optString returns a default instead of throwing when the key is absent, so a
			// response without the PIN still updates the view.
			String pin = responseBody.optString("AUTH_PIN_8");
			TextView mOtpPin = (TextView) activity.findViewById(R.id.tv_motp_opin);
			mOtpPin.setText(pin);
		}
	}
}
