/*
 * Binds to a host service in the app that AppConfig lists as "WATCH", sends it a request code, and
 * reports the answer to a WatchListener. connect binds when unbound; WatchServiceConnection then
 * sets bound and serviceMessenger and starts WatchDelayedSend, which waits and calls sendMessage
 * with the stored code. Replies reach WatchReplyHandler through replyMessenger; it calls the
 * listener and then unbind, so each answered request ends the binding. bound, listener, deviceType
 * and serviceMessenger are package-private state shared with those classes.
 */
package com.cyritro.pib.smart.common.watch;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.AppInfo;

public class WatchConnector {
	private ServiceConnection connection;
	private static WatchConnector instance;
	private Context context;
	private Messenger replyMessenger;
	
	String deviceType;
	boolean bound;
	WatchListener listener;
	Messenger serviceMessenger;
	
	public WatchConnector(Context context, String deviceType) {
		this.context = context;
		this.deviceType = deviceType;
	}
	
	/**
	 * The context and deviceType of the first call are kept; later changes go through
	 * setDeviceType.
	 */
	public static WatchConnector getInstance(Context context, String deviceType) {
		if (instance == null)
			instance = new WatchConnector(context, deviceType);
		return instance;
	}
	
	public void unbind() {
		if (bound) {
			// Android does not call onServiceDisconnected on an explicit unbind, so bound is
			// cleared here by hand.
			context.unbindService(connection);
			bound = false;
		}
	}

	public void connect(int messageWhat) {
		if (!bound) {
			AppInfo item = AppConfig.getInstance().getAppInfo("WATCH");
			// Without a "WATCH" entry nothing is bound and the listener gets no callback.
			if (item != null) {
				
				connection = new WatchServiceConnection(this, messageWhat);
				// replyMessenger is created once and reused, so one handler serves every later
				// binding.
				if (replyMessenger == null)
					replyMessenger = new Messenger(new WatchReplyHandler(this, this));
				
				Intent serviceIntent = new Intent();
		        // The service class is the app's package name plus ".HostRemoteService".
		        serviceIntent.setClassName(item.packageName, item.packageName + ".HostRemoteService");
		        
		        context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
			}
		} else {
			sendMessage(messageWhat);
		}
	}
	
	public void setListener(WatchListener listener) {
		this.listener = listener;
	}
	
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	
	/*
	 * 스마트폰 => 워치
	 */
	public boolean sendMessage(int messageWhat) {
		boolean result = true;
		
		if (bound) {
			
			Message msg = Message.obtain(null, 1, 0, 0);
			
			// Overrides the what value 1 set by obtain with the caller's request code.
			msg.what = messageWhat;
			
			// 0: Tizen, 1: Android Wear
			if ("G".equals(deviceType))
				msg.arg1 = 0;
			else
				msg.arg1 = 1;
			
			msg.replyTo = replyMessenger;
			
			// Read once so a concurrent onServiceDisconnected clearing the field cannot turn into
			// a send on null.
			Messenger target = serviceMessenger;
			try {
				if (target != null)
					target.send(msg);
				else
					result = false;
			} catch (RemoteException e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			// Unbound: starts binding and returns false; the code is sent after connecting by
			// WatchDelayedSend.
			connect(messageWhat);
			result = false;
		}
		
		return result;
	}
}
