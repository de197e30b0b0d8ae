/*
 * Turns the deregistration-init result into Authentication state. registedUserId records whether
 * the server knew the user, and the result then goes to the callback under deregInitReq.
 */
package com.ellazo.android.fido.rpsdk.client;

import com.ellazo.android.fido.rpsdk.util.FidoCallback;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;

final class DeregistrationCallback implements FidoCallback {
	private Authentication authentication;
	
	DeregistrationCallback(Authentication tranc){
		authentication = tranc;
	}
	
	@Override
	public final void onMessage(String message) {

	}

	@Override
	public final void onResult(boolean bResult, FidoResult result) {
		// Code 0 sets registedUserId true and 1404 (FIDOSERVER_Not_Found) sets it false. Both are
		// rewritten as success but keep the incoming bResult, while any other code forces bResult
		// false and keeps the original result.
		if(result.getErrorCode() == FidoResult.RESULT_SUCCESS){
			authentication.registedUserId = true;
			result = new FidoResult(FidoResult.RESULT_SUCCESS, FidoResult.SUCCESS);
		} else if(result.getErrorCode() == FidoResult.FIDOSERVER_Not_Found){
			authentication.registedUserId = false;
			
			result = new FidoResult(FidoResult.RESULT_SUCCESS, FidoResult.SUCCESS);
		} else {
			bResult = false;
		}
		authentication.callback.onFIDOResult(FidoSDKActivity.deregInitReq, bResult, result);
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
