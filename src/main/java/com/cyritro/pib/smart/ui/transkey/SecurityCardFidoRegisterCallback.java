/*
 * Handles the server's reply to the FIDO registration lookup for the security card screen. When
 * returnCd is "0000", it hides the card input, shows the fingerprint view and binds btn_run_fido
 * to a FidoRunClickListener that carries the returned FIDO_MEMBER_ID. For any other code it turns
 * fingerprint mode off and restores the card input. Loading is hidden first in every case.
 */
package com.cyritro.pib.smart.ui.transkey;

import android.view.View;
import android.widget.CompoundButton;

import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.ResultHandler;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;

import org.json.JSONException;
import org.json.JSONObject;

class SecurityCardFidoRegisterCallback extends ResultHandler {

	final SecurityCardTransKeyActivity activity;
	private final CompoundButton switchButton;

	SecurityCardFidoRegisterCallback(SecurityCardTransKeyActivity activity, WebBaseActivity baseActivity, CompoundButton switchButton) {
		super(baseActivity);
		this.activity = activity;
		this.switchButton = switchButton;
	}

	@Override
	public void onServiceAction(String pageId, String returnCd, int actionCd, String returnUrl, JSONObject response) {
		try {
			// response.toString(2) can throw JSONException; the catch below then resets the
			// fingerprint state.
			DebugLog.debug(this.activity.tagName, "onReceive, pageId:" + pageId + ", returnCd:" + returnCd + ",actionCd:" + actionCd + ", returnUrl:" + returnUrl + ", response:" + (response == null ? "" : response.toString(2)));
			this.activity.hideLoading();
			if ("0000".equals(returnCd)) {
				String fidoMid = response.optString("FIDO_MEMBER_ID");
				this.activity.cardInputView.setVisibility(View.GONE);
				this.activity.fingerView.setVisibility(View.VISIBLE);
				// Each successful reply replaces the button's listener, so only the latest member
				// id is used.
				this.activity.findViewById(R.id.btn_run_fido).setOnClickListener(new FidoRunClickListener(this, fidoMid));

			} else {
				// Unchecking the switch, clearing fidoReady and setting fingerPrintMode to 0 put
				// the screen back into card input mode.
				this.switchButton.setChecked(false);
				this.activity.fidoReady = false;
				this.activity.fingerPrintMode = 0;
				this.activity.cardInputView.setVisibility(View.VISIBLE);
				this.activity.fingerView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			// The same reset is done as for a failing code, and an error message is added.
			this.activity.fidoReady = false;
			this.activity.fingerPrintMode = 0;
			DebugLog.errorWithThrowable(this.activity.tagName, e.getMessage(), e);
			switchButton.setChecked(false);
			AlertHelper.showMessage(this.activity.context, R.string.alert_web_error_msg);
		}
	}
}
