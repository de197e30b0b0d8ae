/*
 * Checked exception that carries only a message text.
 */
package com.ellazo.android.fido.uaf.auth.common;

public class AuthException extends Exception {
	private static final long serialVersionUID = 1L;

	public AuthException(String message) {
		super(message);
	}
}
