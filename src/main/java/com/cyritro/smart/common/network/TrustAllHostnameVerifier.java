/*
 * Hostname verifier that returns true for every hostname and session. The connector argument is
 * ignored.
 */
package com.cyritro.smart.common.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class TrustAllHostnameVerifier implements HostnameVerifier {
	TrustAllHostnameVerifier(HttpConnector connector) {
	}

	public boolean verify(String hostname, SSLSession session) {
		return true;
	}
}
