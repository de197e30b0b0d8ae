/*
 * Holds an authentication response: the header, the final challenge params string and the
 * authenticator sign assertions. It travels as a one-element JSON array, like the request.
 * getFCPHash gives the SHA-256 of the params string, and validate checks the header, the params
 * and each assertion in turn.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.util.ObjectCheck;

import java.util.ArrayList;

public class AuthenticationResponse implements UAFObject {
	
	private String fcParams;
	private OperationHeader header = new OperationHeader();
	/**
	 * Raw list created empty by the constructor and replaced wholesale by fromJSON.
	 */
	private ArrayList assertions;
	
	
	public AuthenticationResponse() {
		header.setOp("Auth");
		assertions = new ArrayList();
	}

	public void addAssertion(AuthenticatorSignAssertion sa) {
		assertions.add(sa);
	}
	
	/**
	 * Reads only element 0 of the parsed array; an empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void fromJSON(String msg) {
		AuthenticationResponse[] airs = GJson.gson.fromJson(msg, AuthenticationResponse[].class);
		header = airs[0].getHeader();
		fcParams = airs[0].getFcParams();
		assertions = airs[0].getAssertionList();
	}
	
	public ArrayList getAssertionList() {
		return assertions;
	}
	
	public AuthenticatorSignAssertion[] getAssertions() {
		AuthenticatorSignAssertion[] signAssts = (AuthenticatorSignAssertion[])assertions.toArray(new AuthenticatorSignAssertion[assertions.size()]);
		return signAssts;
	}
	
	/**
	 * Hashes fcParams.getBytes(), which uses the platform default charset. Returns null if hashing
	 * throws, and a null fcParams throws NullPointerException.
	 */
	public byte[] getFCPHash() {
		byte[] hash = null;
		
		try {
			hash = CryptoHelper.hashWithSHA256(fcParams.getBytes());
		} catch (AuthException e) {
			e.printStackTrace();
		}
		
		return hash;
	}
	
	/**
	 * Returns the same field as getFcParams.
	 */
	public String getFCParams() {
		return fcParams;
	}
	
	public String getFcParams() {
		return fcParams;
	}
	
	public OperationHeader getHeader() {
		return header;
	}
	
	public void setAppID(String id) {
		header.setAppID(id);
	}
	
	/**
	 * Appends to any assertions already present rather than replacing them.
	 */
	public void setAssertion(AuthenticatorSignAssertion[] as) {
		for(int i=0; i<as.length; ++i)
			assertions.add(as[i]);
	}
	
	public void setFcParams(String fcp) {
		this.fcParams = fcp;
	}
	
	public void setHeader(OperationHeader oh) {
		this.header = oh;
	}
	
	public String toJSON() {
		AuthenticationResponse[] ars = { this };
		return GJson.gson.toJson(ars);
	}
	
	/**
	 * An empty assertion list fails with InvalidException -10 after the header and params checks;
	 * otherwise every assertion is validated in list order and the first failure stops the loop.
	 */
	public void validate() throws InvalidException {
		ObjectCheck oc = new ObjectCheck(this.getClass().getName());
		oc.setObject(this.header);
		oc.nullCheck();
		this.header.validate();
		
		oc.setObject(this.fcParams);
		oc.nullCheck();
		oc.emptyCheck();
		
		if (assertions.size() == 0)
			throw new InvalidException(-10, this.getClass().getName());
		
		for (int i=0; i<assertions.size(); i++) {
			AuthenticatorSignAssertion asa = (AuthenticatorSignAssertion)assertions.get(i);
			asa.validate();
		}
	}
}
