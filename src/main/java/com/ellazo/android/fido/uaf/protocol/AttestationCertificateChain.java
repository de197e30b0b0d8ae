/*
 * Keeps an attestation certificate chain as base64url strings, so Gson serializes text, and
 * decodes back to raw bytes on demand.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

public class AttestationCertificateChain {

	private String[] attCerts;

	/**
	 * Each byte array is encoded in order, so index i of the chain matches index i of the input.
	 */
	public AttestationCertificateChain(byte[][] attCerts) {
		this.attCerts = new String[attCerts.length];
		for(int i=0; i<attCerts.length; ++i)
			this.attCerts[i] = Base64URLHelper.encodeToString(attCerts[i]);
	}

	/**
	 * Ignores this instance and returns a newly parsed one.
	 */
	public AttestationCertificateChain fromJSON(String msg) {
		return GJson.gson.fromJson(msg, AttestationCertificateChain.class);
	}

	public String[] getAttCerts() {
		return attCerts;
	}

	/**
	 * Decodes every entry each call, giving a fresh byte array per certificate.
	 */
	public byte[][] toBytes() {
		byte[][] b = new byte[attCerts.length][];
		for(int i=0; i<attCerts.length; i++) {
			b[i] = Base64URLHelper.decode(attCerts[i]);
		}
		return b;
	}

	public String toJSON() {
		return GJson.gson.toJson(this);
	}

}
