package com.cyritro.pib.smart.cashbee.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

/**
 * On connection to the issuer's service, sends it the request bundle; the reply comes back to the
 * activity's reply messenger.
 */
class InAppServiceConnection implements ServiceConnection {
	/** Message code of a card request to the issuer's service. */
	static final int MSG_REQUEST = 1;

	final CashBeeInAppActivity activity;

	InAppServiceConnection(CashBeeInAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.serviceMessenger = new Messenger(service);
		activity.serviceBound = true;
		Message message = Message.obtain(null, MSG_REQUEST);
		message.setData(activity.requestBundle);
		message.replyTo = activity.replyMessenger;
		try {
			activity.serviceMessenger.send(message);
		} catch (Exception e) {
			e.printStackTrace();
			// Any request code other than 5001 ends in the unknown-error response.
			activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.serviceMessenger = null;
		activity.serviceBound = false;
	}
}
