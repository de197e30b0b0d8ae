package com.cyritro.pib.smart.cashbee.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the issuer service's reply and hands it on like the NFC activity's result.
 */
class InAppReplyHandler extends Handler {

	final CashBeeInAppActivity activity;

	InAppReplyHandler(CashBeeInAppActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.onActivityResult(5001, Activity.RESULT_OK, new Intent().putExtras(msg.getData()));
	}
}
