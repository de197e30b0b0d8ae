/*
 * Dialog callback that asks the owning fragment to close the app with its pending action JSON,
 * only on the positive button.
 */
package com.cyritro.pib.smart.ui;

import android.content.DialogInterface;

import com.cyritro.smart.common.auth.ButtonCallback;

class ConfirmCloseListener implements ButtonCallback {
	final GeneralWebFragment owner;

	ConfirmCloseListener(GeneralWebFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onButtonClick(int id) {
		if (id == DialogInterface.BUTTON_POSITIVE) {
			owner.requestCloseApp(owner.pendingActionJson);
		}
	}

}
