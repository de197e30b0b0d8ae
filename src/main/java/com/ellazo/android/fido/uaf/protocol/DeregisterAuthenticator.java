package com.ellazo.android.fido.uaf.protocol;

/**
 * An authenticator key to remove: its AAID and base64url key ID.
 */
public class DeregisterAuthenticator {
	private String aaid;
	private String keyID;

	public DeregisterAuthenticator(String aaid, String keyID) {
		this.aaid = aaid;
		this.keyID = keyID;
	}

	public String getAAID() {
		return aaid;
	}

	public String getKeyID() {
		return keyID;
	}
}
