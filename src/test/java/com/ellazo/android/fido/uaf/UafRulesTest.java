/*
 * Plain JUnit tests, without Robolectric, of the UAF library's client-side rules. Requests are
 * built with the protocol classes and serialized with toJSON. Some are edited as text to break one
 * field, then fed to RegReq or AuthReq, and the UAFException status codes are compared. Assertions
 * are assembled as nested TLV blocks with TLVHelper.put and decoded, whole and cut short, by the
 * two decoders. RSA signatures made by BouncyCastle or the JCA are checked with the library's
 * RSASSA verifier, and one made by the library is checked with the JCA.
 */
package com.ellazo.android.fido.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ellazo.android.fido.uaf.auth.assertion.AuthAssertion;
import com.ellazo.android.fido.uaf.auth.assertion.AuthAssertionDecoder;
import com.ellazo.android.fido.uaf.auth.assertion.RegAssertion;
import com.ellazo.android.fido.uaf.auth.assertion.RegAssertionDecoder;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.RSASSA_PSS_SHA256;
import com.ellazo.android.fido.uaf.auth.crypto.sign.RSASSA;
import com.ellazo.android.fido.uaf.auth.crypto.sign.SHA256;
import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.fido.uaf.processor.AuthReq;
import com.ellazo.android.fido.uaf.processor.RegReq;
import com.ellazo.android.fido.uaf.protocol.AuthenticationRequest;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;
import com.ellazo.android.fido.uaf.protocol.MatchCriteria;
import com.ellazo.android.fido.uaf.protocol.Policy;
import com.ellazo.android.fido.uaf.protocol.RegistrationRequest;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;

/** The client-side rules of the UAF library: request checks, TLV assertion decoding, RSA-PSS. */
public class UafRulesTest {
	/**
	 * The calling facet passed to every process call; the trusted-facet list in
	 * regReqChecksVersionChallengeAndFacet names a different id, so the facet check fails there.
	 */
	private static final String FACET = "com.cyritro.pib.smart";

	private static Policy policy() {
		MatchCriteria mc = new MatchCriteria();
		mc.setAAIDs(new String[] { "4c45#0001" });
		Policy p = new Policy();
		// An array of arrays holding a single criterion, which accepts only the AAID 4c45#0001.
		p.setAccepted(new MatchCriteria[][] { { mc } });
		return p;
	}

	private static String regRequest() {
		RegistrationRequest r = new RegistrationRequest();
		r.setChallenge(null);
		r.setUserName("F0000001");
		r.setPolicy(policy());
		return r.toJSON();
	}

	/**
	 * Returns 0 when process succeeds and the UAFException status code otherwise; the
	 * authenticator list is always empty, and null trusted facets leave the unmodified request
	 * passing with 0.
	 */
	private static int processReg(String json, String trustedFacets) throws Exception {
		RegReq req = new RegReq();
		req.parseMessage(json);
		req.setAuthenticatorInfos(new AuthenticatorInfo[0]);
		req.setTrustedFacets(trustedFacets);
		try {
			req.process(FACET, null);
			return 0;
		} catch (UAFException e) {
			return e.getStatusCode();
		}
	}

	@Test
	public void regReqChecksVersionChallengeAndFacet() throws Exception {
		assertEquals(0, processReg(regRequest(), null));
		// Each call breaks one thing in an otherwise good request: minor version 1 gives -12, a
		// missing challenge gives -9, and a trusted-facet list without FACET gives -14.
		assertEquals(-12, processReg(regRequest().replace("\"minor\":0", "\"minor\":1"), null));
		// The regex removes the challenge key, its value and the trailing comma, so the JSON stays
		// well formed.
		assertEquals(-9, processReg(regRequest().replaceAll("\"challenge\":\"[^\"]*\",", ""), null));
		String other = "{\"trustedFacets\":[{\"version\":{\"major\":1,\"minor\":0},\"ids\":[\"android:apk-key-hash:other\"]}]}";
		assertEquals(-14, processReg(regRequest(), other));
	}

	@Test
	public void authReqBuildsFinalChallengeAndRejectsMissingChallenge() throws Exception {
		AuthenticationRequest a = new AuthenticationRequest();
		a.setChallenge(null);
		a.setPolicy(policy());
		AuthReq req = new AuthReq();
		req.parseMessage(a.toJSON());
		req.setAuthenticatorInfos(new AuthenticatorInfo[0]);
		// process returns null here and keeps the final challenge params, which must hold both the
		// request's challenge and the tlsServerCertificate value AAEC from the channel-binding
		// JSON.
		assertEquals(null, req.process(FACET, "{\"tlsServerCertificate\":\"AAEC\"}"));
		// contains would throw on a null argument, so this also shows that toJSON left a non-null
		// challenge after setChallenge(null).
		assertTrue(req.getFinalChallengeParams().contains(a.getChallenge()));
		assertTrue(req.getFinalChallengeParams().contains("AAEC"));
		AuthReq bad = new AuthReq();
		// The same request without its challenge must fail with -9, as in the registration case.
		bad.parseMessage(a.toJSON().replaceAll("\"challenge\":\"[^\"]*\",", ""));
		try {
			bad.process(FACET, null);
			fail();
		} catch (UAFException e) {
			assertEquals(-9, e.getStatusCode());
		}
	}

