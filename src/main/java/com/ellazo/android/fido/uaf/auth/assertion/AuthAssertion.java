/*
 * Holds each decoded value in its own private member with a matching getter and setter. Nothing is
 * checked, copied or converted, so each array getter returns the very array that was set, and
 * later changes to that array show through. An empty instance has null arrays and zero numbers
 * until its setters are called.
 */
package com.ellazo.android.fido.uaf.auth.assertion;

/**
 * Values decoded from a UAFV1 authentication assertion (TLV 0x3E02); signedData keeps its own 4-byte header.
 */
public class AuthAssertion {
	private byte[] aaid;
	/**
	 * A 16-bit value held in a signed short; mask it with 0xffff before comparing, as a value
	 * above 32767 reads negative.
	 */
	private short authenticatorVersion;
	private byte authenticationMode;
	private short signatureAlgAndEncoding;
	private byte[] authnrNonce;
	private byte[] finalChallenge;
	private byte[] keyId;
	/**
	 * Held in a signed int, so a counter of 2^31 or more reads as negative; mask with 0xffffffffL
	 * to compare it as unsigned.
	 */
	private int signCounter;
	private byte[] signature;
	private byte[] signedData;
	private byte[] trContentHash;

	/**
	 * Returns the stored reference, not a copy; changing the returned bytes changes this object.
	 */
	public byte[] getAAID() {
		return aaid;
	}

	public void setAAID(byte[] aAID) {
		this.aaid = aAID;
	}

	public short getAuthenticatorVersion() {
		return authenticatorVersion;
	}

	public void setAuthenticatorVersion(short authenticatorVersion) {
		this.authenticatorVersion = authenticatorVersion;
	}

	public byte getAuthenticationMode() {
		return authenticationMode;
	}

	public void setAuthenticationMode(byte authenticationMode) {
		this.authenticationMode = authenticationMode;
	}

	public short getSignatureAlgAndEncoding() {
		return signatureAlgAndEncoding;
	}

	public void setSignatureAlgAndEncoding(short signatureAlgAndEncoding) {
		this.signatureAlgAndEncoding = signatureAlgAndEncoding;
	}

	public byte[] getAuthnrNonce() {
		return authnrNonce;
	}

	public void setAuthnrNonce(byte[] authnrNonce) {
		this.authnrNonce = authnrNonce;
	}

	public byte[] getFinalChallenge() {
		return finalChallenge;
	}

	public void setFinalChallenge(byte[] finalChallenge) {
		this.finalChallenge = finalChallenge;
	}

	public byte[] getKeyId() {
		return keyId;
	}

	public void setKeyId(byte[] keyId) {
		this.keyId = keyId;
	}

	public int getSignCounter() {
		return signCounter;
	}

	public void setSignCounter(int signCounter) {
		this.signCounter = signCounter;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public byte[] getSignedData() {
		return signedData;
	}

	public void setSignedData(byte[] signedData) {
		this.signedData = signedData;
	}

	public byte[] getTrContentHash() {
		return trContentHash;
	}

	public void setTrContentHash(byte[] trContentHash) {
		this.trContentHash = trContentHash;
	}
}
