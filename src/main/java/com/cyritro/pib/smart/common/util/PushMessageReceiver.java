package com.cyritro.pib.smart.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyritro.pib.smart.common.model.CodeInfo;
import com.cyritro.pib.smart.common.watch.PushConnector;
import com.cyritro.pib.smart.ui.PushPopup;

/**
 * Receives a message from the push SDK: builds its CodeInfo, forwards it to the watch app and shows a known type in
 * PushPopup, which goes on to MainActivity (extra_push_data).
 */
public class PushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		CodeInfo info = new CodeInfo();
		info.code = intent.getIntExtra("code", 0);
		info.name = intent.getStringExtra("title");
		info.label = intent.getStringExtra("message");
		info.argument = intent.getStringExtra("argument");
		info.splitValues();
		DebugLog.debug("PushMessageReceiver", "code=" + info.code + ", argument=" + info.argument);
		if (!CodeInfo.isKnownCode(info.code))
			return;
		PushConnector.getInstance(context.getApplicationContext()).connect(info);
		Intent popup = new Intent(context, PushPopup.class);
		popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		popup.putExtra("extra_push_data", info);
		context.startActivity(popup);
	}
}
