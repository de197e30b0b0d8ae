/*
 * Adapts an Apache SSLSocketFactory so that its sockets come from a private TLSv1.2 context that
 * checks servers through a ServerCertTrustManager. The parent is built with a null key store, but
 * socket creation is overridden to use this context and to enable only TLSv1.2.
 */
package com.ellazo.android.fido.rpsdk;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class Tls12SocketFactory extends SSLSocketFactory {
	private SSLContext sslContext = null;

	public Tls12SocketFactory(ServerCertTrustManager tm) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		super((KeyStore) null);
		// getSslContext exposes this context so HttpTransport can read its session cache.
		sslContext = SSLContext.getInstance("TLSv1.2");
		sslContext.init(null, new TrustManager[]{tm}, new SecureRandom());
	}

	public final SSLContext getSslContext() {
		return sslContext;
	}

	@Override
	public final Socket createSocket() throws IOException {
		SSLSocket ss = (SSLSocket)sslContext.getSocketFactory().createSocket();
		ss.setEnabledProtocols(new String[] {"TLSv1.2"});
		return ss;
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		SSLSocket ss = (SSLSocket)sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		ss.setEnabledProtocols(new String[] {"TLSv1.2"});
		// layered sockets bypass the parent's host name check
		if (host != null) {
			// The parent's verifier throws an IOException on a name mismatch, so such a socket is
			// never returned.
			getHostnameVerifier().verify(host, ss);
		}
		return ss;
	}

}
