/*
 * Completes startKCertInfoList. The certificate array is stored in kCertInfos, which
 * getKFIDOCertCount and getKFIDOCertInfoList read, and the result goes to the callback under
 * regiInitReq.
 */
package com.ellazo.android.fido.rpsdk.client;

import com.ellazo.android.fido.rpsdk.util.FidoCallback;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;

final class RegistrationKCertCallback implements FidoCallback {
	private Registration registration;

	RegistrationKCertCallback(Registration tranc) {
		registration = tranc;
	}

	@Override
	public final void onMessage(String message) {

	}

	@Override
	public final void onResult(boolean bResult, FidoResult result) {
		 // ERROR_NOT_REGISTER_SIGNCERT is turned into success. A device without registered
		 // certificates therefore reports success, and getKFIDOCertCount returns 0 while
		 // kCertInfos is still null.
		 if (result.getErrorCode() == FidoResult.ERROR_NOT_REGISTER_SIGNCERT) {
			 bResult = true;
			 result = new FidoResult(FidoResult.RESULT_SUCCESS, FidoResult.SUCCESS);
		}
		
		registration.callback.onFIDOResult(FidoSDKActivity.regiInitReq, bResult, result);
	}

	@Override
	public final void onBytes(byte[] signedData) {

	}

	@Override
	public final void onError(String result) {
		
	}

	@Override
	public final void onCertificates(KCertificateInfo[] certs) {
		registration.kCertInfos = certs;
	}
}
