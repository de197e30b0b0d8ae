/*
 * Reports a finished certificate operation's type, result code and message.
 */
package com.cyritro.pib.smart.ui.cert;

public interface CertCallback {
	public void onResult(int operation, int success, String message);
}
