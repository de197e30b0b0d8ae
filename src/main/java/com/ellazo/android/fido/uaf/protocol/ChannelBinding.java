package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

/**
 * UAF channel binding: the TLS data the client saw, so the server can detect a man in the middle.
 */
public class ChannelBinding {
	private String serverEndPoint;
	private String tlsServerCertificate;
	private String tlsUnique;
	private String cid_pubkey;

	public String getTLSServerCertificate() {
		return tlsServerCertificate;
	}

	/** Stores the DER certificate as base64url text. */
	public void setTLSServerCertificate(byte[] der) {
		this.tlsServerCertificate = Base64URLHelper.encodeToString(der);
	}

	public void fromJSON(String json) {
		ChannelBinding cb = GJson.gson.fromJson(json, ChannelBinding.class);
		serverEndPoint = cb.serverEndPoint;
		tlsServerCertificate = cb.tlsServerCertificate;
		tlsUnique = cb.tlsUnique;
		cid_pubkey = cb.cid_pubkey;
	}

	public String toJSON() {
		return GJson.gson.toJson(this);
	}
}
