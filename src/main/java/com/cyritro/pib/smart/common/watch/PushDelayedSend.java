/*
 * Runnable run on its own thread after binding that sends the connection's stored item through
 * PushConnector, printing any failure.
 */
package com.cyritro.pib.smart.common.watch;

class PushDelayedSend implements Runnable {
	final PushServiceConnection connection;
	
	PushDelayedSend(PushServiceConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		try {	
			connection.pushConnector.sendPushData(connection.pushData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
}
