/*
 * Turns a host service reply into a WatchListener callback. The connector's deviceType picks which
 * set of bundle keys is read; a connected reply yields a device name and unique id, a failed one
 * an error code and message. After calling the listener it unbinds the connector.
 */
package com.cyritro.pib.smart.common.watch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class WatchReplyHandler extends Handler{
	final WatchConnector connector;
    private WatchConnector ownConnector;

    public WatchReplyHandler(WatchConnector connector, WatchConnector ownConnector) {
    	super();
    	this.connector = connector;
    	this.ownConnector = ownConnector;
    }

    @Override
    public void handleMessage(Message msg) {
    	Bundle data = msg.getData();
    	// Setting the class loader lets bundle values be unparceled with this app's classes.
    	data.setClassLoader(this.getClass().getClassLoader());
    	
    	String deviceName = "";
    	String uniqueId = "";
    	if ("G".equals(connector.deviceType)) {
    		boolean connected = data.getBoolean("IS_TIZEN_CONNECTED", false);
    		if (connected) {
    			deviceName = data.getString("TIZEN_DEVICE_NAME", "");
    			uniqueId = data.getString("TIZEN_UNIQUE_ID", "");
    		} else {
    			// With no listener the error is not reported, and the check below also needs one,
    			// so nothing happens and the binding stays open.
    			if (connector.listener != null) {
    				// Absent keys give -1 and an empty message.
    				int errorCode = data.getInt("TIZEN_CONNECT_ERROR_CODE", -1);
    				String errorMessage = data.getString("TIZEN_CONNECT_ERROR_MESSAGE", "");
    				connector.listener.onConnectError(errorCode, errorMessage);
    				
    				connector.unbind();
    				
    				// Returning here keeps onConnected from also being called for a failed reply.
    				return;
    			}
    		}
    	} else {
    		boolean connected = data.getBoolean("IS_ANDROIDWEAR_CONNECTED", false);
    		if (connected) {
    			deviceName = data.getString("ANDROIDWEAR_DEVICE_NAME", "");
    			uniqueId = data.getString("ANDROIDWEAR_UNIQUE_ID", "");
    		} else {
    			if (connector.listener != null) {
    				int errorCode = data.getInt("ANDROIDWEAR_CONNECT_ERROR_CODE", -1);
    				String errorMessage = data.getString("ANDROIDWEAR_CONNECT_ERROR_MESSAGE", "");
    				connector.listener.onConnectError(errorCode, errorMessage);
    				connector.unbind();
    				
    				return;
    			}
    		}
    	}
    	
    	// Name and id stay empty strings when their keys are absent; unbind then closes the
    	// binding connect opened.
    	if (connector.listener != null) {
			connector.listener.onConnected(deviceName, uniqueId);
			connector.unbind();
		}
    }
}
