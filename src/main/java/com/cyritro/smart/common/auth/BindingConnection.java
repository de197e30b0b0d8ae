/*
 * Relays service binding events into the owning OtpServiceClient: on connect it wraps the binder
 * in a Messenger and marks the client bound, on disconnect it clears both, then notifies the
 * client's listener.
 */
package com.cyritro.smart.common.auth;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class BindingConnection implements ServiceConnection {
		final OtpServiceClient owner;

		BindingConnection(OtpServiceClient owner) {
			this.owner = owner;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			this.owner.serviceMessenger = new Messenger(binder);
			this.owner.bound = true;

			try {
				// Any exception from the listener is swallowed, so the bound state is set whether
				// or not the callback succeeds.
				this.owner.listener.onConnected();
			} catch (Exception e) {
				;
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			this.owner.serviceMessenger = null;
			this.owner.bound = false;

			try {
				this.owner.listener.onDisconnected();
			} catch (Exception e) {
				;
			}

		}
	}
