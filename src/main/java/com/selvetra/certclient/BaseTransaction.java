/*
 * Abstract helper base for relay packets; it keeps no per-instance state, only the HEADER_LENGTH
 * constant. On the request side, generateRequestValues and encodeRequestValues produce the values,
 * and buildRequest or buildIndexedRequest wrap a body with the 44-byte header from packet. On the
 * response side, parseType and parseLength read a header, while parseCode, parseMessage and
 * decryptCertPlusKey read a body. Item extraction then uses the length-prefixed layout that items
 * writes and item reads.
 */
package com.selvetra.certclient;

import android.util.Base64;

import com.selvetra.ks.CryptoException;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Relay packet format. Header (44 bytes): type (4 chars) + body length (10 digits) + 30 spaces.
 * Request body: nonce + encoded values. Response body: code (5 chars) + message length (4 digits) +
 * message (UTF-8) + SEED-CBC encrypted items. Items: each a 4-byte big-endian length and its bytes
 * (cert, key, km cert, other). Indexed request body: the 12-digit number + the items encrypted with
 * SEED-CBC under SHA-256(number) (key: first 16 bytes, IV: last 16).
 */
public abstract class BaseTransaction {
	static final int HEADER_LENGTH = 44;

	/**
	 * Draws a 12-digit decimal string, where leading zeros are allowed, plus a fresh 16-byte key
	 * and IV, all from a new SecureRandom.
	 */
	protected Hashtable generateRequestValues() {
		SecureRandom random = new SecureRandom();
		StringBuilder number = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			number.append(random.nextInt(10));
		}
		byte[] key = new byte[16];
		byte[] iv = new byte[16];
		random.nextBytes(key);
		random.nextBytes(iv);
		Hashtable ht = new Hashtable();
		ht.put("USERRANDOMVALUE", number.toString());
		ht.put("SEED_SECRETKEY", key);
		ht.put("SEED_IV", iv);
		return ht;
	}

	/**
	 * One KEY=value line per entry, each ending in a newline; the byte arrays go out as Base64
	 * without wrapping, so no line break can fall inside a value.
	 */
	protected byte[] encodeRequestValues(Hashtable ht) {
		String text = "USERRANDOMVALUE=" + ht.get("USERRANDOMVALUE") + "\n"
				+ "SEED_SECRETKEY=" + Base64.encodeToString((byte[]) ht.get("SEED_SECRETKEY"), Base64.NO_WRAP) + "\n"
				+ "SEED_IV=" + Base64.encodeToString((byte[]) ht.get("SEED_IV"), Base64.NO_WRAP) + "\n";
		return text.getBytes(StandardCharsets.UTF_8);
	}

	protected byte[] buildRequest(String type, byte[] data, byte[] nonce) throws PacketException {
		if (data == null || nonce == null) {
			throw new PacketException("no request data");
		}
		// The nonce comes first and then the data, and the header's length field counts both.
		return packet(type, concat(nonce, data));
	}

	protected byte[] buildIndexedRequest(String type, String number, byte[] index) throws PacketException, CryptoException {
		// Requires exactly 12 ASCII digits, the same form that generateRequestValues produces.
		if (number == null || !number.matches("\\d{12}") || index == null) {
			throw new PacketException("invalid number");
		}
		byte[] digest = sha256(number.getBytes(StandardCharsets.US_ASCII));
		byte[] enc = seed(true, index, Arrays.copyOf(digest, 16), Arrays.copyOfRange(digest, 16, 32));
		// The number goes in clear ahead of the ciphertext, so the receiver can hash it and derive
		// the same key and IV.
		return packet(type, concat(number.getBytes(StandardCharsets.US_ASCII), enc));
	}

	protected byte[] buildIndex(byte[] first, byte[] second) {
		return items(first, second);
	}

	protected String parseType(byte[] header) {
		// Reads bytes 0-3 and drops the padding spaces, so a type "AB", sent as "AB  " by packet,
		// comes back as "AB".
		return new String(header, 0, 4, StandardCharsets.US_ASCII).trim();
	}

	protected int parseLength(byte[] header) throws PacketException {
		try {
			// Bytes 4-13 hold the zero-padded body length, so "0000000123" gives 123; anything
			// that is not a number throws PacketException.
			return Integer.parseInt(new String(header, 4, 10, StandardCharsets.US_ASCII).trim());
		} catch (NumberFormatException e) {
			throw new PacketException("invalid length");
		}
	}

	protected String parseCode(byte[] body) {
		// A body shorter than 5 bytes yields an empty code instead of an exception.
		return body.length < 5 ? "" : new String(body, 0, 5, StandardCharsets.US_ASCII).trim();
	}

	protected String parseMessage(byte[] body) {
		int len = messageLength(body);
		// The message starts at byte 9; a short or malformed body gives -1 here and an empty
		// string instead of an exception.
		return len < 0 ? "" : new String(body, 9, len, StandardCharsets.UTF_8);
	}

	protected byte[] decryptCertPlusKey(byte[] body, byte[] iv, byte[] key) throws PacketException, CryptoException {
		int len = messageLength(body);
		// The ciphertext starts right after the message; for example, with length field "0012" it
		// begins at byte 21, and a body ending at byte 21 has nothing to decrypt.
		if (len < 0 || body.length <= 9 + len) {
			throw new PacketException("no certificate data");
		}
		// This method takes iv before key, but seed takes key before iv, so the call reorders
		// them.
		return seed(false, Arrays.copyOfRange(body, 9 + len, body.length), key, iv);
	}

	protected byte[] extractCert(byte[] items) {
		return item(items, 0);
	}

	protected byte[] extractKey(byte[] items) {
		return item(items, 1);
	}

	protected byte[] extractKmCert(byte[] items) {
		return item(items, 2);
	}

	protected byte[] extractOther(byte[] items) {
		return item(items, 3);
	}

	/**
	 * A null part is written as length zero, so item() later returns an empty array for it rather
	 * than null. For example, items({7}, null) gives 00 00 00 01 07 00 00 00 00.
	 */
	static byte[] items(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			int n = p == null ? 0 : p.length;
			out.write(n >>> 24);
			out.write(n >>> 16);
			out.write(n >>> 8);
			out.write(n);
			if (p != null) {
				out.write(p, 0, n);
			}
		}
		return out.toByteArray();
	}

	/**
	 * Walks the length prefixes from the start. It returns null when items is null, when index is
	 * past the last item, or when a length is negative or runs past the end.
	 */
	static byte[] item(byte[] items, int index) {
		int pos = 0;
		for (int i = 0; items != null && pos + 4 <= items.length; i++) {
			int n = ((items[pos] & 0xff) << 24) | ((items[pos + 1] & 0xff) << 16) | ((items[pos + 2] & 0xff) << 8) | (items[pos + 3] & 0xff);
			pos += 4;
			if (n < 0 || pos + n > items.length) {
				return null;
			}
			if (i == index) {
				return Arrays.copyOfRange(items, pos, pos + n);
			}
			pos += n;
		}
		return null;
	}

	static byte[] seed(boolean encrypt, byte[] data, byte[] key, byte[] iv) throws CryptoException {
		// PaddedBufferedBlockCipher pads with PKCS7 by default, so a wrong key or corrupt data on
		// decryption ends in InvalidCipherTextException, which is rethrown as CryptoException.
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
		// getOutputSize is only an upper bound; the copy trims the result to the bytes actually
		// produced, which on decryption removes the padding.
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		try {
			int n = cipher.processBytes(data, 0, data.length, out, 0);
			n += cipher.doFinal(out, n);
			return Arrays.copyOf(out, n);
		} catch (InvalidCipherTextException e) {
			throw new CryptoException(e.toString());
		}
	}

	/**
	 * Bytes 5-8 hold the message length in decimal; -1 marks a body too short for that field or
	 * for the message it declares.
	 */
	private static int messageLength(byte[] body) {
		if (body.length < 9) {
			return -1;
		}
		try {
			int len = Integer.parseInt(new String(body, 5, 4, StandardCharsets.US_ASCII).trim());
			return body.length < 9 + len ? -1 : len;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static byte[] packet(String type, byte[] body) {
		// The type is left-aligned in 4 characters, the length is zero-padded to 10 digits and 30
		// spaces follow; keeping the header at HEADER_LENGTH requires a type of at most 4
		// characters.
		String header = String.format("%-4s%010d%30s", type, body.length, "");
		return concat(header.getBytes(StandardCharsets.US_ASCII), body);
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	private static byte[] sha256(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (java.security.NoSuchAlgorithmException e) {
			// SHA-256 is a required algorithm on every Java platform, so this checked exception is
			// turned into an unchecked one.
			throw new IllegalStateException(e);
		}
	}
}
