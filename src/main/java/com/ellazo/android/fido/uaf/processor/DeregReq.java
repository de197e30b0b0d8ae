/*
 * Handles a deregistration request: parseMessage fills deregReq from JSON, and process validates
 * it and returns the authenticators it lists.
 */
package com.ellazo.android.fido.uaf.processor;

import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.fido.uaf.protocol.DeregisterAuthenticator;
import com.ellazo.android.fido.uaf.protocol.DeregistrationRequest;

public class DeregReq {
	
	private DeregistrationRequest deregReq = new DeregistrationRequest();

	public String getAppID() {
		return deregReq.getHeader().getAppID();
	}

	/**
	 * getDeregReq and getDeregistrationRequest return the same object.
	 */
	public DeregistrationRequest getDeregReq() {
		return deregReq;
	}
	
	public DeregisterAuthenticator[] getDeregisterAuthenticators() {
		return deregReq.getAuthenticators();
	}

	public DeregistrationRequest getDeregistrationRequest() {
		return deregReq;
	}

	/**
	 * Any exception from parsing is rethrown as UAFException 1400 carrying the cause's message.
	 */
	public void parseMessage(String msg) throws UAFException {
		try {
			deregReq.fromJSON(msg);
		}
		catch(Exception e) {
			throw new UAFException(1400, e.getMessage());
		}
	}

	/**
	 * validate throws before any authenticators are returned, so callers only receive entries from
	 * a request that passed validation.
	 */
	public DeregisterAuthenticator[]  process() throws InvalidException {
		deregReq.validate();
        return deregReq.getAuthenticators();
	}

}
