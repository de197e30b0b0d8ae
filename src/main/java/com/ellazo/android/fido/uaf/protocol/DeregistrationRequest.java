/*
 * Carries a Dereg operation header and the keys to remove. It converts to and from JSON with the
 * shared Gson instance, and validate checks the header and that at least one key is present.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.util.ObjectCheck;

/**
 * UAF deregistration request. On the wire it is a one-element JSON array.
 */
public class DeregistrationRequest {
	private OperationHeader header = new OperationHeader();
	private DeregisterAuthenticator[] authenticators;

	public DeregistrationRequest() {
		// Every new request starts with op Dereg, but fromJSON then replaces the whole header with
		// the parsed one.
		header.setOp("Dereg");
	}

	public void fromJSON(String json) {
		// Only the first array element is kept, and an empty JSON array throws
		// ArrayIndexOutOfBoundsException here.
		DeregistrationRequest dr = GJson.gson.fromJson(json, DeregistrationRequest[].class)[0];
		header = dr.header;
		authenticators = dr.authenticators;
	}

	public OperationHeader getHeader() {
		return header;
	}

	public DeregisterAuthenticator[] getAuthenticators() {
		return authenticators;
	}

	public void setAuthenticators(DeregisterAuthenticator[] authenticators) {
		this.authenticators = authenticators;
	}

	public String toJSON() {
		// Wraps this object in a one-element array so the output has the same shape that fromJSON
		// reads.
		return GJson.gson.toJson(new DeregistrationRequest[] { this });
	}

	public void validate() throws InvalidException {
		ObjectCheck oc = new ObjectCheck(getClass().getName());
		oc.setObject(header);
		oc.nullCheck();
		header.validate();
		// Requires a non-null array with at least one entry; the entries themselves are not
		// inspected.
		oc.setObject(authenticators);
		oc.nullCheck();
		oc.emptyCheck();
	}
}
