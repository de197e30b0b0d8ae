/*
 * Does the same certificate lookup relay as the Authentication and Registration variants, but
 * writes into a Deregistration. The certs land in kfidoCertInfoList, and the result is reported
 * under regiInitReq.
 */
package com.ellazo.android.fido.rpsdk.client;

import com.ellazo.android.fido.rpsdk.util.FidoCallback;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;

final class DeregistrationKCertCallback implements FidoCallback {
	private Deregistration deregistration;

	DeregistrationKCertCallback(Deregistration tranc) {
		deregistration = tranc;
	}

	@Override
	public final void onMessage(String message) {
	}

	@Override
	public final void onResult(boolean bResult, FidoResult result) {
		 // ERROR_NOT_REGISTER_SIGNCERT becomes a success with bResult true. Every other result,
		 // including real failures, passes through unchanged.
		 if (result.getErrorCode() == FidoResult.ERROR_NOT_REGISTER_SIGNCERT) {
			 bResult = true;
			 result = new FidoResult(FidoResult.RESULT_SUCCESS, FidoResult.SUCCESS);
		}
		
		deregistration.callback.onFIDOResult(FidoSDKActivity.regiInitReq, bResult, result);
	}

	@Override
	public final void onBytes(byte[] signedData) {
	}

	@Override
	public final void onError(String result) {
	}

	@Override
	public final void onCertificates(KCertificateInfo[] certs) {
		deregistration.kfidoCertInfoList = certs;
	}
}
