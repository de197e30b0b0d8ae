/*
 * Sends one HTTP POST with a string body and returns the response body as a single string. Cookies
 * are shared with the Android WebView CookieManager: any cookies stored for the URL go out with
 * the request, and Set-Cookie headers from the reply are stored back. Timeouts and user agent are
 * per-instance settings that post applies to each connection. trustAllHosts instead changes the
 * process-wide default HTTPS socket factory. The Context constructor argument is not kept.
 */
package com.cyritro.smart.common.network;

import android.content.Context;
import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpConnector {
	private static final String tag = HttpConnector.class.getSimpleName();
	/**
	 * Both timeouts are in milliseconds and default to 60 seconds.
	 */
	private int connectTimeout = 60 * 1000;
	private int readTimeout = 60 * 1000;
	/**
	 * Defaults to the JVM's http.agent property, which may be null.
	 */
	private String userAgent = System.getProperties().getProperty(
			"http.agent");

	public HttpConnector(Context context) {
	}

	private void storeCookies(HttpURLConnection httpcon) {
		CookieManager cookieManager = CookieManager.getInstance();

		List<String> cookies = httpcon.getHeaderFields().get(
				"Set-Cookie");
		// Cookies are stored under the connection's full URL string, the same key form that post
		// passes to getCookies.
		String host = httpcon.getURL().toString();

		if (cookies != null)
			for (String cookie : cookies)
				cookieManager.setCookie(host, cookie);
	}

	private String getCookies(String host) {
		return CookieManager.getInstance().getCookie(host);
	}

	public String post(String baseUrl, String paramJson) throws IOException {
		BufferedWriter writer = null;
		BufferedReader reader = null;
		String result = null;
		HttpURLConnection conn = null;
		StringBuilder receiveMsg = new StringBuilder();

		try {
			URL url = new URL(baseUrl);
			conn = (HttpURLConnection) url.openConnection();

			int contentLength = 0;
			// Length is the UTF-8 byte count. A null or empty body gives 0, which also skips
			// writing a body below.
			if (paramJson != null)
				contentLength = paramJson.getBytes("UTF-8").length;

			conn.setUseCaches(false);
			conn.setRequestMethod("POST");

			conn.setRequestProperty("User-Agent", this.userAgent);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length",
					Integer.toString(contentLength));

			String cookies = getCookies(baseUrl);
			if (cookies != null) {
				conn.setRequestProperty("Cookie", cookies);
			}

			conn.setDoInput(true);
			conn.setConnectTimeout(this.connectTimeout);
			conn.setReadTimeout(this.readTimeout);

			// Output is enabled only when there is a body. With none, getResponseCode sends the
			// POST with a Content-Length of 0.
			if (contentLength > 0) {
				conn.setDoOutput(true);
				writer = new BufferedWriter(new OutputStreamWriter(
						conn.getOutputStream()));
				writer.write(paramJson);
				writer.flush();
				// The finally block closes the writer again, which has no further effect.
				writer.close();
			}

			int responseCode = conn.getResponseCode();

			// Only 301 and 302 are followed, by re-posting the same body to the Location header
			// through a recursive call, with one recursion level per hop. A missing Location
			// header makes new URL throw MalformedURLException. The finally block still
			// disconnects this connection.
			if ((responseCode == 301) || (responseCode == 302)) {
				String redirectionUrl = conn.getHeaderField("Location");
				return post(redirectionUrl, paramJson);
			}

			String contentType = conn.getContentType();
			String charset = "";

			if (contentType != null) {
				if (contentType.indexOf("") > 0)
					charset = "";
				else if (contentType.indexOf("") > 0)
					charset = "";
				else
					charset = "UTF-8";
			} else {
				// Without a Content-Type header the body is decoded as UTF-8.
				charset = "UTF-8";
			}
			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), charset));

			// readLine drops line terminators, so a multi-line body comes back joined without
			// newlines.
			while ((result = reader.readLine()) != null) {
				receiveMsg.append(result);
			}
			reader.close();

			// Cookies are saved only after the body is read. If getInputStream throws for an error
			// status, the exception propagates and no cookies are stored.
			storeCookies(conn);
		} finally {
			if (writer != null) {
				writer.close();
			}
			if (reader != null) {
				reader.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return receiveMsg.toString();
	}

	/**
	 * Builds an "SSL" context with null key and trust managers, which makes SSLContext use the
	 * platform defaults. It installs that context's factory for every HttpsURLConnection opened
	 * later in the process. Failures are only printed, and the previous default stays in place.
	 */
	public void trustAllHosts() {
		try {
			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, null,
					new SecureRandom());
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sslContext
							.getSocketFactory());
			return;
		} catch (KeyManagementException e) {
			e.printStackTrace();
			return;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}
}
