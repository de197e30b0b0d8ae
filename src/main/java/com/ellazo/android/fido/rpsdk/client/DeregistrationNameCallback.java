/*
 * Stores the server message on the Deregistration's postData and forwards the final result to its
 * callback. Bytes, errors and certificates are ignored.
 */
package com.ellazo.android.fido.rpsdk.client;

import com.ellazo.android.fido.rpsdk.util.FidoCallback;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;

final class DeregistrationNameCallback implements FidoCallback {
	private Deregistration deregistration;

	DeregistrationNameCallback(Deregistration tranc) {
		deregistration = tranc;
	}

	@Override
	public final void onMessage(String message) {
		deregistration.postData = message;
	}

	@Override
	public final void onResult(boolean bResult, FidoResult result) {
		// The code reported is the literal 179, which is not one of the request constants declared
		// in FidoSDKActivity.
		deregistration.callback.onFIDOResult(179, bResult, result);
	}

	@Override
	public final void onBytes(byte[] signedData) {
	}

	@Override
	public final void onError(String result) {
	}

	@Override
	public final void onCertificates(KCertificateInfo[] certs) {
	}
}
