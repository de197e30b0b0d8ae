/*
 * Dialog callback that runs the owner's pending transaction JSON, only when the positive button is
 * pressed.
 */
package com.cyritro.pib.smart.ui;

import android.content.DialogInterface;

import com.cyritro.smart.common.auth.ButtonCallback;

class ConfirmSendListener implements ButtonCallback {
	final GeneralWebFragment owner;

	ConfirmSendListener(GeneralWebFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onButtonClick(int id) {
		if (id == DialogInterface.BUTTON_POSITIVE) {
			owner.transaction(owner.pendingActionJson);
		}
	}

}
