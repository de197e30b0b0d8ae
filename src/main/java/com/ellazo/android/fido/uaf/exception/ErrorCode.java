/*
 * Defines two separate sets of codes: negative int error codes and zero-or-positive short codes.
 * Each negative code is START_VALUE minus a distinct multiple of INTERVAL_VALUE. getErrorMessage
 * turns only the negative codes into English text. UAFException.getMessage sends codes of zero or
 * below to this lookup and positive codes to a different one.
 */
package com.ellazo.android.fido.uaf.exception;

public class ErrorCode {

	/**
	 * Each negative code is START_VALUE minus INTERVAL_VALUE times its own index, so the codes run
	 * downward from -1. Changing either constant shifts every code at once.
	 */
	private static final int START_VALUE	= -1;
	private static final int INTERVAL_VALUE	= 1;

	/**
	 * Index 0 gives -1, the first and highest error code.
	 */
	public static final int INVALID_OPERATION		= START_VALUE - (INTERVAL_VALUE * 0);

	public static final int NO_SUCH_VERSION		= START_VALUE - (INTERVAL_VALUE * 1);
	
	public static final int ERROR_MANDANTORY		= START_VALUE - (INTERVAL_VALUE * 2);
	public static final int NO_SUCH_ALGORITHM		= START_VALUE - (INTERVAL_VALUE * 3);
	public static final int NO_MANDATORY_FIELD		= START_VALUE - (INTERVAL_VALUE * 4);
	public static final int NOT_IMPLEMENTED			= START_VALUE - (INTERVAL_VALUE * 5);
	
	public static final int VERIFICATION_FAILED	= START_VALUE - (INTERVAL_VALUE * 6);

	public static final int EMPTY_VALUE			= START_VALUE - (INTERVAL_VALUE * 7);
	public static final int NULL_VALUE				= START_VALUE - (INTERVAL_VALUE * 8);
	public static final int MISSING_VALUE			= START_VALUE - (INTERVAL_VALUE * 9);
	/**
	 * Index 11 gives -12, while BUFFER_SIZE_OUT below uses index 10 (-11), so numeric order
	 * differs from listing order. Every index must stay distinct, because getErrorMessage switches
	 * on these values and duplicate case labels would not compile.
	 */
	public static final int INVALID_VALUE			= START_VALUE - (INTERVAL_VALUE * 11);

	public static final int BUFFER_SIZE_OUT 		= START_VALUE - (INTERVAL_VALUE * 10);  // JSON Message Buffer Size not enough

	public static final int INVALID_JSON			= START_VALUE - (INTERVAL_VALUE * 12);  // Invalid message
	public static final int INVALID_FACETID 		= START_VALUE - (INTERVAL_VALUE * 13);  // Invalid FacetId


	/**
	 * These short codes are zero or positive, so they never equal the negative codes above, and
	 * getErrorMessage has no case for any of them. NO_ERROR (0) passed to getErrorMessage
	 * therefore yields the default text.
	 */
	public static final short NO_ERROR					= 0x0000;
	public static final short WAIT_USER_ACTION			= 0x0001;
	public static final short INSECURE_TRANSPORT		= 0x0002;
	public static final short USER_CANCELLED			= 0x0003;
	public static final short UNSUPPORTED_VERSION		= 0x0004;
	public static final short NO_SUITABLE_AUTHENTICATOR = 0x0005;
	public static final short PROTOCOL_ERROR			= 0x0006;
	public static final short UNTRUSTED_FACET_ID		= 0x0007;
	public static final short UNKNOWN					= 0x00FF;
	

	/**
	 * Selects text by exact value. For example, -5 (index 4) returns the NO_MANDATORY_FIELD text,
	 * and any value not declared above, positive ones included, reaches the default.
	 */
	public static String getErrorMessage(int errorcode) {
		String errMessage;
		
		switch(errorcode) {
			case INVALID_OPERATION : errMessage = "Invalid Operation"; break;
			case NO_SUCH_VERSION : errMessage = "No Such Version"; break;
			
			case ERROR_MANDANTORY : errMessage = "Error Mandantory"; break;
			case NO_SUCH_ALGORITHM : errMessage = "No Such Algorithm"; break;
			case NO_MANDATORY_FIELD : errMessage = "No Mandatory field"; break;
			case NOT_IMPLEMENTED : errMessage = "Not Implemented"; break;
			
			case VERIFICATION_FAILED : errMessage = "Verification Failed"; break;
			
			case EMPTY_VALUE : errMessage = "Empty Value"; break;
			case NULL_VALUE : errMessage = "Null Value"; break;
			case MISSING_VALUE : errMessage = "Missing Value"; break;
			case INVALID_VALUE : errMessage = "Invaild Error"; break;
			
			case BUFFER_SIZE_OUT : errMessage = "Buffer Size Error"; break;
			
			case INVALID_JSON : errMessage = "Invaild Json Format"; break;
			case INVALID_FACETID : errMessage = "Invaild Facet ID"; break;
			
			// Because of this fallback the method never returns null.
			default : errMessage = "Invalid Error Code";
		}
		
		return errMessage;
	}
	
}
