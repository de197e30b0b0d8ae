/*
 * Receives the outcome of a WatchConnector request from WatchReplyHandler.
 */
package com.cyritro.pib.smart.common.watch;

public interface WatchListener {

	public void onConnected(String deviceName, String uniqueId);
	public void onConnectError(int errorCode, String errorMessage);
}
