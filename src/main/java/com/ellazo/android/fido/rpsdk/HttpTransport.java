/*
 * Holds the process-wide HTTP settings and TLS state used by every post: timeouts, the current
 * server URL, the client, the TLS context and the trust manager that records the server
 * certificate. postAsync starts an HttpPostThread, which rebuilds the client under a lock on this
 * class. Each createHttpClient makes a new trust manager and TLS context, and getPeerCertificate
 * then reads the server certificate from that context's session cache or from the trust manager.
 */
package com.ellazo.android.fido.rpsdk;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import com.ellazo.android.fido.rpsdk.util.DebugLog;

public class HttpTransport {
	
	/**
	 * Milliseconds passed to HttpConnectionParams; 30000 is 30 seconds until setTimeouts changes
	 * it.
	 */
	private static int soTimeout = 30000;
	private static int connectTimeout = 30000;
	private static SSLContext sslContext = null;
	static String serverUrl = null;
	static HttpClient httpClient = null;

	private static ServerCertTrustManager trustManager = null;

	public static void setTimeouts(int connectTimeout, int soTimeout) {
		HttpTransport.connectTimeout = connectTimeout;
		HttpTransport.soTimeout = soTimeout;
	}

	public static void postAsync(String url, int mode, String data, ResponseCallback callback) {
		// Returns at once; the outcome arrives later on the new thread through the callback.
		new HttpPostThread(url, data, callback, mode).start();
	}

	static X509Certificate getPeerCertificate() {
		X509Certificate cert = null;
		// Returns null when no TLS context has been built yet or the certificate cannot be read.
		if (sslContext != null) {
			SSLSessionContext sessionContext = sslContext.getClientSessionContext();
			Enumeration idEnum = sessionContext.getIds();
			// Uses only the first session id the cache enumerates.
			if (idEnum != null && idEnum.hasMoreElements()) {
				Object obj = idEnum.nextElement();
				try {
					SSLSession session = sessionContext.getSession((byte[])obj);
					cert = new PeerCertificate((java.security.cert.X509Certificate) session.getPeerCertificates()[0]);
				} catch (SSLPeerUnverifiedException e) {
					e.printStackTrace();
				}
			}
			//certificate on memory cache...
			else {
				// When the cache has no session, the leaf certificate stored by the trust manager
				// during the handshake is parsed instead.
				byte[] serverCertData = trustManager.getServerCert();
				try {
					cert = X509Certificate.getInstance(serverCertData);
				} catch (CertificateException e) {
					e.printStackTrace();
				}
			}
		}
		else {
			DebugLog.log(HttpTransport.class.getSimpleName(), "tsslcontext is null");
		}
		return cert;
	}

	private static SSLSocketFactory createSslSocketFactory() {
		Tls12SocketFactory sslSocketFactory = null;
		try {
			// A new trust manager per client, so a stored server certificate never carries over
			// from an earlier client.
			trustManager = new ServerCertTrustManager();
			String hostNmae = serverUrl;
			try {
				URL url = new URL(hostNmae);
				hostNmae = url.getHost();	
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			sslSocketFactory = new Tls12SocketFactory(trustManager);
			sslContext = sslSocketFactory.getSslContext();
		} catch (Exception e) {
			// On failure null is returned and sslContext keeps its previous value.
			sslSocketFactory = null;
		}
		return sslSocketFactory;
	}

	static HttpClient createHttpClient() {
		DefaultHttpClient httpClient = null;
		try {
			Tls12SocketFactory sslSocketFactory = (Tls12SocketFactory)createSslSocketFactory();
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
			HttpConnectionParams.setSoTimeout(params, soTimeout);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// https on port 443 goes through the TLS 1.2 factory.
			schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
			httpClient = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// Any exception while building the tuned client falls back to a default client without
			// the custom timeouts or TLS factory.
			httpClient = new DefaultHttpClient();
		}
		return httpClient;
	}
}
