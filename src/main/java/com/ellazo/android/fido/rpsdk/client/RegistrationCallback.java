/*
 * Relays registration-flow events into the owning Registration. The message goes to postData and
 * the signed bytes to signedData, which getPostData and getSignedData return. The final result is
 * forwarded under authInitReq.
 */
package com.ellazo.android.fido.rpsdk.client;

import com.ellazo.android.fido.rpsdk.util.FidoCallback;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;

final class RegistrationCallback implements FidoCallback {
	private Registration registration;
	
	RegistrationCallback(Registration registration){
		this.registration = registration;
	}
	
	@Override
	public final void onMessage(String message) {
		registration.postData = message;
	}

	@Override
	public final void onResult(boolean bResult, FidoResult result) {
		registration.callback.onFIDOResult(FidoSDKActivity.authInitReq, bResult, result);
	}

	@Override
	public final void onBytes(byte[] signedData) {
		registration.signedData = signedData;
	}

	@Override
	public final void onError(String result) {
		// An error string becomes the single entry of fingerPrintNames, so getRegFingerPrintName
		// returns it afterwards.
		registration.fingerPrintNames = new String[1];
		registration.fingerPrintNames[0] = result;
		
	}

	@Override
	public final void onCertificates(KCertificateInfo[] certs) {

		
	}
}
