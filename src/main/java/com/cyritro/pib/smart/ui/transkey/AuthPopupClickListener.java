/*
 * Opens a new SecurityCardDialog, built from the activity's context and notice JSON, each time the
 * attached view is clicked, whichever view it is.
 */
package com.cyritro.pib.smart.ui.transkey;

import android.view.View;

import com.cyritro.pib.smart.ui.popup.SecurityCardDialog;

class AuthPopupClickListener implements View.OnClickListener {
	final SecurityCardTransKeyActivity activity;

	AuthPopupClickListener(SecurityCardTransKeyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new SecurityCardDialog(activity.context, activity.noticeJson).show();
	}
}
