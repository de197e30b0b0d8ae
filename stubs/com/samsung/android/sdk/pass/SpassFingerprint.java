// Stand-in for the vendor fingerprint SDK (Samsung Pass). This host has no fingerprint reader, so no
// fingerprint names are registered.
package com.samsung.android.sdk.pass;

import android.content.Context;
import android.util.SparseArray;

public class SpassFingerprint {
	public SpassFingerprint(Context context) {
	}

	/** Names of the registered fingerprints by index. */
	public SparseArray<String> getRegisteredFingerprintName() {
		return new SparseArray<String>();
	}
}
