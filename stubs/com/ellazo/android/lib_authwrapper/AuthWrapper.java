// Stand-in for the fingerprint authenticator library's AuthWrapper (not served by any registry).
// The state comes from the device's fingerprint sensor (FingerManager_Auth) and the stand-in
// authenticator's key store (UAFClient).
package com.ellazo.android.lib_authwrapper;

import android.content.Context;

import com.ellazo.android.kfido.client.process.UAFClient;
import com.ellazo.android.lib_fingerauth.util.FingerResult;
import com.ellazo.android.lib_fingerauth_m.FingerManager_Auth;

public class AuthWrapper {
	private final Context context;

	public AuthWrapper(Context context, Object listener) {
		this.context = context;
	}

	/** Only fingerprint (101) is offered by this authenticator. */
	public void setUserVerificationType(int type) {
	}

	/** 201: fingerprint authenticator ready, 202: ready with keys registered; else the sensor state. */
	public int checkAuthState() {
		int state = new FingerManager_Auth(context, null).getFingerState();
		if (state != FingerResult.STATE_ABLE)
			return state;
		return UAFClient.registeredNames(context) == null ? 201 : 202;
	}

	/** The finger names of the registered keys, or null when none is registered. */
	public String[] getRegisterdName() {
		return UAFClient.registeredNames(context);
	}
}
