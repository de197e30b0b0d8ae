/*
 * Service connection for WatchConnector: on connect it publishes the Messenger and bound flag and
 * starts the delayed send of messageWhat; on disconnect it clears both.
 */
package com.cyritro.pib.smart.common.watch;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class WatchServiceConnection implements ServiceConnection {
	final WatchConnector connector;
	int messageWhat;
	
	WatchServiceConnection(WatchConnector connector, int messageWhat) {
		this.connector = connector;
		this.messageWhat = messageWhat;
	}

	@Override
    public void onServiceConnected(ComponentName name, IBinder service) {
		connector.serviceMessenger = new Messenger(service);
		// Setting bound first makes the delayed sendMessage send instead of binding again.
		connector.bound = true;
		new Thread(new WatchDelayedSend(this)).start();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    	connector.serviceMessenger = null;
    	// With bound cleared, the next connect or sendMessage binds again.
    	connector.bound = false;
    }
};
