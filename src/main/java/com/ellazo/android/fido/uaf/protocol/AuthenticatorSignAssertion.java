/*
 * Holds the scheme and assertion strings for one sign assertion, plus extensions. Its validate
 * method checks the two strings and throws InvalidException naming this class.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.util.ObjectCheck;

/**
 * One sign assertion of an authentication response: the scheme and the base64url TLV.
 */
public class AuthenticatorSignAssertion {
	private String assertionScheme;
	private String assertion;
	private Extension[] exts;

	public String getAssertionScheme() {
		return assertionScheme;
	}

	public void setAssertionScheme(String assertionScheme) {
		this.assertionScheme = assertionScheme;
	}

	public String getAssertion() {
		return assertion;
	}

	public void setAssertion(String assertion) {
		this.assertion = assertion;
	}

	/**
	 * The first failing check throws, so a null scheme reports NULL_VALUE before the assertion is
	 * examined; nullCheck must precede emptyCheck, since an empty check on null would report
	 * EMPTY_VALUE instead.
	 */
	public void validate() throws InvalidException {
		ObjectCheck oc = new ObjectCheck(getClass().getName());
		oc.setObject(assertionScheme);
		oc.nullCheck();
		oc.emptyCheck();
		oc.setObject(assertion);
		oc.nullCheck();
		oc.emptyCheck();
	}
}
