/*
 * Handler for replies the push service sends to replyTo; handleMessage leaves each message without
 * effect. The no-argument super() binds it to the creating thread's Looper.
 */
package com.cyritro.pib.smart.common.watch;

import android.os.Handler;
import android.os.Message;

class PushReplyHandler extends Handler {
	final PushConnector pushConnector;
	
    private PushConnector owner;

    public PushReplyHandler(PushConnector pushConnector, PushConnector owner) {
    	super();
    	this.pushConnector = pushConnector;
    	this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
    	
    }
}
