package com.cyritro.pib.smart.ui.transkey;

import android.content.DialogInterface;

import com.cyritro.pib.smart.R;
import com.cyritro.smart.common.auth.ButtonCallback;

class SecurityCardFidoOpinCallback implements ButtonCallback {

	final SecurityCardTransKeyActivity activity;

	SecurityCardFidoOpinCallback(SecurityCardTransKeyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(int which) {
		// Only the positive button runs btn_req_opin's click handler, as if the user had tapped it.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.findViewById(R.id.btn_req_opin).performClick();
		}

	}
}
