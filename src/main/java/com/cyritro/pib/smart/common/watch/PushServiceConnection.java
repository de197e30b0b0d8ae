/*
 * Service connection for PushConnector: on connect it publishes the Messenger and bound flag to
 * the connector and sends the pending item on a new thread; on disconnect it clears them and marks
 * itself dropped.
 */
package com.cyritro.pib.smart.common.watch;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.cyritro.pib.smart.common.model.CodeInfo;

class PushServiceConnection implements ServiceConnection {
	final PushConnector pushConnector;
	CodeInfo pushData;
	boolean dropped;
	
	PushServiceConnection(PushConnector pushConnector, CodeInfo pushData) {
		this.pushConnector = pushConnector;
		this.pushData = pushData;
	}

	@Override
    public void onServiceConnected(ComponentName name, IBinder service) {
		pushConnector.serviceMessenger = new Messenger(service);
		// Setting bound first makes the delayed sendPushData send directly instead of binding
		// again.
		pushConnector.bound = true;
		
		new Thread(new PushDelayedSend(this)).start();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    	pushConnector.serviceMessenger = null;
    	pushConnector.bound = false;
    	// dropped lets PushConnector.connect unbind this connection before binding a new one.
    	dropped = true;
    }
};
