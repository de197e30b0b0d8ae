/*
 * Reports the result of a certificate operation to the web page by calling its JavaScript callback
 * with an error code and a message. Result codes other than 0, 1 and 2 produce no call at all.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.cert.CertCallback;
import com.cyritro.pib.smart.ui.cert.CertManager;

import org.json.JSONObject;

class PopupWebCertCallback implements CertCallback {
	final PopupWebActivity activity;
	PopupWebCertCallback(final PopupWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, int errorCode, String message) {
		String rValue = "";
		if (resultCode == 0 || resultCode == 1 || resultCode == 2) {
			if (errorCode == 0) {
				rValue = "'0', ''";
			} else {
				// Quoting the message keeps quotes or line breaks in it from breaking the script,
				// e.g. errorCode 7 gives '7', followed by the quoted message text.
				rValue = "'" + Integer.toString(errorCode) + "', " + JSONObject.quote(CertManager.getInstance(activity.activity).getXecureMessage());
				DebugLog.debug(activity.tagName, "CERT PROCESS Fail (" + resultCode + ") : "
						+ CertManager.getInstance(activity.activity).getXecureErrorCode()
						+ "," + CertManager.getInstance(activity.activity).getXecureMessage());
			}

			activity.callJavascript(activity.callbackFunc + "(" + rValue + ")");
		}
	}
}
