package com.ellazo.android.fido.uaf.exception;

/**
 * A validation failure: an ErrorCode value and, optionally, the class whose check failed.
 */
public class InvalidException extends UAFException {
	private static final long serialVersionUID = 1L;

	public InvalidException(int errorCode) {
		super(errorCode);
	}

	public InvalidException(int errorCode, String className) {
		super(errorCode, " (" + className + ")");
	}
}