	/**
	 * Joins the parts into one value and writes a single tag, length and value block with
	 * TLVHelper.put, so calls nest as tlv(outer, tlv(inner, ...)).
	 */
	private static byte[] tlv(int tag, byte[]... parts) {
		ByteArrayOutputStream value = new ByteArrayOutputStream();
		for (byte[] p : parts)
			value.write(p, 0, p.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TLVHelper.put(out, tag, value.toByteArray());
		return out.toByteArray();
	}

	private static byte[] authAssertion() {
		// The expected sign counter 5 comes from the four bytes 05 00 00 00, read low byte first,
		// and the key id from the two bytes 07 07; the signed block is then wrapped together with
		// a 256-byte zero signature.
		byte[] signed = tlv(0x3E04, tlv(0x2E0B, "4c45#0001".getBytes()), tlv(0x2E0E, new byte[] { 1, 0, 1, 3, 0 }),
				tlv(0x2E0F, new byte[8]), tlv(0x2E0A, new byte[32]), tlv(0x2E09, new byte[] { 7, 7 }), tlv(0x2E0D, new byte[] { 5, 0, 0, 0 }));
		return tlv(0x3E02, signed, tlv(0x2E06, new byte[256]));
	}

	private static byte[] regAssertion() {
		// The 294 zero bytes in the last inner block are what getPublicKey must return, as the
		// length check below confirms.
		byte[] krd = tlv(0x3E03, tlv(0x2E0B, "4c45#0001".getBytes()), tlv(0x2E0E, new byte[] { 1, 0, 1, 3, 0, 3, 1 }),
				tlv(0x2E0A, new byte[32]), tlv(0x2E09, new byte[] { 7, 7 }), tlv(0x2E0D, new byte[8]), tlv(0x2E0C, new byte[294]));
		return tlv(0x3E01, krd, tlv(0x3E08, tlv(0x2E06, new byte[256])));
	}

	/**
	 * Any exception other than AuthException fails with its toString as the message, so an index
	 * error from a cut buffer does not pass as a rejection.
	 */
	private static void assertRejected(Runnable decode) {
		try {
			decode.run();
			fail("decoded a truncated assertion");
		} catch (Exception e) {
			assertTrue(e.toString(), e instanceof AuthException);
		}
	}

	@Test
	public void decodersReadGoodAndRejectTruncatedAssertions() {
		AuthAssertion aa = new AuthAssertionDecoder().decode(authAssertion());
		assertEquals(5, aa.getSignCounter());
		assertEquals(1, aa.getAuthenticationMode());
		assertTrue(Arrays.equals(new byte[] { 7, 7 }, aa.getKeyId()));
		RegAssertion ra = new RegAssertionDecoder().decode(regAssertion());
		assertFalse(ra.isAttestationBasicFull());
		assertEquals(294, ra.getPublicKey().length);
		byte[] a = authAssertion(), r = regAssertion();
		// Dropping the last 10 bytes leaves the outer length claiming more than is present, and
		// each decoder must notice this and throw AuthException.
		assertRejected(() -> new AuthAssertionDecoder().decode(Arrays.copyOf(a, a.length - 10)));
		assertRejected(() -> new RegAssertionDecoder().decode(Arrays.copyOf(r, r.length - 10)));
	}

	@Test
	public void rsaPssVerifiesGoodAndRejectsTamperedSignature() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair kp = kpg.generateKeyPair();
		byte[] data = "signed data".getBytes();
		// SHA256withRSAandMGF1 is BouncyCastle's name for RSASSA-PSS with SHA-256 and MGF1, hence
		// the explicit provider.
		Signature s = Signature.getInstance("SHA256withRSAandMGF1", new BouncyCastleProvider());
		s.initSign(kp.getPrivate());
		s.update(data);
		byte[] sig = s.sign();
		// getEncoded gives the X.509 SubjectPublicKeyInfo encoding, and getDerPublicKey turns it
		// into the key bytes that RSASSA.initVerify takes.
		byte[] publicKey = RSASSA_PSS_SHA256.getDerPublicKey(kp.getPublic().getEncoded());
		// The boolean picks the padding: true verifies the PSS signatures of this test, and false
		// the PKCS#1 v1.5 signatures of the next.
		RSASSA verifier = new RSASSA(new SHA256(), true);
		verifier.initVerify(publicKey);
		verifier.update(data);
		assertTrue(verifier.verify(sig));
		// One flipped bit in the signature must make verification fail; a fresh verifier is fed
		// the same data, so only the signature differs.
		sig[10] ^= 1;
		verifier = new RSASSA(new SHA256(), true);
		verifier.initVerify(publicKey);
		verifier.update(data);
		assertFalse(verifier.verify(sig));
	}

	@Test
	public void rsaPkcs1SignatureVerifiesWithTheSameScheme() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair kp = kpg.generateKeyPair();
		byte[] data = "signed data".getBytes();
		// The library's own Signature class rather than java.security.Signature, hence the full
		// name; it signs from the PKCS#8 bytes that getEncoded gives for an RSA private key.
		com.ellazo.android.fido.uaf.auth.crypto.sign.Signature signer = com.ellazo.android.fido.uaf.auth.crypto.sign.Signature.getInstance("SHA256WithRSA");
		signer.initSign(kp.getPrivate().getEncoded());
		signer.update(data);
		byte[] sig = signer.sign();
		// The JCA verifies the library's signature first, then RSASSA with false verifies the same
		// bytes, so both agree on the PKCS#1 v1.5 scheme.
		Signature jca = Signature.getInstance("SHA256withRSA");
		jca.initVerify(kp.getPublic());
		jca.update(data);
		assertTrue(jca.verify(sig));
		RSASSA verifier = new RSASSA(new SHA256(), false);
		verifier.initVerify(RSASSA_PSS_SHA256.getDerPublicKey(kp.getPublic().getEncoded()));
		verifier.update(data);
		assertTrue(verifier.verify(sig));
	}
}
