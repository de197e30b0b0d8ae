/*
 * Checked exception that carries an int code and an optional reason string. getMessage builds its
 * text by looking up the code, then appending the reason. Positive codes are looked up through
 * StatusCode, and zero or negative ones through ErrorCode.
 */
package com.ellazo.android.fido.uaf.exception;

import com.ellazo.android.fido.uaf.application.StatusCode;

import java.util.logging.Level;
import java.util.logging.Logger;

public class UAFException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Logger Log = Logger.getLogger("UAFException");

	private int exceptionCode;
	private String errorReason;

	public UAFException(int exceptionCode) {
	    this.exceptionCode = exceptionCode;
    }

	public UAFException(int exceptionCode, String errorReason) {
		this.exceptionCode = exceptionCode;
        this.errorReason = errorReason;
        // Runs after both fields are assigned, so the overridden getMessage already sees the code
        // and the reason. Only this constructor logs.
        Log.log(Level.SEVERE, this.getMessage());
	}

	public String getErrorReason() {
		return errorReason;
	}

	@Override
	public String getMessage() {
	    String errMessage;

		if(exceptionCode > 0) // Process Code
			errMessage = StatusCode.getStatusMessage(exceptionCode);
		else
			errMessage = ErrorCode.getErrorMessage(exceptionCode);

		// The reason is appended with no separator, so code -5 with reason "x" gives "No Mandatory
		// fieldx".
		if(errorReason != null)
			errMessage += errorReason;
		
		return errMessage;
	}

	/**
	 * Returns the raw code, which may be a negative ErrorCode value as well as a positive status
	 * code.
	 */
	public int getStatusCode() {
		return exceptionCode;
	}

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }
	
}
