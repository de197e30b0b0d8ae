// Stand-in for the vendor fingerprint SDK (Samsung Pass): the names of the fingerprints enrolled on
// the phone's sensor, read from the platform's fingerprint service.
package com.samsung.android.sdk.pass;

import android.content.Context;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.util.SparseArray;

public class SpassFingerprint {
	private final Context context;

	public SpassFingerprint(Context context) {
		this.context = context;
	}

	/** Names of the registered fingerprints by index. */
	public SparseArray<String> getRegisteredFingerprintName() {
		SparseArray<String> names = new SparseArray<String>();
		FingerprintManager fm = context.getSystemService(FingerprintManager.class);
		if (fm != null && fm.isHardwareDetected())
			for (Fingerprint f : fm.getEnrolledFingerprints())
				names.put(f.getBiometricId(), String.valueOf(f.getName()));
		return names;
	}
}
