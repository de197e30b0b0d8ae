/*
 * Trust manager whose check methods have empty bodies and so never throw, which means no
 * certificate chain is rejected. getAcceptedIssuers returns null, and the connector argument is
 * not kept.
 */
package com.cyritro.smart.common.network;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllCertsManager implements X509TrustManager {
	TrustAllCertsManager(HttpConnector connector) {
	}

	public void checkClientTrusted(X509Certificate[] chain,
			String authType) {
	}

	public void checkServerTrusted(X509Certificate[] chain,
			String authType) {
	}

	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
