/*
 * Keeps one shared SecureRandom for filling buffers and computes SHA-256 digests, turning any
 * digest failure into an AuthException.
 */
package com.ellazo.android.fido.uaf.auth.crypto;

import com.ellazo.android.fido.uaf.auth.common.AuthException;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class CryptoHelper {
	private static final SecureRandom random = new SecureRandom();

	public static void generateRandom(byte[] out) throws AuthException {
		// Fills the caller's whole array in place; nothing is returned.
		random.nextBytes(out);
	}

	public static byte[] hashWithSHA256(byte[] data) throws AuthException {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (Exception e) {
			throw new AuthException("SHA-256 해시 생성시 에러가 발생함");
		}
	}
}
