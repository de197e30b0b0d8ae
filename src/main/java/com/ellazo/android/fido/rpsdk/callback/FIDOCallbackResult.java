package com.ellazo.android.fido.rpsdk.callback;

import com.ellazo.android.fido.rpsdk.client.FidoResult;

/**
 * The app's receiver of SDK results; what is the operation's request code (177 register, 178
 * authenticate, 179 deregister, 193 check user).
 */
public interface FIDOCallbackResult {

	void onFIDOResult(int what, boolean result, FidoResult fidoResult);
}
