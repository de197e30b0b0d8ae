/*
 * Relays events from an authentication flow into the Authentication given to the constructor. The
 * server message and the signed bytes are stored on its fields, and the final result goes to its
 * callback under authOperReq. Certificate lists are ignored.
 */
package com.ellazo.android.fido.rpsdk.client;

import com.ellazo.android.fido.rpsdk.util.FidoCallback;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;

final class AuthenticationCallback implements FidoCallback {
	private Authentication authentication;
	
	AuthenticationCallback(Authentication tranc){
		authentication = tranc;
	}
	
	@Override
	public final void onMessage(String message) {
		authentication.postData = message;
	}

	@Override
	public final void onResult(boolean bResult, FidoResult result) {
		authentication.callback.onFIDOResult(FidoSDKActivity.authOperReq,
				bResult, result);
	}

	@Override
	public final void onBytes(byte[] signedData) {
		authentication.signedData = signedData;
	}

	@Override
	public final void onError(String result) {
		// An error string replaces fingerPrintNames with a one-element array holding that text, so
		// it is read back like a fingerprint name.
		authentication.fingerPrintNames = new String[1];
		authentication.fingerPrintNames[0] = result;
	}

	@Override
	public final void onCertificates(KCertificateInfo[] certs) {

		
	}
}
