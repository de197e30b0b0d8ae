/*
 * Checked exception carrying an NfcErrorCode; its message reads "[code]message" from that
 * constant.
 */
package com.cyritro.smart.common.nfc;

@SuppressWarnings("serial")
public class NfcException extends Exception {

	private NfcErrorCode errorCode = NfcErrorCode.NFC_ADAPTER_UNKNOWN;

	private Object[] params = null;

	/**
	 * Leaves the message null while the code stays NFC_ADAPTER_UNKNOWN.
	 */
	public NfcException() {
		errorCode = NfcErrorCode.NFC_ADAPTER_UNKNOWN;
	}

	/**
	 * A one-argument call picks this constructor over the varargs one.
	 */
	public NfcException(NfcErrorCode code) {
		super("[" + code.getCode() + "]" + code.getMessage());
		errorCode = code;
	}

	public NfcException(NfcErrorCode code, Object... params) {
		super("[" + code.getCode() + "]" + code.getMessage());
		errorCode = code;
		this.params = params;
	}

	public NfcErrorCode getErrorCode() {
		return errorCode;
	}

}
