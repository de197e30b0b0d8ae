/*
 * Holds each decoded registration value in its own private member with a matching getter and
 * setter, with no checks, copies or conversions. Arrays are stored and returned by reference,
 * including the outer array of certificates, so callers share them with this object. Until set,
 * arrays are null, numbers zero and the flag false.
 */
package com.ellazo.android.fido.uaf.auth.assertion;

/**
 * Values decoded from a UAFV1 registration assertion (TLV 0x3E01); KRD keeps its own 4-byte header.
 */
public class RegAssertion {
	private byte[] aaid;
	private short authenticatorVersion;
	private byte authenticationMode;
	/**
	 * Both algorithm fields are 16-bit values held in signed shorts; mask them with 0xffff before
	 * comparing, since values above 32767 read negative.
	 */
	private short signatureAlgAndEncoding;
	private short publicKeyAlgAndEncoding;
	private boolean attestationBasicFull;
	/**
	 * One encoded certificate per row; an empty outer array and null both mean no certificates
	 * here, so callers must check for both.
	 */
	private byte[][] certificates;
	/**
	 * Both counters are signed ints, so a value of 2^31 or more reads as negative unless it is
	 * masked with 0xffffffffL.
	 */
	private int signCounter;
	private int regCounter;
	private byte[] finalChallenge;
	private byte[] krd;
	private byte[] keyId;
	private byte[] publicKey;
	private byte[] signature;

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

	public short getPublicKeyAlgAndEncoding() {
		return publicKeyAlgAndEncoding;
	}

	public void setPublicKeyAlgAndEncoding(short publicKeyAlgAndEncoding) {
		this.publicKeyAlgAndEncoding = publicKeyAlgAndEncoding;
	}

	public boolean isAttestationBasicFull() {
		return attestationBasicFull;
	}

	public void setAttestationBasicFull(boolean attestationBasicFull) {
		this.attestationBasicFull = attestationBasicFull;
	}

	/**
	 * Returns the same two-level array that was set; neither the rows nor the outer array are
	 * copied.
	 */
	public byte[][] getCertificates() {
		return certificates;
	}

	public void setCertificates(byte[][] certificates) {
		this.certificates = certificates;
	}

	public int getSignCounter() {
		return signCounter;
	}

	public void setSignCounter(int signCounter) {
		this.signCounter = signCounter;
	}

	public int getRegCounter() {
		return regCounter;
	}

	public void setRegCounter(int regCounter) {
		this.regCounter = regCounter;
	}

	public byte[] getFinalChallenge() {
		return finalChallenge;
	}

	public void setFinalChallenge(byte[] finalChallenge) {
		this.finalChallenge = finalChallenge;
	}

	public byte[] getKRD() {
		return krd;
	}

	public void setKRD(byte[] kRD) {
		this.krd = kRD;
	}

	public byte[] getKeyId() {
		return keyId;
	}

	public void setKeyId(byte[] keyId) {
		this.keyId = keyId;
	}

	public byte[] getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(byte[] publicKey) {
		this.publicKey = publicKey;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}
}
