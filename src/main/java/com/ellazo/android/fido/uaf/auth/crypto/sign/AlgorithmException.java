/*
 * Checked exception that carries only a message text.
 */
package com.ellazo.android.fido.uaf.auth.crypto.sign;

public class AlgorithmException extends Exception {
	private static final long serialVersionUID = 1L;

	public AlgorithmException(String message) {
		super(message);
	}
}
