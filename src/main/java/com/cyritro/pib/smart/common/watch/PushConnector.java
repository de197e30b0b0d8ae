/*
 * Binds to a remote push service and forwards push payloads to it through a Messenger. When
 * unbound, connect binds with a PushServiceConnection that carries the item; once connected, that
 * connection sets bound and serviceMessenger here and resends the item from a new thread. While
 * bound, connect and sendPushData send at once. The package-private bound and serviceMessenger are
 * the state shared with the connection.
 */
package com.cyritro.pib.smart.common.watch;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.cyritro.pib.smart.common.model.CodeInfo;

public class PushConnector {
	private ServiceConnection connection;
	private static PushConnector instance;
	private Context context;
	private Messenger replyMessenger;
	
	boolean bound;
	Messenger serviceMessenger;
	
	public PushConnector(Context context) {
		this.context = context;
	}
	
	/**
	 * The context given on the first call is kept for every later call.
	 */
	public static PushConnector getInstance(Context context) {
		if (instance == null)
			instance = new PushConnector(context);
		return instance;
	}
	
	public void connect(CodeInfo item) {
		if (!bound) {
			// A connection still binding keeps its item; only one that connected and dropped is released.
			if (connection != null && ((PushServiceConnection) connection).dropped)
				context.unbindService(connection);
			// The new connection holds this item, so it is delivered once binding completes.
			connection = new PushServiceConnection(this, item);
			replyMessenger = new Messenger(new PushReplyHandler(this, this));
			
			Intent serviceIntent = new Intent();
	        serviceIntent.setClassName("com.cyritro.wear.smart", "com.cyritro.wear.smart" + ".PushRemoteService");
	        
	        context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
		} else {
			sendPushData(item);
		}
	}
	
	/*
	 * 스마트폰 => 워치
	 */
	public boolean sendPushData(CodeInfo item) {
		boolean result = true;
		
		if (bound) {
			// Message code 1 with the payload under "PUSH_DATA"; replies go to replyMessenger.
			Message msg = Message.obtain(null, 1, 0, 0);
			
			Bundle bundle = new Bundle();
			bundle.putString("PUSH_DATA", item.argument);
			
			msg.replyTo = replyMessenger;
			
			try {
				msg.setData(bundle);
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			// Unbound: connect starts binding, and since connect only calls back here when bound,
			// the two never loop; false means the item is sent later by the connection.
			connect(item);
			result = false;
		}
		
		return result;
	}

}
