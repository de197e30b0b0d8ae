/*
 * Holds one authentication request and converts it to and from JSON as a one-element array. The
 * server side builds it through the setters, sending a random challenge if none is given. The
 * client side parses it with fromJSON and checks it with validate.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.fido.uaf.util.ObjectCheck;

public class AuthenticationRequest implements UAFObject {
	
	private String challenge;
	private OperationHeader header = new OperationHeader();
	private Policy policy;
	private Transaction[] transaction;
	
	/**
	 * The header op is fixed to "Auth" at creation; fromJSON replaces the whole header with the
	 * parsed one.
	 */
	public AuthenticationRequest() {
		header.setOp("Auth");
	}
	
	/**
	 * Only the first array element is read; later ones are dropped, and an empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void fromJSON(String msg) {
		AuthenticationRequest[] ar = GJson.gson.fromJson(msg, AuthenticationRequest[].class);
		header = ar[0].getHeader();
		challenge = ar[0].getChallenge();
		transaction = ar[0].getTransaction();
		policy = ar[0].getPolicy();
	}
	
	public String getChallenge() {
		return challenge;
	}
	
	public OperationHeader getHeader() {
		return header;
	}
	
	public Policy getPolicy() {
		return policy;
	}
	
	public Transaction[] getTransaction() {
		return transaction;
	}
	
	public void setAppID(String id) {
		this.header.setAppID(id);
	}
	
	/**
	 * A null argument is replaced by 32 bytes from CryptoHelper.generateRandom; if that throws,
	 * the exception is printed and encoding still goes ahead.
	 */
	public void setChallenge(byte[] challenge) {
		if (challenge == null) {
			challenge = new byte[32];
			try {
				CryptoHelper.generateRandom(challenge);
			} catch (AuthException e) {
				e.printStackTrace();
			}
			this.challenge = Base64URLHelper.encodeToString(challenge);
		}
		else
			this.challenge = Base64URLHelper.encodeToString(challenge);
	}
	
	public void setHeader(OperationHeader oh) {
		this.header = oh;
	}
	
	public void setPolicy(Policy policy) {
		this.policy = policy;
	}
	
	public void setTransaction(Transaction[] transaction) {
		this.transaction = transaction;
	}
	
	public String toJSON() {
		AuthenticationRequest[] ar = { this };
		return GJson.gson.toJson(ar);
	}
	
	/**
	 * Header non-null and valid, challenge non-null and non-empty, policy non-null; the
	 * transaction array is not checked.
	 */
	public void validate() throws InvalidException {
		ObjectCheck oc = new ObjectCheck(this.getClass().getName());
		oc.setObject(this.header);
		oc.nullCheck();
		this.header.validate();
		
		oc.setObject(this.challenge);
		oc.nullCheck();
		oc.emptyCheck();
		
		oc.setObject(this.policy);
		oc.nullCheck();
	}
}
