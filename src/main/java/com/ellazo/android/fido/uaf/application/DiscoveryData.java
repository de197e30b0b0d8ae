/*
 * Holds the data a discovery call returns: the client's vendor, its version, the UAF versions it
 * supports and its available authenticators. The data is converted to and from JSON through the
 * shared GJson.gson instance.
 */
package com.ellazo.android.fido.uaf.application;

import com.ellazo.android.fido.uaf.protocol.Version;

public class DiscoveryData {
	private Authenticator[] availableAuthenticators;
	private String clientVendor;
	private Version clientVersion;
	private Version[] supportedUAFVersions;
	
	/**
	 * The text is parsed into a temporary object, and its four fields are copied into this one. A
	 * key that is missing from the JSON clears the field here to null. If the text parses to null,
	 * the getter calls throw NullPointerException.
	 */
	public void fromJSON( String stringedJSON ) {
		DiscoveryData obj		= GJson.gson.fromJson( stringedJSON, this.getClass() );
		this.supportedUAFVersions	= obj.getSupportedUAFVersions();
		this.clientVendor			= obj.getClientVendor();
		this.clientVersion			= obj.getClientVersion();
		this.availableAuthenticators= obj.getAvailableAuthenticators();
	}
	
	public Authenticator[] getAvailableAuthenticators() {
		return availableAuthenticators;
	}
	public String getClientVendor() {
		return clientVendor;
	}
	public Version getClientVersion() {
		return clientVersion;
	}
	public Version[] getSupportedUAFVersions() {
		return supportedUAFVersions;
	}
	public void setAvailableAuthenticators(Authenticator[] availableAuthenticators) {
		this.availableAuthenticators = availableAuthenticators;
	}
	public void setClientVendor(String clientVendor) {
		this.clientVendor = clientVendor;
	}
	public void setClientVersion(Version clientVersion) {
		this.clientVersion = clientVersion;
	}
	public void setSupportedUAFVersions(Version[] supportedUAFVersions) {
		this.supportedUAFVersions = supportedUAFVersions;
	}
	public String toJSON() {
		return GJson.gson.toJson(this);
	}

}
