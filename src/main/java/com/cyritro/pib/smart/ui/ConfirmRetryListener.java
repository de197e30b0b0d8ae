/*
 * Dialog callback that retries the certificate login with the owner's pending action JSON, only on
 * the positive button.
 */
package com.cyritro.pib.smart.ui;

import android.content.DialogInterface;

import com.cyritro.smart.common.auth.ButtonCallback;

class ConfirmRetryListener implements ButtonCallback {
	final GeneralWebFragment owner;

	ConfirmRetryListener(GeneralWebFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onButtonClick(int id) {
		if (id == DialogInterface.BUTTON_POSITIVE) {
			owner.retryCertLogin(owner.pendingActionJson);
		}
	}

}
