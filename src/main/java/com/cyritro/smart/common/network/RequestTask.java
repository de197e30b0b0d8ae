/*
 * Runs one POST on an AsyncTask worker thread and hands the outcome to a ResultCallback on the
 * main thread. Setters must be called before execute, since request reads the fields when it
 * builds a fresh HttpConnector. The body comes from the first execute argument, while the
 * constructor's params string is only passed back to the callback. No active network and any
 * thrown exception each become a RequestResult rather than escaping the task.
 */
package com.cyritro.smart.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.ClosedChannelException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTask extends AsyncTask<String, Void, RequestResult> {
	private static final String tag = RequestTask.class.getSimpleName();
	private String url;
	private String params;
	private ResultCallback callback;
	private Context context;
	private boolean trustAllCerts;
	private boolean debug;
	private String userAgent;
	private int connectTimeout = 60 * 1000;
	private int readTimeout = 60 * 1000;

	public RequestTask(Context context, String url, String params, ResultCallback callback) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	/**
	 * On success root holds the reply and etc stays null. On any failure root stays null and etc
	 * holds the error code.
	 */
	protected RequestResult request(String... requestData) {
		JSONObject root = null;
		String etc = null;

		ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is connected. The request is then
		// skipped and only the error code is set.
		NetworkInfo currentNetwork = cm.getActiveNetworkInfo();

		if (currentNetwork != null) {
			try {
				// Calling execute() with no arguments sends no body.
				String strParams = requestData.length == 0 ? null : requestData[0];

				HttpConnector httpConnector = new HttpConnector(this.context);
				httpConnector.setConnectTimeout(this.connectTimeout);
				httpConnector.setReadTimeout(this.readTimeout);

				if (this.userAgent != null)
					httpConnector.setUserAgent(this.userAgent);
				if (this.trustAllCerts)
					httpConnector.trustAllHosts();
				String jsonText = "";

				jsonText = httpConnector.post(this.url, strParams);
				// Debug logging includes the full reply text.
				if (this.debug) Log.d(tag, this.url + " -> " + jsonText);

				// Throws JSONException when the reply is not a single JSON object, for example an
				// empty body or a JSON array.
				root = new JSONObject(jsonText);
			} catch (FileNotFoundException e) {
				etc = "";
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				etc = "";
				e.printStackTrace();
			} catch (SocketException e) {
				etc = "";
				e.printStackTrace();
			} catch (MalformedURLException e) {
				etc = "";
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				etc = "";
				e.printStackTrace();
			} catch (ProtocolException e) {
				etc = "";
				e.printStackTrace();
			} catch (UnknownHostException e) {
				etc = "";
				e.printStackTrace();
			} catch (EOFException e) {
				etc = "";
				e.printStackTrace();
			} catch (SSLHandshakeException e) {
				etc = "";
				e.printStackTrace();
			} catch (SSLProtocolException e) {
				etc = "";
				e.printStackTrace();
			} catch (SSLPeerUnverifiedException e) {
				etc = "";
				e.printStackTrace();
			} catch (SSLKeyException e) {
				etc = "";
				e.printStackTrace();
			} catch (SSLException e) {
				etc = "";
				e.printStackTrace();
			} catch (InterruptedIOException e) {
				etc = "";
				e.printStackTrace();
			} catch (ClosedChannelException e) {
				etc = "";
				e.printStackTrace();
			} catch (HttpRetryException e) {
				etc = "";
				e.printStackTrace();
			} catch (IOException e) {
				etc = "";
				e.printStackTrace();
			} catch (JSONException e) {
				etc = "";
				e.printStackTrace();
			} catch (Exception e) {
				etc = "";
				e.printStackTrace();
			}
		} else {
			etc = "";
		}

		return new RequestResult(this, root, etc);
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/**
	 * Skipped silently when no callback was given.
	 */
	protected void deliver(RequestResult result) {
		if (this.callback != null)
			this.callback.onResult(this.params, result);
	}

	public void setUserAgent(String agent) {
		this.userAgent = agent;
	}

	public void setTrustAllCerts(boolean trustAllCerts) {
		this.trustAllCerts = trustAllCerts;
	}

	/** Logs each reply when set. */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/**
	 * Runs on the background thread, and its return value is handed to onPostExecute on the main
	 * thread.
	 */
	protected RequestResult doInBackground(String[] requestData) {
		return request(requestData);
	}

	/**
	 * Runs on the main thread, so the callback can touch the UI directly.
	 */
	protected void onPostExecute(RequestResult result) {
		deliver(result);
	}
}
