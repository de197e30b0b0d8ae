package com.ellazo.android.fido.uaf.util;

import java.util.Base64;

/**
 * Base64url without padding, as UAF messages carry binary values. Decoding also accepts padded text.
 */
public class Base64URLHelper {

	public static byte[] encode(byte[] data) {
		return Base64.getUrlEncoder().withoutPadding().encode(data);
	}

	public static String encodeToString(byte[] data) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
	}

	public static byte[] decode(String data) {
		return Base64.getUrlDecoder().decode(data);
	}
}
