/*
 * Runnable started after binding that waits before sending the connection's stored request code
 * through WatchConnector.sendMessage.
 */
package com.cyritro.pib.smart.common.watch;

class WatchDelayedSend implements Runnable {
	final WatchServiceConnection connection;
	
	WatchDelayedSend(WatchServiceConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		try {
			
			// Device type "A" waits 1000 ms, any other 3500 ms; an interrupt skips the send.
			if(connection.connector.deviceType.equals("A")) {
				Thread.sleep(1000);
			} else {
				Thread.sleep(3500);
			}
			
			connection.connector.sendMessage(connection.messageWhat);
		} catch (InterruptedException e) {}
	};
}
