/*
 * Checks the server chain with the platform's default trust manager and keeps the leaf
 * certificate's encoded bytes. HttpTransport creates one of these per client and reads
 * getServerCert when the TLS session cache has no entry.
 */
package com.ellazo.android.fido.rpsdk;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class ServerCertTrustManager implements X509TrustManager {

	private KeyStore keyStore = null;
	private byte[] serverCert = null;

	public final byte[] getServerCert() {
		return serverCert;
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (chain != null) {
			// validate the chain against the platform trust store before keeping it
			getDefaultTrustManager().checkServerTrusted(chain, authType);
			// Stored only after the chain passes; a rejected chain throws and leaves the previous
			// value in place.
			serverCert = chain[0].getEncoded();
		}
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	/**
	 * Builds a new factory on each call and returns its first X509 trust manager. A missing one or
	 * a setup error surfaces as CertificateException, which fails the handshake.
	 */
	private X509TrustManager getDefaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// a null key store selects the system trust store
			factory.init(keyStore);
			for (TrustManager tm : factory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager");
	}
}
