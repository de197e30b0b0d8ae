/*
 * Reports the result of a certificate step back to the owning web page by calling its stored
 * callbackFunc with a quoted code and message pair. Only types 0, 1 and 2 are reported. Success
 * sends '0' and an empty message. Failure sends the error code and message read from CertManager.
 */
package com.cyritro.pib.smart.ui;

import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.ui.cert.CertCallback;
import com.cyritro.pib.smart.ui.cert.CertManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class CertResultListener implements CertCallback

{
	final GeneralWebFragment owner;

	CertResultListener(GeneralWebFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onResult(int type, int resultCode, String resultMsg) {

		if (type != 0 && type != 1 && type != 2) {
			return;
		}

		String result;
		if (resultCode != 0) {
			try {

				CertManager certManager = CertManager.getInstance(owner.mainActivity);
				int verifyErrorCode = certManager.getXecureErrorCode();
				// URLEncoder turns spaces into '+', and JavaScript's decodeURIComponent would keep
				// them as '+'. Replacing them with %20 makes spaces decode back to spaces.
				String verifyErrorMsg = URLEncoder.encode(certManager.getXecureMessage(), "UTF-8").replace("+", "%20");

				result = "'" + Integer.toString(verifyErrorCode) + "', '" + verifyErrorMsg + "'";

				DebugLog.debug(owner.className, "CERT PROCESS Fail (" + type + ") : " + verifyErrorCode + ","
						+ verifyErrorMsg);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = "'-99', " + "''";
			}
		} else {
			result = "'0', ''";
		}
		owner.callJavascript(owner.callbackFunc + "(" + result + ")");
	}
}
