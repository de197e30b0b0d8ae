/*
 * Adapts a java.security.cert.X509Certificate to the older javax.security.cert.X509Certificate
 * type by delegating each getter to the wrapped certificate. Encoding and verification failures
 * are rethrown as the javax exception types with the original message.
 */
package com.ellazo.android.fido.rpsdk;

import java.math.BigInteger;
import java.security.Principal;
import java.security.PublicKey;
import java.util.Date;

import javax.security.cert.CertificateEncodingException;
import javax.security.cert.CertificateException;
import javax.security.cert.CertificateExpiredException;
import javax.security.cert.CertificateNotYetValidException;
import javax.security.cert.X509Certificate;

/**
 * The TLS peer certificate in the legacy javax.security.cert form that the SDK's callbacks take.
 * SSLSession.getPeerCertificateChain() and X509Certificate.getInstance() are not implemented on
 * newer Java runtimes, so the session's certificate is wrapped instead.
 */
final class PeerCertificate extends X509Certificate {
	private final java.security.cert.X509Certificate cert;

	PeerCertificate(java.security.cert.X509Certificate cert) {
		this.cert = cert;
	}

	/**
	 * The javax exception class is separate from the java.security one, so it is rethrown carrying
	 * only the message.
	 */
	public byte[] getEncoded() throws CertificateEncodingException {
		try {
			return cert.getEncoded();
		} catch (java.security.cert.CertificateEncodingException e) {
			throw new CertificateEncodingException(e.getMessage());
		}
	}

	public void verify(PublicKey key) throws CertificateException {
		verify(key, null);
	}

	public void verify(PublicKey key, String provider) throws CertificateException {
		try {
			if (provider == null) cert.verify(key); else cert.verify(key, provider);
		} catch (Exception e) {
			// Every failure, including a missing algorithm or provider or a bad signature, becomes
			// a CertificateException.
			throw new CertificateException(e.getMessage());
		}
	}

	public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
		checkValidity(new Date());
	}

	/**
	 * The bounds are inclusive: a date equal to notBefore or notAfter passes.
	 */
	public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
		if (date.after(cert.getNotAfter())) throw new CertificateExpiredException();
		if (date.before(cert.getNotBefore())) throw new CertificateNotYetValidException();
	}

	public String toString() { return cert.toString(); }
	public PublicKey getPublicKey() { return cert.getPublicKey(); }
	/**
	 * The javax API numbers versions from 0 while java.security counts from 1, so a v3 certificate
	 * reports 2 here.
	 */
	public int getVersion() { return cert.getVersion() - 1; }
	public BigInteger getSerialNumber() { return cert.getSerialNumber(); }
	/**
	 * The X500Principal objects serve as the issuer and subject Principal.
	 */
	public Principal getIssuerDN() { return cert.getIssuerX500Principal(); }
	public Principal getSubjectDN() { return cert.getSubjectX500Principal(); }
	public Date getNotBefore() { return cert.getNotBefore(); }
	public Date getNotAfter() { return cert.getNotAfter(); }
	public String getSigAlgName() { return cert.getSigAlgName(); }
	public String getSigAlgOID() { return cert.getSigAlgOID(); }
	public byte[] getSigAlgParams() { return cert.getSigAlgParams(); }
}
