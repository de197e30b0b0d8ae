/*
 * Runs on a background thread: it waits for AgentManager initialization, hands over its tags and
 * extra keys, queries the engine for url and sorts the result into statusText and errorCode.
 * onPostExecute then sends the handler's what message on the UI thread. configure sets product
 * info and starts connecting, and getErrorMessage turns the stored result or code into a report.
 * serverUrl, product info and timeout are static, so every task shares them.
 */
package dorlato.codeguard.agent;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.util.Arrays;

@SuppressWarnings({ "deprecation", "rawtypes"})
public class ConnectTask extends AsyncTask {
	
	static String serverUrl;
	
	static String productName;
	static String productVersion;
	
	// Milliseconds, read by AgentManager.queryEngine for fetchSummary; setTimeout changes it for
	// all tasks.
	static int timeout = 10000;
	
	Handler handler;
	int what;
	String[] extraKeys;
	
	String result = null;
	
	String groupTag = null;
	String subTag = null;
	String userTag = null;
	
	String url = "";
	String statusText = "";
	
	boolean noCache = false;
	// -1 not classified or null result, 0 success, 101 refused, 102 timeout, 121 engine not
	// connected or load error.
	int errorCode = -1;
	
	protected Boolean doInBackground(Context... contexts) {

			statusText = "ENGINE IS NOT CONNECTED";
			errorCode = 121;
			AgentManager manager = AgentManager.getInstance();
			
			// The boolean returned by waitForInit is not checked, so the status below is set
			// either way.
			manager.waitForInit();
			statusText = "ENGINE IS CONNECTED";
			errorCode = -1;
			
			if (extraKeys != null) {
				if (extraKeys.length > 0)
					manager.setExtraKeys(extraKeys);
			}

			if (groupTag != null)
				manager.setGroupTag(groupTag);

			if (subTag != null)
				manager.setSubTag(subTag);

			if (userTag != null)
				manager.setUserTag(userTag);
			
			result = manager.queryEngine(url);
			
			// errorCode stays -1 here, so getErrorMessage uses its default branch with this status
			// text.
			if (result == null) {
				statusText = "NETWORK NOT CONNECTED";
	
			} else if (result.indexOf("E101_NET_ERROR_000") != -1) {
				statusText = "CONNECTION REFUSED";
				errorCode = 101;
				result = null;
	
			} else if (result.indexOf("E101_NET_ERROR_001") != -1) {
				statusText = "CONNECTION TIMEOUT";
				errorCode = 102;
				result = null;
	
			} else if (result.indexOf("E101_NET_ERROR_003") != -1) {
				statusText = "CONNECTION TIMEOUT";
				errorCode = 102;
				result = null;
			} else if (result.indexOf("E101_ENGINE_LOAD_ERROR") != -1) {
				statusText = result;
				errorCode = 121;
				result = null;
			} else {
				errorCode = 0;
			}
			
			return true;
	}
	
	// A non-empty result is returned unchanged; otherwise the code picks the report, and for a
	// load error the whole error text in statusText becomes the report title.
	public String getErrorMessage() {
		String errorText;
		
		if (result != null && result.length() != 0) {
			errorText = result;
		} else {
			switch (errorCode) {
			case 101:
				errorText = AgentManager.createReport("CG_CONN_REFUSED01",
						"Connection Refused", "CG_CONN_REFUSED");

				break;
			case 102:

				errorText = AgentManager.createReport("CG_CONN_TIMEOUT01",
						"Connection Timeout", "CG_CONN_TIMEOUT");

				break;
			default:

				if (statusText == null) {
					statusText = "Connection Engine Error";
				}
				errorText = AgentManager.createReport("CG_CONN_ENGINE01",
						statusText, "CG_CONN_ENGINE");

				break;
			}
		}
		
		return errorText;
	}
	
	public void setTimeout(int milliSeconds) {
		timeout = milliSeconds;
	}

	public void configure(Context context, String serverUrl, String productName, String productVersion) {
		// These assign the static fields, so the values are shared by every task.
		this.serverUrl = serverUrl;
		this.productName = productName;
		this.productVersion = productVersion;
		
		AgentManager manager = AgentManager.getInstance();
		manager.setProductInfo(this.productName, this.productVersion);
		
		manager.connect(context, this.serverUrl);
	}
	
	public void setCallback(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// Copies the raw Object[] into Context[] to reach the typed overload; a non-Context
		// element makes Arrays.copyOf throw ArrayStoreException.
		return doInBackground(Arrays.copyOf(params, params.length, Context[].class));
	}
	
	@Override
	protected void onPostExecute(Object ret) {
		
		notifyResult((Boolean)ret);
		
	}
	
	protected void notifyResult(Boolean ret) {
		if (handler != null)
			handler.sendEmptyMessage(what);
	}
	
	public void setUrl(String url) {
		setUrlWithArrange(url, false);
	}
	
	// Arranging resolves the host to an IP through a DNS lookup on the calling thread.
	public void setUrlWithArrange(String url, boolean arrange) {
		if (arrange) {
			this.url = AgentManager.arrangeUrl(url);
		} else {
			this.url = url;
		}
	}

	public void disconnect() {
		AgentManager.getInstance().disconnect();
	}
	
	public void setSubTag(final String subCategoryName) {
		this.subTag = subCategoryName;
	}
}
