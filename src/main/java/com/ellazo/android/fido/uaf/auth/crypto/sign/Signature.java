/*
 * Selects a signature implementation by algorithm name. getInstance returns an RSASSA built around
 * a new SHA256, passing true only for the MGF1 variant. The base-class methods ignore their input
 * and return null, nothing or true.
 */
package com.ellazo.android.fido.uaf.auth.crypto.sign;

/*####################################################################################################
##### Signature                                                                                      #
####################################################################################################*/
public class Signature {

	private static Signature signature = null;

	public Signature() {

	}

	public static Signature getInstance(String name) throws AlgorithmException {
		Signature signature;

		// Names match case-insensitively, and any other name throws AlgorithmException. Each call
		// creates a new instance.
		if(name.equalsIgnoreCase("SHA256WithRSA")) {
			signature = new RSASSA(new SHA256(), false);
			// 일반 RSA Digest 서명
		}

		else if (name.equalsIgnoreCase("SHA256withRSAandMGF1")) {
			signature = new RSASSA(new SHA256(), true);
			// RSA Digest 서명 with MGF1
		}
		else throw new AlgorithmException("No such algorithm.");

		return signature;
	}


	public void initSign(byte[] key) throws AlgorithmException {

	}

	public void initVerify(byte[] key) throws AlgorithmException {

	}

	public byte[] sign() throws AlgorithmException {
		return null;
	}

	public void update(byte[] msg) throws AlgorithmException {
		return;
	}

	public boolean verify(byte[] msg) throws AlgorithmException {
		return true;
	}
}
